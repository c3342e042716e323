package com.welverex.teacher2;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers only. The private constructor blocks instances.
 */
public class Crypto {

	private Crypto() {}
	
	//get random string
	public static String getRandomString(){
		// Takes the first 16 characters of a UUID string. These include dashes at index 8 and 13,
		// and the result is always 16 bytes in UTF-8.
		return UUID.randomUUID().toString().substring(0,16);
	}
	
	//encode bytes to string
	public static String encodeBase64(byte[] data) {
		// DEFAULT wraps lines and adds a trailing newline.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
	
	//decode string to bytes
	public static byte[] decodeBase64(String s) {
		// Inverse of encodeBase64. Input that is not valid Base64 throws
		// IllegalArgumentException.
		return Base64.decode(s, Base64.DEFAULT);
	}
	
	//MD5 hash of a string, returned as an encoded string
	public static String getMD5HashAsString(String data) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		MessageDigest mDigest = MessageDigest.getInstance("MD5");
		byte[] result = mDigest.digest(data.getBytes("UTF-8"));
		return encodeBase64 (result);
	}
	
	//return encrypted string
	public static String encryptAES(String original, String key) throws Exception {
		// The result is Base64 ciphertext. decryptAES(String, String) reverses it only with the
		// same key string.
		return encodeBase64(encryptAES(original.getBytes("UTF-8"), stringToAES(key)));
	}
	
	//return decrypted string
	public static String decryptAES(String encrypted, String key) throws Exception{
			return new String(decryptAES(decodeBase64(encrypted), stringToAES(key)), "UTF-8");
	}
	
	//encrypt raw bytes
	public static byte[] encryptAES(byte[] original, Key key) throws Exception
	{
		// Plain "AES" leaves mode and padding to the provider's default. Both sides must run under
		// the same provider for decryption to succeed.
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.ENCRYPT_MODE, key);
		return c.doFinal(original);
	}
	
	//decrypt raw bytes
	public static byte[] decryptAES(byte[] encrypted, Key key) throws Exception {
		Cipher c = Cipher.getInstance("AES");
		c.init(Cipher.DECRYPT_MODE, key);
		return c.doFinal(encrypted);
	}

	//HMAC-SHA256 of a string
	public static byte[] encodeHMACSHA256(String key, String data) throws Exception{
			// getBytes uses the platform default charset, so non-ASCII data may hash differently
			// across devices.
			return encodeHMACSHA256(key,data.getBytes());	
	}
	
	//HMAC-SHA256 of raw bytes
	public static byte[] encodeHMACSHA256(String key, byte[] data) throws Exception{
		Mac sha256HMAC = Mac.getInstance("HmacSHA256");
		SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(),"HmacSHA256");
		sha256HMAC.init(secretKey);
		return sha256HMAC.doFinal(data);
	}
	
	//string to AES key
	private static Key stringToAES(String str)
	{
		// The key's byte length must be 16, 24 or 32, or Cipher.init throws InvalidKeyException.
		return new SecretKeySpec(str.getBytes(), "AES");
	}
}
