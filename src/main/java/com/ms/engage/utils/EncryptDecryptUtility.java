package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps sign-in values ("login_key", "password_key") in the settings store encrypted with
 * AES/GCM. The AES key is made once per install and kept in the same private store.
 */
public class EncryptDecryptUtility {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String KEY_PREF = "encryption_secret_key";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private static SecretKey getKey(Context context) throws Exception {
        SharedPreferences prefs = SettingPreferencesUtility.INSTANCE.get(context);
        String stored = prefs.getString(KEY_PREF, "");
        if (stored != null && !stored.isEmpty()) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        prefs.edit().putString(KEY_PREF, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
        return key;
    }

    /** Encrypts value and stores it under key; an empty or null value removes the entry. */
    public static void storeEncryptedValue(String key, String value, Context context) {
        SharedPreferences.Editor editor = SettingPreferencesUtility.INSTANCE.get(context).edit();
        if (value == null || value.isEmpty()) {
            editor.remove(key).commit();
        } else {
            editor.putString(key, encryptValue(value, context)).commit();
        }
    }

    /** value sealed with the install's AES key, as Base64 of IV and ciphertext; "" on failure. */
    public static String encryptValue(String value, Context context) {
        if (value == null) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The stored value under key, decrypted; "" when none is stored or it can't be read. */
    public static String getDecryptedValue(String key, Context context) {
        String stored = SettingPreferencesUtility.INSTANCE.get(context).getString(key, "");
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
