package com.ms.engage.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the chat message bodies kept in the message table. AES in CBC mode with a random IV for
 * each value; the stored form is the Base64 text of IV and cipher text. The key is made at random
 * the first time it is needed on this install and kept in the app's private preferences.
 */
public class Crypto {

	private static final String PREFS_NAME = "db_crypto";
	private static final String KEY_PREF = "db_key";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private final SecretKey key;

	public Crypto(Context context) {
		this.key = loadOrCreateKey(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	private static synchronized SecretKey loadOrCreateKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String stored = prefs.getString(KEY_PREF, null);
		if (stored != null) {
			return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
		}
		try {
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(256, new SecureRandom());
			SecretKey created = generator.generateKey();
			prefs.edit().putString(KEY_PREF, Base64.encodeToString(created.getEncoded(), Base64.NO_WRAP)).commit();
			return created;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the stored form (Base64 text of IV and cipher text, as bytes) of the given plain
	 * bytes.
	 */
	public byte[] dbEncrypt(byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(data);
		byte[] stored = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, stored, 0, iv.length);
		System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
		return Base64.encode(stored, Base64.NO_WRAP);
	}

	/**
	 * Returns the plain text of a value made by dbEncrypt. Text that is not in that form (a body
	 * stored in plain text when encryption failed) throws.
	 */
	public String dbDecrypt(String data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
		byte[] stored = Base64.decode(data, Base64.NO_WRAP);
		if (stored.length <= IV_LENGTH) {
			throw new IllegalBlockSizeException("value too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(stored, 0, IV_LENGTH));
		byte[] plain = cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH);
		return new String(plain, StandardCharsets.UTF_8);
	}
}
