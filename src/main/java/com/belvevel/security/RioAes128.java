/*
 * Encrypts and decrypts strings with AES-128 in CBC mode and exchanges the ciphertext as
 * single-line Base64. The stored key text is cut to 16 characters by the constructor or
 * setAes128Key, and encrypt and decrypt each rebuild the 16-byte key from it in the same way so
 * both sides match. Plain text is zero-padded to whole blocks before encryption, and decrypt
 * removes every NUL character afterwards. Any failure makes either method return null.
 */
package com.belvevel.security;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RioAes128 {
	
	private final String TAG = "RioAes128";
	private final boolean DEBUG = false;
	
	private final String AES128_KEY = "abcdefgh12345678";
	private String mStrAes128Key = null;
	
	
	public RioAes128() {
		
		mStrAes128Key = AES128_KEY;
	}	// End of constructor
	
	public RioAes128(String strAes128Key) {
		
		// Keeps at most the first 16 characters; a null argument throws here.
		mStrAes128Key = strAes128Key.substring(0, Math.min(16, strAes128Key.length()));
	}
	
	public void setAes128Key(String strAes128Key) {
		
		mStrAes128Key = strAes128Key.substring(0, Math.min(16, strAes128Key.length()));
	}	// End of setAes128Key function
	
	public String encrypt(String strPlainText) {
		
		try {
			
			Cipher clsCipher = Cipher.getInstance("AES/CBC/NoPadding");
			
			byte[] keyBytes = new byte[16];
			// Key text shorter than 16 bytes leaves the remaining key bytes at zero; longer text
			// is cut to 16 bytes.
			byte[] b = mStrAes128Key.getBytes("ASCII");
			int len = b.length;
			if (len > keyBytes.length) len = keyBytes.length;
			
			System.arraycopy(b, 0, keyBytes, 0, len);
			SecretKeySpec clsKeySpec = new SecretKeySpec(keyBytes, "AES");
			// The key bytes also serve as the IV
			IvParameterSpec clsIvSpec = new IvParameterSpec(keyBytes);
			clsCipher.init(Cipher.ENCRYPT_MODE, clsKeySpec, clsIvSpec);
			
			byte[] plainBytes = strPlainText.getBytes("UTF-8");
			// Zero bytes pad the UTF-8 text up to the next multiple of 16 (always at least one).
			byte[] paddedBytes = Arrays.copyOf(plainBytes, plainBytes.length + 16 - plainBytes.length % 16);
			// Following the padding rule above, 5 UTF-8 bytes become 16 and 16 bytes become 32,
			// since 16 + 16 - 0 = 32. NoPadding needs this whole-block length, or doFinal throws.
			byte[] results = clsCipher.doFinal(paddedBytes);
			
			return new String(Base64.encodeToString(results, Base64.NO_WRAP));
		}
		catch(Exception e) {
			
			return null;
		}
	}	// End of encrypt function
	
	public String decrypt(String strEncryptedText) {
		
		try {
			
			Cipher clsCipher = Cipher.getInstance("AES/CBC/NoPadding");
			
	        byte[] keyBytes = new byte[16];
	        byte[] b = mStrAes128Key.getBytes("ASCII");
	        
	        int len = b.length;
	        if (len > keyBytes.length) len = keyBytes.length;
	        
	        System.arraycopy(b, 0, keyBytes, 0, len);
	        
	        SecretKeySpec clsKeySpec = new SecretKeySpec(keyBytes, "AES");
	        IvParameterSpec clsIvSpec = new IvParameterSpec(keyBytes);
	        
	        clsCipher.init(Cipher.DECRYPT_MODE, clsKeySpec,clsIvSpec);
	        
	        // The Base64 input must decode to a multiple of 16 bytes; otherwise doFinal throws and
	        // null is returned.
	        byte[] results = clsCipher.doFinal(Base64.decode(strEncryptedText, Base64.NO_WRAP));
	        
	        String strOutputResult = new String(results, "UTF-8");
	        // Strips the zero padding, but also any NUL that was part of the original text.
	        strOutputResult = strOutputResult.replace("\0", "");
	        
	        return strOutputResult;
		}
		catch(Exception e) {
			
			return null;
		}
	}	// End of decrypt function

} // End of main class
