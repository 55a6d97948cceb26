/*
 * Indexes certificates by subject name, so a certificate's issuer can be found by matching its
 * issuer name and then checking its signature. Equality and hash code follow the index contents.
 */
package app.core;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class IssuerCertificateIndex implements TrustAnchorLookup {

    public IssuerCertificateIndex(X509Certificate... arr) {
        this.issuersBySubject = new LinkedHashMap();
        // Certificates sharing a subject keep insertion order, and equal certificates are stored
        // only once because each subject maps to a set.
        for (X509Certificate x509Certificate : arr) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Set set2 = (Set) this.issuersBySubject.get(subjectX500Principal);
            if (set2 == null) {
                set2 = new LinkedHashSet(1);
                this.issuersBySubject.put(subjectX500Principal, set2);
            }
            set2.add(x509Certificate);
        }
    }

    @Override
    public X509Certificate findIssuer(X509Certificate x509Certificate) {
        Set<X509Certificate> set = this.issuersBySubject.get(x509Certificate.getIssuerX500Principal());
        if (set == null) {
            return null;
        }
        // Each candidate's public key is tried in order, and the first one that verifies the
        // signature is returned. Any exception from verify counts as no match; null means nothing
        // matched.
        for (X509Certificate x509Certificate2 : set) {
            PublicKey publicKey = x509Certificate2.getPublicKey();
            try {
                x509Certificate.verify(publicKey);
                return x509Certificate2;
            } catch (Exception unused) {
            }
        }
        return null;
    }

    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof IssuerCertificateIndex) && ((IssuerCertificateIndex) obj).issuersBySubject.equals(this.issuersBySubject));
    }

    public int hashCode() {
        return this.issuersBySubject.hashCode();
    }

    public final Map<X500Principal, Set<X509Certificate>> issuersBySubject;
}
