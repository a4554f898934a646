/*
 * Turns preference values into single-line Base64 text and back, using AES in CBC mode with PKCS5
 * padding. Both directions build the cipher in the same way from the constant SEED, so decrypt
 * undoes encrypt.
 */
package com.prinedor.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values kept in the preferences (AES/CBC, Base64 text) with a key made from the seed.
 */
public class AESEncryptor {
    private static final String SEED = "com.prinedor.configuration";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String cleartext) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE).doFinal(cleartext.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String encrypted) throws Exception {
        byte[] result = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(result, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // The key and the IV both come from one SHA-256 digest of SEED: bytes 0 to 15 are the
        // 128-bit AES key and bytes 16 to 31 are the IV. Neither ever changes, so equal cleartexts
        // give equal results, and changing SEED leaves values stored earlier undecryptable.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(SEED.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
        return cipher;
    }
}
