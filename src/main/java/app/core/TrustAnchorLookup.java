package app.core;

import java.security.cert.X509Certificate;

/**
 * Finds the trusted certificate that issued a given certificate (IssuerCertificateIndex holds them
 * by subject).
 */
public interface TrustAnchorLookup {
    /** The trusted issuer of {@code cert} whose key verifies its signature, or null. */
    X509Certificate findIssuer(X509Certificate cert);
}
