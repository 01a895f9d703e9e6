/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. It uses the fixed IV in
 * mIvBytes and the UTF-8 bytes of the stored key text as the key. Because the IV never changes,
 * the same text under the same key always yields the same ciphertext. Ciphertext is written with
 * Base64.DEFAULT, which can insert line breaks into long output, and decrypt reads the same form.
 * Failures return null.
 */
package com.belvevel.security;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RioAes256 {
	
	private final String TAG = "RioAes256";
	private final boolean DEBUG = false;
	
	private final byte[] mIvBytes = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00  };
	
	private final String AES256_KEY = "abcdefghjklmnopqrstuvwxyz1234567";
	private String mStrAes256Key = null;
	
	public RioAes256() {
		
		mStrAes256Key = AES256_KEY;
	}	// End of RioAes256 constructor
	
	public RioAes256(String strAes256Key) {
		
		// Null or empty key text is ignored. In this constructor that leaves the key null, so
		// encrypt and decrypt fail and return null.
		if(strAes256Key != null && !("".equals(strAes256Key))) {
			
			mStrAes256Key = strAes256Key.substring(0, Math.min(32, strAes256Key.length()));
		}
	}	// End of RioAes256 constructor(String)
	
	public void setAes256Key(String strAes256Key) {
		
		if(strAes256Key != null && !("".equals(strAes256Key))) {
			
			// Null or empty text keeps the current key. At most 32 characters are kept, and
			// Cipher.init accepts only 16-, 24- or 32-byte keys, so text whose UTF-8 form has
			// another length makes both methods return null.
			mStrAes256Key = strAes256Key.substring(0, Math.min(32, strAes256Key.length()));
		}
	}	// End of setAes256Key function
	
	public String encrypt(String strPlainText) {
		
		try {
			
			Cipher clsCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] plainTextBytes = strPlainText.getBytes("UTF-8");
			
			IvParameterSpec clsIvSpec = new IvParameterSpec(mIvBytes);
			SecretKeySpec clsSecretKeySpec = new SecretKeySpec(mStrAes256Key.getBytes("UTF-8"), "AES");
			
			clsCipher.init(Cipher.ENCRYPT_MODE, clsSecretKeySpec, clsIvSpec);
			
			return Base64.encodeToString(clsCipher.doFinal(plainTextBytes), Base64.DEFAULT);
		}
		catch(Exception e) {
			
			return null;
		}
	}	// End of encrypt function
	
	public String decrypt(String strEncryptedText) {
		
		try {
			
			Cipher clsCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			byte[] encryptedTextBytes = Base64.decode(strEncryptedText, Base64.DEFAULT);
			IvParameterSpec clsIvSpec = new IvParameterSpec(mIvBytes);
			
			SecretKeySpec clsSecretKeySpec = new SecretKeySpec(mStrAes256Key.getBytes("UTF-8"), "AES");
			
			clsCipher.init(Cipher.DECRYPT_MODE, clsSecretKeySpec, clsIvSpec);
			
			String strOutputResult = new String(clsCipher.doFinal(encryptedTextBytes), "UTF-8");
			// doFinal has already removed the PKCS5 padding; this line also drops any NUL inside
			// the decrypted text.
			strOutputResult = strOutputResult.replace("\0", "");
			
			return strOutputResult;
		}
		catch(Exception e) {
			
			return null;
		}
	}	// End of decrypt function
}
