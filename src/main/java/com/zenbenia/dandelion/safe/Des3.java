/*
 * Encrypts and decrypts text with Triple-DES in CBC mode, using a fixed key and IV and carrying
 * the ciphertext as Base64. Each call builds a new Cipher, so no cipher state is shared between
 * calls.
 */
package com.zenbenia.dandelion.safe;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Triple-DES (DESede/CBC/PKCS5Padding) with the key the server shares; text as Base64 without line breaks. */
public class Des3 {

	public static final String KEY = "pugongying-des3-key-2024";
	public static final String IV = "01234567";
	private static final String ENCODING = "UTF-8";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		// DESedeKeySpec uses the first 24 bytes of the key's UTF-8 form and throws if there are
		// fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(KEY.getBytes(ENCODING))),
				new IvParameterSpec(IV.getBytes(ENCODING)));
		return cipher;
	}

	public static String encode(String plainText) throws Exception {
		// NO_WRAP keeps the Base64 output on one line.
		return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(ENCODING)), Base64.NO_WRAP);
	}

	public static String decode(String encryptText) throws Exception {
		// DEFAULT decoding also accepts input that contains line breaks. A wrong key or damaged
		// text makes doFinal throw.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT)), ENCODING);
	}
}
