package com.caltelix.rimowa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values kept in the shared preferences with AES. The key is made once and kept in
 * its own preferences file, so values stored before a restart still decrypt after it.
 * An empty or missing value stays an empty string both ways.
 */
public class Encryptor {

    private static final String TAG = Encryptor.class.getSimpleName();
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SecureRandom random = new SecureRandom();
    private final SecretKeySpec key;

    public Encryptor(Context context) {
        SharedPreferences keyPrefs = context.getSharedPreferences("RIMOWA_KEY", Context.MODE_PRIVATE);
        String storedKey = keyPrefs.getString("KEY", null);
        if (storedKey == null) {
            byte[] newKey = new byte[16];
            random.nextBytes(newKey);
            storedKey = Base64.encodeToString(newKey, Base64.NO_WRAP);
            keyPrefs.edit().putString("KEY", storedKey).commit();
        }
        key = new SecretKeySpec(Base64.decode(storedKey, Base64.NO_WRAP), "AES");
    }

    /**
     * Returns the random IV followed by the cipher text, Base64 encoded.
     */
    public String encrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "encrypt failed", e);
            return "";
        }
    }

    /**
     * Returns "" for an empty value or one that does not decrypt with this key.
     */
    public String decrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
        } catch (GeneralSecurityException | IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            Log.e(TAG, "decrypt failed", e);
            return "";
        }
    }
}
