/*
 * Stores settings in a preferences file named "secured_config" and encrypts the values put with
 * secured true. put draws a fresh random 16-byte IV, encrypts the UTF-8 text with
 * AES/CBC/PKCS5Padding, and stores Base64 of the IV followed by the ciphertext through the plain
 * GeneralConfig path. getString with secured true splits that text back apart and decrypts it.
 * Both derive the key again on each call from the package name and the device's ANDROID_ID, so a
 * stored value decrypts only under the same package on the same device. Reading a secured value
 * with secured false returns the Base64 text as stored.
 */
package com.lanretro.apps.config;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.lanretro.apps.activities.resource.ResourceContext;
import com.lanretro.apps.helper.filesystem.NormalPreferences.PreferencesException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Settings kept in their own preferences file. A value put with secured true is stored encrypted
 * (AES with a key bound to the app and the device) and is decrypted when read with secured true.
 */
public class SecuredConfig extends GeneralConfig {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public SecuredConfig() {
        super("secured_config");
    }

    @Override
    public String getString(String key, String defaultVal, boolean secured) {
        // A missing key goes down the plain path, so the caller gets its default instead of an
        // attempt to decode nothing.
        if (!secured || !containsKey(key)) {
            return super.getString(key, defaultVal, secured);
        }
        try {
            byte[] stored = Base64.decode(super.getString(key, "", false), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(stored, 0, IV_LENGTH));
            // The ciphertext starts right after the IV; e.g. a 5-byte value pads to one 16-byte
            // block, so stored is 32 bytes and doFinal reads bytes 16 to 31.
            return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A wrong key, bad padding or text that is not Base64 all end here and are rethrown as
            // PreferencesException.
            throw new PreferencesException(e);
        }
    }

    @Override
    public void put(String key, String val, boolean secured) {
        // A null value is never encrypted; it goes to the plain put as it is.
        if (!secured || val == null) {
            super.put(key, val, secured);
            return;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(val.getBytes(StandardCharsets.UTF_8));
            // copyOf makes an array of the full length with the IV at the front, and arraycopy
            // fills the rest with the ciphertext.
            byte[] stored = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
            super.put(key, Base64.encodeToString(stored, Base64.NO_WRAP), false);
        } catch (GeneralSecurityException e) {
            throw new PreferencesException(e);
        }
    }

    private SecretKeySpec getKey() throws GeneralSecurityException {
        Context context = ResourceContext.getContext();
        String seed = context.getPackageName() + ":"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        // Only the first 16 bytes of the SHA-256 digest are used, which gives a 128-bit AES key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
