/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, carrying the ciphertext
 * as single-line Base64 text. Each public method builds a fresh Cipher through cipher() on every
 * call, and any failure becomes an empty string instead of an exception.
 */
package com.zalredor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密工具类，密文以Base64字符串保存
 */
public class DESUtil {

	/** 加密 */
	public static String encode(String key, String value) {
		try {
			// The value's UTF-8 bytes are encrypted, then Base64-encoded with NO_WRAP so the
			// result has no line breaks.
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(value.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a key shorter than eight bytes or a null value, gives an empty
			// string.
			return "";
		}
	}

	/** 解密，无法解密时返回空字符串 */
	public static String decode(String key, String value) {
		try {
			// Reverses encode: Base64 decoding comes first, then decryption.
			byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(value, Base64.NO_WRAP));
			return new String(data, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// DES密钥取key的前8个字节
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		return cipher;
	}

}
