package app.core;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

/**
 * Cleans a certificate chain presented by a peer.
 */
public abstract class CertificateChainCleaner {
  /**
   * The cleaner comes from the current Platform, so how chains are verified depends on the
   * runtime.
   */
  public static CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
    return Platform.getInstance().buildCertificateChainCleaner(trustManager);
  }

  /**
   * Returns a cleaned copy of {@code chain}.
   *
   * @throws SSLPeerUnverifiedException if the {@code chain} could not be verified.
   */
  public abstract List<Certificate> clean(List<Certificate> chain, String hostname)
      throws SSLPeerUnverifiedException;
}
