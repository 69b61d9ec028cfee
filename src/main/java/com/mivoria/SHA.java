package com.mivoria;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {
	
	/**
	 * SHA-1 of the text's UTF-8 bytes as 40 lowercase hex digits, leading zeros kept; "0" gives
	 * b6589fc6ab0dc82cf12099d1c2d40ab994e8410c.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : hash) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

}
