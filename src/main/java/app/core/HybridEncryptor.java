/*
 * Encrypts a payload with a fresh 256-bit AES key, encrypts that key with a public key taken from
 * the context, and joins the two results into one array. encryptToString passes the joined bytes
 * through StackTraceUtil.encode and CryptoUtils.bytesToString. encryptQuietly wraps that path so
 * that any failure yields an empty string.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public class HybridEncryptor {
    public static String encryptToString(Context context, byte[] payload) throws InvalidKeyException, IOException, InvalidKeySpecException, NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, CertificateException {
        byte[] combined = encryptWithAes(context, payload);
        byte[] rsaEncoded = StackTraceUtil.encode(combined);
        // A null from encode becomes an empty string, the same value encryptQuietly returns on
        // failure.
        return rsaEncoded != null ? CryptoUtils.bytesToString(rsaEncoded) : "";
    }

    public static byte[] encryptWithAes(Context context, byte[] payload) throws CertificateException, InvalidKeySpecException, NoSuchAlgorithmException, NullPointerException, IOException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        if (keyGen == null) {
            return null;
        }
        keyGen.init(256);
        // A new key is made on every call, so two calls on the same payload use different keys.
        byte[] aesKey = keyGen.generateKey().getEncoded();
        PublicKey publicKey = StackTraceUtil.getPublicKey(context);
        // With no public key, the method returns null before anything is encrypted.
        if (publicKey == null) {
            return null;
        }
        byte[] encryptedKey = CryptoUtils.encryptKey(aesKey, publicKey);
        byte[] encryptedPayload = CryptoUtils.encryptData(aesKey, payload);
        // The result is the encrypted key followed by the encrypted payload, with no length
        // prefix. A reader must know the key part's length to split them.
        byte[] result = new byte[encryptedKey.length + encryptedPayload.length];
        System.arraycopy(encryptedKey, 0, result, 0, encryptedKey.length);
        System.arraycopy(encryptedPayload, 0, result, encryptedKey.length, encryptedPayload.length);
        return result;
    }

    public static String encryptQuietly(Context context, byte[] payload) {
        try {
            return encryptToString(context, payload);
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }
}
