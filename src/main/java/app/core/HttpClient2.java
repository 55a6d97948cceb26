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
            sslContext.init(null, new TrustManager[]{
                    loadTrustManager(context, "keystore.p12"),
                    loadTrustManager(context, "keystore_foreign.p12")
            }, null);
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection){
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setHostnameVerifier((hostname, session) -> verifyHostname(hostname, session));
            }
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
            closeQuietly(dataOutputStream);

            int code = connection.getResponseCode();
            if (code != 200) {
                Logger2.logError("Server Valid", "Http errorCode："+code);
                throw new IOException("Http errorCode" + code);
            }

            inputStream = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String line;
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
        if (text == null) return "";
        try {
            return java.net.URLEncoder.encode(text, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            return text;
        }
    }

    public static X509TrustManager loadTrustManager(Context context, String name) {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(context.getAssets().open(name), "123456".toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        } catch (CertificateException | NoSuchAlgorithmException | KeyStoreException | IOException e) {
            Logger2.logInfo("HttpPost", "证书不行");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Helper function to close a resource ensuring that any exception is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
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
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            if (i != 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(urlEncode(value));
            i++;
        }
        String param = sb.toString();
        Logger2.logInfo("Request:", "params："+param);
        try {
            dataOutputStream.writeBytes(param);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Hostname checks are skipped for the two known servers only.
    public static boolean verifyHostname(String hostname, SSLSession session) {
        if ("recorder.vendor.example".equalsIgnoreCase(hostname) || "foreign.vendor.example".equalsIgnoreCase(hostname)){
            return true;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
