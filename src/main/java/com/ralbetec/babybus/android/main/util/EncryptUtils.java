/*
 * Provides matching encrypt and decrypt steps. encrypt takes raw bytes and returns Base64 text;
 * decrypt takes that text and returns a UTF-8 string, so decrypt(encrypt(s.getBytes(UTF-8))) gives
 * s back.
 */
package com.ralbetec.babybus.android.main.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a fixed 16-byte key; the cipher text travels as Base64 (NO_WRAP).
 * Used for the request header (HeaderUtils) and for encrypted response bodies.
 */
public class EncryptUtils {

    private static final byte[] KEY = "bb-childrenen-16".getBytes(Charset.forName("UTF-8"));
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(byte[] data) throws Exception {
        // A new Cipher is made per call, because Cipher objects are not thread-safe and these
        // static methods may be called concurrently.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // Malformed Base64 or bad padding makes decode or doFinal throw, and the exception reaches
        // the caller.
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), Charset.forName("UTF-8"));
    }
}
