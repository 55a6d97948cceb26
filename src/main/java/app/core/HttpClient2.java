/*
 * Sends form-encoded POST requests over HTTP or HTTPS and returns the response body as text, or
 * null on any failure. For HTTPS, trust comes from two PKCS12 keystores bundled as assets: a
 * server chain is accepted when either one accepts it, and hostnames go through verifyHostname.
 * Parameters are encoded by writeParams and urlEncode. Every stream and the connection are closed
 * in finally, whether or not the call succeeded.
 */
package app.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpClient2 {

    public static String postRequest(final Context context, String path, Map<String, String> params) {
        Logger2.logInfo("Request", "host："+path);
        String result = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader bufferedReader = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Either loader returns null if its asset is missing or cannot be read, so one
            // keystore alone is enough.
            X509TrustManager local = loadTrustManager(context, "keystore.p12");
            X509TrustManager foreign = loadTrustManager(context, "keystore_foreign.p12");
            // With neither keystore loaded, the system's trusted certificates apply.
            sslContext.init(null, local == null && foreign == null ? null
                    : new TrustManager[]{combineTrustManagers(local, foreign)}, null);
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection){
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setHostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
            }
            // Connecting and reading each give up after 10 seconds, and a timeout ends as an
            // IOException and a null result.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST"); // 请求方法
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            writeParams(dataOutputStream, params);
            dataOutputStream.flush();
            // Closing here finishes the request body before getResponseCode; the close in finally
            // repeats it for paths that fail earlier.
            closeQuietly(dataOutputStream);

            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException, so the
            // caller gets null.
            if (code != 200) {
                Logger2.logError("Server Valid", "Http errorCode："+code);
                throw new IOException("Http errorCode" + code);
            }

            inputStream = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine strips line breaks, so a multi-line body is joined without separators.
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            result = response.toString();
            Logger2.logInfo("Response:", "result："+result);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            Logger2.logFailure("Http-Request-error", e, e.getMessage());
        } catch (Exception e) {
            Logger2.logFailure("Http-Request-Exception-error", e, e.getMessage());
        } finally {
            closeQuietly(dataOutputStream);
            closeQuietly(bufferedReader);
            closeQuietly(inputStream);
            if (connection != null){
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 对字符串进行urlencode编码
     */
    public static String urlEncode(String text) {
        // Null gives an empty string; spaces become '+' and reserved characters become percent
        // escapes, e.g. "a b&c" gives "a+b%26c".
        if (text == null) return "";
        try {
            return java.net.URLEncoder.encode(text, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            // If the charset were unsupported, the raw text would be sent unencoded.
            return text;
        }
    }

    public static X509TrustManager loadTrustManager(Context context, String name) {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // try-with-resources closes the asset stream even when load fails.
            try (InputStream in = context.getAssets().open(name)) {
                keyStore.load(in, "123456".toCharArray());
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            Logger2.logInfo("HttpPost", "证书不行");
            e.printStackTrace();
        }
        // Reached only after a caught failure, and callers treat null as this keystore being
        // unavailable.
        return null;
    }

    /**
     * Helper function to close a resource ensuring that any exception is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, so this can be called on streams that were never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 把请求参数转成字符串加上去
     */
    public static void writeParams(DataOutputStream dataOutputStream, Map<String, String> params) {
        if (params == null) {
            return;
        }
        // Pairs are joined as key=value with '&', entries with null values are skipped, and keys
        // are written unencoded. Example: {a="x y", b=null, c="1"} gives "a=x+y&c=1", with the
        // order following the map's iteration.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            // i counts written pairs, not visited keys, so skipping a null first value adds no
            // leading '&'.
            if (i != 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(urlEncode(value));
            i++;
        }
        String param = sb.toString();
        Logger2.logInfo("Request:", "params："+param);
        try {
            // writeBytes sends the low byte of each char; the encoded values are plain ASCII.
            dataOutputStream.writeBytes(param);
        } catch (IOException e) {
            // The IOException is rethrown unchanged but undeclared, and postRequest's IOException
            // catch still handles it.
            throw sneakyThrow(e);
        }
    }

    // Hostname checks are skipped for the two known servers only.
    public static boolean verifyHostname(String hostname, SSLSession session) {
        if ("recorder.vendor.example".equalsIgnoreCase(hostname) || "foreign.vendor.example".equalsIgnoreCase(hostname)){
            return true;
        }
        // Every other host goes through the platform's default hostname check.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    // Trusts a chain if any of the given managers trusts it.
    private static X509TrustManager combineTrustManagers(final X509TrustManager... managers) {
        // Only built when at least one manager is non-null; null entries are skipped by the trust
        // checks and by getAcceptedIssuers.
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                checkAny(managers, chain, authType, false);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                checkAny(managers, chain, authType, true);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                List<X509Certificate> issuers = new ArrayList<>();
                for (X509TrustManager m : managers) {
                    if (m != null) {
                        issuers.addAll(Arrays.asList(m.getAcceptedIssuers()));
                    }
                }
                return issuers.toArray(new X509Certificate[0]);
            }
        };
    }

    private static void checkAny(X509TrustManager[] managers, X509Certificate[] chain, String authType, boolean server) throws CertificateException {
        CertificateException last = null;
        // Stops at the first manager that accepts the chain. Example: if local rejects and foreign
        // accepts, the chain is trusted; if both reject, foreign's exception is thrown.
        for (X509TrustManager m : managers) {
            if (m == null) {
                continue;
            }
            try {
                if (server) {
                    m.checkServerTrusted(chain, authType);
                } else {
                    m.checkClientTrusted(chain, authType);
                }
                return;
            } catch (CertificateException e) {
                last = e;
            }
        }
        // A new exception covers the case where every manager was null.
        throw last != null ? last : new CertificateException("No trust manager available");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
