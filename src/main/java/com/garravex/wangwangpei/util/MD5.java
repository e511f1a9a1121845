/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, returning an empty string
 * on any failure.
 */
package com.garravex.wangwangpei.util;

import java.security.MessageDigest;

/**
 * MD5签名工具
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字符串的MD5值(UTF-8, 32位小写)
	 */
	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The & 0xf drops the sign bits that >> 4 copies into negative bytes, e.g. byte
				// 0xA5 gives "a5".
				out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
