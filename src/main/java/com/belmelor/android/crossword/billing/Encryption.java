package com.belmelor.android.crossword.billing;

import android.util.Base64;

/**
 * {@link String} encryption and decryption using simple XOR algorithm
 */
public final class Encryption {
    /**
     * Decrypts given <code>input</code> string
     * @param input the string to decrypt
     * @param key the key to XOR with
     * @return decrypted string
     */
    static String decrypt(String input, String key) {
        return xor(new String(Base64.decode(input, Base64.DEFAULT)), key);
    }
    
	/**
	 * Decrypts given <code>input</code> string
	 * @param input the string to decrypt
	 * @return decrypted string
	 */
	public static String decrypt(String input) {
		return xor(new String(Base64.decode(input, Base64.DEFAULT)), "");
	}
	
	/**
	 * Encrypts given <code>input</code> string
	 * @param input the string to encrypt
	 * @return encrypted string
	 */
	public static String encrypt(String input) {
		return new String(Base64.encode(xor(input, "").getBytes(), Base64.DEFAULT));
	}
	
	private static String xor(String input, String key) {
		final char[] inputs = input.toCharArray();
		final int inputLength = inputs.length;
		final char[] keys = key.toCharArray();
		final int keyLength = keys.length;
		if (keyLength == 0) {
			return input;
		}
		final char[] output = new char[inputLength];
		
		for(int i = 0; i < inputLength; i++) {
			output[i] = (char)(inputs[i] ^ keys[i % keyLength]);
		}
		
		return new String(output);
	}
}
