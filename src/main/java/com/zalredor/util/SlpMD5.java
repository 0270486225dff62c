/*
 * Hashes the UTF-8 bytes of a text with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.zalredor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验码工具类
 */
public class SlpMD5 {

	/** 生成32位小写十六进制的MD5校验码 */
	public static String generateCheckCode(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder code = new StringBuilder();
			for (byte b : md5.digest(text.getBytes(StandardCharsets.UTF_8))) {
				// Masking with 0xff turns a negative byte into 0..255, so byte -1 becomes "ff";
				// %02x keeps the leading zero, so 10 becomes "0a".
				code.append(String.format("%02x", b & 0xff));
			}
			return code.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so callers need no try block for it.
			throw new IllegalStateException(e);
		}
	}

}
