/*
 * Turns short strings into hex text and back with one DES key, for passwords saved on the device.
 * The constructor prepares both ciphers once; encrypt and decrypt then reuse them, and the hex
 * text from encrypt is the only input decrypt expects.
 */
package com.torberio.game.proxy.login;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密（ECB，PKCS5 填充）：密钥是密钥串 UTF-8 字节的前 8 个（不足补 0），
 * 密文写成小写十六进制串。用来保存登录密码。
 */
public class DesUtils {

	/**
	 * doFinal resets each cipher after every call, so repeated encrypt or decrypt calls do not
	 * affect one another.
	 */
	private final Cipher encryptCipher;
	private final Cipher decryptCipher;

	public DesUtils(String key) throws GeneralSecurityException {
		SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
		encryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, spec);
	}

	public String encrypt(String text) throws GeneralSecurityException {
		byte[] data = encryptCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(data.length * 2);
		for (byte b : data) {
			// Masking with 0xf drops the sign extension, so byte -1 (0xff) becomes "ff" rather
			// than a negative digit.
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}

	/** 空串解密为空串（没有保存过密码）。 */
	public String decrypt(String hex) throws GeneralSecurityException {
		if (hex.length() == 0) {
			return "";
		}
		// Two hex digits make one byte; with an odd length the last digit is ignored.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			// For example, "ff" parses to 255 and the cast gives byte -1, undoing the masking done
			// in encrypt.
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(decryptCipher.doFinal(data), StandardCharsets.UTF_8);
	}
}
