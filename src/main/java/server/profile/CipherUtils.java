/*
 * Encrypts strings with AES under one fixed 16-byte key and wraps the cipher bytes in Base64, and
 * decript reverses both steps; Profile uses the pair to store passwords.
 */
package server.profile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class CipherUtils {
	/**
	 * Sixteen bytes give AES-128; encript and decript must share this key or decryption fails.
	 */
	private static byte[] key = {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_',
			'K', 'E', 'Y', '!'}; //128bit key

	public static String encript(String data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
			cipher.init(Cipher.ENCRYPT_MODE,
					new SecretKeySpec(key, "AES"));// 初始化
			// Here and in decript the platform default charset converts text, so a round trip
			// holds only when both ends run with the same charset.
			byte[] result = cipher.doFinal(data.getBytes());
			String encriptedText = Base64.encodeBase64String(result);
			return encriptedText;
		} catch (Exception e) {
			// Any failure, such as bad Base64 or wrong padding on decrypt, prints a trace and
			// yields null.
			e.printStackTrace();
		}
		return null;
	}

	public static String decript(String encriptedText) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] decriptedBytes = cipher.doFinal(Base64
					.decodeBase64(encriptedText));
			String decriptedText = new String(decriptedBytes);
			return decriptedText;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//for debug only
	public static void main(String[] args) {
		String origText = "hello world";
		String encText = encript(origText);
		String decText = decript(encText);
		System.out.println(" original: " + origText);
		System.out.println("encripted: " + encText);
		System.out.println("decripted: " + decText);
	}
	
}
