/*
 * RSA helper that builds public or private keys from raw modulus and exponent bytes and runs a
 * Cipher over the data in fixed-size chunks. Both entry points validate their inputs, create the
 * key and hand off to doCipher, which picks one of two transformations by a flag. Caught failures
 * are logged through the shared logger instead of thrown, which leaves a null result when they
 * happen before output is assembled.
 */
package app.core;

import cn.com.fmsh.FM_Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
	public static EventListener2 logger = LogProvider.getInstance().getLogger();
	/**
	 * Each chunk goes through its own doFinal call, and the outputs are appended in input order,
	 * so the result is the concatenation of per-chunk outputs.
	 */
	public static byte[] doCipher(int opmode, Key key, byte[] data, boolean primaryTransformation) {
			byte[] plaintext = null;// 结果
			try {
				// 得到 Cipher 实例
				Cipher cipher = Cipher.getInstance(
						primaryTransformation ? StringCodec.decode("", 106) : FM_Exception.insert(3, 59, ""));

				// 初始化   加密还是解密
				cipher.init(opmode, key);

				int blockSize = 0;

				// 解密分段长度
				if (opmode == Cipher.DECRYPT_MODE) {
					blockSize = 128;
				}

				// 加密分段长度
				if (opmode == Cipher.ENCRYPT_MODE) {
					blockSize = 117;
				}

				int inputLen = data.length;

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				int offSet = 0;

				byte[] cache;//  数组  长度不确定

				int i = 0;

				// 对数据分段 加密或解密
				while (inputLen - offSet > 0) {
					if (inputLen - offSet > blockSize) {
						cache = cipher.doFinal(data, offSet, blockSize);
					} else {
						cache = cipher.doFinal(data, offSet, inputLen - offSet);
					}

					stream.write(cache, 0, cache.length);

					// The offset is recomputed as blockSize times the number of chunks done, which
					// gives the same positions as adding blockSize each time.
					offSet = blockSize * ++i;
				}

				plaintext = stream.toByteArray();

				stream.close();

				// start becomes the index of the first non-zero byte, so [0, 0, 5, 9] is cut to
				// [5, 9]; if no byte is non-zero, start stays 0 and nothing is cut.
				if (plaintext != null && opmode == Cipher.DECRYPT_MODE) {
					int start = 0;
					for (int idx = 0; idx < plaintext.length; idx++) {
						if (plaintext[idx] != 0x00) {
							start = idx;
							break;
						}
					}
					// 过滤（\0）
					plaintext = DataUtils.copyRange(plaintext, start,
							plaintext.length);
				}
			} catch (NoSuchAlgorithmException e) {
				logger.error(RsaUtils.class.getName(), StringCodec.decode("", 368));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (NoSuchPaddingException e) {
				logger.error(RsaUtils.class.getName(), DataUtils.decode("", 4, 80));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (InvalidKeyException e) {
				logger.error(RsaUtils.class.getName(), TextCodec.decode(2, ""));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (IllegalBlockSizeException e) {
				logger.error(RsaUtils.class.getName(), CharCodec.decode("", 5, 114));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (BadPaddingException e) {
				logger.error(RsaUtils.class.getName(), FM_Exception.insert(3, 30, ""));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (IOException e) {
				logger.error(RsaUtils.class.getName(), ExceptionUtils.decode("", 214, 94));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			}
			
			// Null when a caught exception occurred before the output was assembled.
			return plaintext;
		}

		/**
		 * 功能描述：解密 <br>
		 *
		 * @param mod       私钥 一部分
		 * @param exp       私钥 一部分
		 * @param enData    密文
		 * @param primaryTransformation   是否使用第一种密码变换
		 * @return 解密后的数据
		 */
		public static byte[] decryptWithPrivateKey(byte[] mod, byte[] exp,
												   byte[] enData, boolean primaryTransformation) {
			byte[] plaintext = null;  // 明文

			// A null or empty modulus, exponent or ciphertext returns null before any key work.
			if (mod == null || mod.length < 1) {
				return null;
			}

			if (exp == null || exp.length < 1) {
				return null;
			}

			if (enData == null || enData.length < 1) {
				return null;
			}

			// 把modules 和 exponent转成RSAPrivateKey 类型
			BigInteger modules = new BigInteger(1, mod);
			// Signum 1 reads both byte arrays as unsigned big-endian magnitudes, so a leading byte
			// such as 0x80 does not make a value negative.
			BigInteger exponent = new BigInteger(1, exp);

			RSAPrivateKeySpec rsaPrivateKey = new RSAPrivateKeySpec(modules, exponent);

			// 创建 PrivateKey 工厂
			KeyFactory keyFactory;
			PrivateKey privateKey = null;

			// Key factory errors are only logged; privateKey then stays null and is still passed
			// to doCipher.
			try {
				keyFactory = KeyFactory.getInstance(ExceptionUtils.decode("", 3, 90));
				privateKey = keyFactory.generatePrivate(rsaPrivateKey);
			} catch (NoSuchAlgorithmException e) {
				logger.error(RsaUtils.class.getName(), FM_Exception.insert(4, 105, ""));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (InvalidKeySpecException e) {
				logger.error(RsaUtils.class.getName(), DataUtils.decode("", 1, 111));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			}

			// 解密
			plaintext = doCipher(Cipher.DECRYPT_MODE, privateKey, enData, primaryTransformation);

			return plaintext;
		}

		/**
		 * 功能描述：使用公钥，把数据`data`加密<br>
		 *
		 * @param mod       公钥模数
		 * @param exp       公钥指数
		 * @param data      加密数据
		 * @param primaryTransformation   是否使用第一种密码变换
		 * @return 加密后的数据
		 */
		public static byte[] encryptWithPublicKey(byte[] mod, byte[] exp,
												  byte[] data, boolean primaryTransformation) {
			byte[] cipherByte = null;//  密文

			// Same input checks as decryption: any null or empty argument returns null.
			if (mod == null || mod.length < 1) {
				return null;
			}

			if (exp == null || exp.length < 1) {
				return null;
			}

			if (data == null || data.length < 1) {
				return null;
			}

			//  把modules 和 exponent 转成Key类型
			BigInteger modules = new BigInteger(1, mod);
			BigInteger exponent = new BigInteger(1, exp);

			RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modules,
					exponent);

			//  创建public  工厂
			KeyFactory keyFactory;

			PublicKey publicKey = null;

			try {
				// As in decryption, a failure here is logged and publicKey stays null when it is
				// passed on.
				keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt("", 5));
				publicKey = keyFactory.generatePublic(rsaPublicKeySpec);
			} catch (NoSuchAlgorithmException e) {
				logger.error(RsaUtils.class.getName(), TextCodec.decode(3, ""));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			} catch (InvalidKeySpecException e) {
				logger.error(RsaUtils.class.getName(), CharCodec.decode("", 2, 38));
				logger.error(RsaUtils.class.getName(), ExceptionUtils.getStackTrace(e));
			}

			//  publicKey 加密 data，得到密文
			cipherByte = doCipher(Cipher.ENCRYPT_MODE, publicKey, data, primaryTransformation);

			return cipherByte;
		}
}
