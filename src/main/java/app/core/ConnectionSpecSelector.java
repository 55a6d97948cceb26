/*
 * Chooses which connection spec to apply to each TLS socket attempt and decides whether a failed
 * handshake may be retried. configureSecureSocket scans the list from nextModeIndex, applies the
 * first compatible spec and moves the index past it, so repeated calls walk the list in order.
 * shouldRetry marks later attempts as fallbacks and allows a retry only when a later compatible
 * spec exists and the failure is an SSL handshake or protocol error.
 */
package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;
import okhttp3.internal.Internal;

public final class ConnectionSpecSelector {
    public final List<ConnectionSpec> connectionSpecs;
    public boolean isFallback;
    public boolean isFallbackPossible;
    public int nextModeIndex = 0;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs = connectionSpecs;
    }

    /**
     * If no spec from nextModeIndex onward fits, it throws UnknownServiceException; for example,
     * with three specs and nextModeIndex 3 the loop ends at once.
     */
    public ConnectionSpec configureSecureSocket(SSLSocket socket) throws IOException {
        int start = this.nextModeIndex;
        int size = this.connectionSpecs.size();
        ConnectionSpec spec = null;
        int index = start;
        while (true) {
            if (index >= size) {
                break;
            }
            ConnectionSpec candidate = this.connectionSpecs.get(index);
            if (candidate.isCompatible(socket)) {
                this.nextModeIndex = index + 1;
                spec = candidate;
                break;
            }
            index++;
        }
        if (spec != null) {
            // This runs after nextModeIndex has advanced, so it checks only the specs after the
            // one just chosen.
            this.isFallbackPossible = supportsSocket(socket);
            Internal.instance.apply(spec, socket, this.isFallback);
            return spec;
        }
        String valueOf = String.valueOf(this.connectionSpecs);
        StringBuilder sb = new StringBuilder();
        sb.append("Unable to find acceptable protocols. isFallback=");
        sb.append(this.isFallback);
        sb.append(", modes=");
        sb.append(valueOf);
        sb.append(", supported protocols=");
        sb.append(Arrays.toString(socket.getEnabledProtocols()));
        throw new UnknownServiceException(sb.toString());
    }

    public boolean shouldRetry(IOException e) {
        // This is set before any check, so the next configureSecureSocket applies its spec in
        // fallback mode even when this call refuses a retry.
        this.isFallback = true;
        if (!this.isFallbackPossible) {
            return false;
        }
        if ((e instanceof ProtocolException) || (e instanceof InterruptedIOException)) {
            return false;
        }
        if ((e instanceof SSLHandshakeException) && (e.getCause() instanceof CertificateException)) {
            return false;
        }
        if (e instanceof SSLPeerUnverifiedException) {
            return false;
        }
        // Any other exception retries only if it is an SSLProtocolException, and an
        // SSLHandshakeException not caused by a certificate error retries.
        if (!(e instanceof SSLHandshakeException)) {
            return e instanceof SSLProtocolException;
        }
        return true;
    }

    public final boolean supportsSocket(SSLSocket socket) {
        for (int i = this.nextModeIndex; i < this.connectionSpecs.size(); i++) {
            if (this.connectionSpecs.get(i).isCompatible(socket)) {
                return true;
            }
        }
        return false;
    }
}
