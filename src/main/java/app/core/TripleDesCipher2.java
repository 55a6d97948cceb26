/*
 * Cipher helpers built on javax.crypto. encrypt and decrypt each run one cipher pass and, when one
 * of the caught JCA exceptions occurs, log it and return null. encryptTriple splits the key into
 * its first 8 bytes and the rest and runs encrypt, decrypt, encrypt, with the first part in the
 * outer passes and the rest in the middle. decryptTriple runs decrypt, encrypt, decrypt in the
 * same way. Algorithm and transformation names come from decoder calls at run time.
 */
package app.core;

import cn.com.fmsh.FM_Exception;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher2 {
    public static EventListener2 logger = LogFactory.getInstance().getLogger();

    public static byte[] decrypt(byte[] data, byte[] encrypted) {
        // The key is built outside the try, so a failure creating it is not caught here; unlike
        // encrypt, the key is not cut to 8 bytes.
        SecretKeySpec key = new SecretKeySpec(data, ByteUtils.decodeString("", 60, 25));

        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(StringCodec.decode(5, ""));
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Any of the listed exceptions is logged and leaves result null.
            result = cipher.doFinal(encrypted);
        }
        catch (NoSuchAlgorithmException |NoSuchPaddingException |
                IllegalBlockSizeException |
                BadPaddingException |
                InvalidKeyException e) {
            logger.error(TripleDesCipher2.class.getName(), ExceptionUtils.describe(e));
        }

        return result;
    }

    public static byte[] encrypt(byte[] data, byte[] decrypted) {
        // Keys longer than 8 bytes are cut to their first 8; shorter ones are passed as they are.
        if (data != null && data.length > 8) {
            data = ByteUtils.prefix(data, 8);
        }

        SecretKeySpec key = new SecretKeySpec(data, ExceptionUtils.decode("", 5, 6));

        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(FM_Exception.insert(3, 46, ""));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = cipher.doFinal(decrypted);
        }
        catch (NoSuchAlgorithmException |NoSuchPaddingException |
                IllegalBlockSizeException |
                BadPaddingException |
                InvalidKeyException e) {

            logger.error(TripleDesCipher2.class.getName(), ExceptionUtils.describe(e));
        }

        return result;
    }

    public static byte[] encryptTriple(byte[] key, byte[] with) {
        if (key != null && with != null) {
            // A length that is not a multiple of 8 is only logged; processing continues.
            if (key.length % 8 != 0) {
                logger.error(
                        TripleDesCipher2.class.getName(),
                        ExceptionUtils.decode("", 3, 6));
            }

            byte[] firstKey = ByteUtils.prefix(key, 8);
            // With a 16-byte key this is bytes 8 to 15; with a 24-byte key it is 16 bytes long,
            // and decrypt uses all of them.
            byte[] secondKey = ByteUtils.slice(key, 8, key.length);

            byte[] first = encrypt(firstKey, with);
            byte[] second = decrypt(secondKey, first);
            return encrypt(firstKey, second);
        }
        else {
            logger.error(
                    TripleDesCipher2.class.getName(), StringCodec.decode(6, ""));
            // A null key or input is logged and yields null.
            return null;
        }
    }

    public static byte[] decryptTriple(byte[] key, byte[] with) {
        if (key != null && with != null) {
            if (key.length % 8 != 0) {
                logger.error(
                        TripleDesCipher2.class.getName(),
                        StringCodec.decode(2, ""));
            }

            byte[] firstKey = ByteUtils.prefix(key, 8);
            byte[] secondKey = ByteUtils.slice(key, 8, key.length);

            byte[] first = decrypt(firstKey, with);
            // Here the middle pass is encrypt, which keeps only the first 8 bytes of secondKey,
            // such as bytes 8 to 15 of a 24-byte key.
            byte[] second = encrypt(secondKey, first);
            return decrypt(firstKey, second);

        }
        else {
            logger.error(TripleDesCipher2.class.getName(), FM_Exception.insert(280, 16, ""));
            return null;
        }
    }
}
