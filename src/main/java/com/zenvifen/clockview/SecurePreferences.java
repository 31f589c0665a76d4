package com.zenvifen.clockview;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences wrapper which saves values in encrypted form. Key names
 * can be encrypted as well.
 */
public class SecurePreferences {

    /**
     * A Cipher works in one mode at a time, so encrypt and decrypt use separate CBC instances. Key
     * names use ECB, so the same name always maps to the same stored key, which lookups rely on.
     */
    private final Cipher                  ecbCipher, cbcEncryptor, cbcDecryptor;

    /** boolean indicating whether key encryption is enabled */
    private final boolean                 encryptEnabled;
    private final SharedPreferences        prefs;

    /**
     * Preferences stored with AES encryption.
     *
     * @param c
     * @param preferenceName name for {@link SharedPreferences}
     * @param secureKey secret key. This key is used to encrypt all the keys/values in preferences
     * @param encryptKey <code>true</code> if you want encrypt key name also
     * @throws CryptoException
     */
    public SecurePreferences(final Context c, final String preferenceName, final String secureKey,
            final boolean encryptKey) {
        try {
            // All three ciphers share the key derived from secureKey.
            this.cbcEncryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.cbcDecryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            this.ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            initCiphers(secureKey);
            prefs = c.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            encryptEnabled = encryptKey;
        }
        catch (GeneralSecurityException e) {
            // Checked setup errors are rethrown unchecked, so callers need no throws clause.
            throw new CryptoException(e);
        }
        catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Stores the value as Base64 of the CBC ciphertext. commit writes synchronously.
     */
    private void putEncrypted(final String key, final String value) {
        String enValue = encryptWith(value, cbcEncryptor);
        prefs.edit().putString(key, enValue).commit();
    }

    /**
     * doFinal returns the cipher to its initialised state, so one instance serves every call. Any
     * failure, including bad padding from a wrong key, becomes CryptoException.
     */
    private static byte[] runCipher(final Cipher cipher, final byte[] input) {
        try {
            return cipher.doFinal(input);
        }
        catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    /**
     * @param key The key.
     * @return The key.
     */
    private String encryptKey(String key) {
        return encryptEnabled ? encryptWith(key, ecbCipher) : key;
    }

    /**
     * @param value The string to encrypt.
     * @return The encrypted string.
     */
    protected String encryptWith(final String value, final Cipher cipher) {
        try {
            final byte[] bytes = value.getBytes("UTF-8");
            final byte[] enc = runCipher(cipher, bytes);
            // NO_WRAP keeps the output on one line and must match the flag used in decryptString.
            return Base64.encodeToString(enc, Base64.NO_WRAP);
        }
        catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * CBC Initialization Vector
     *
     * @return
     */
    protected IvParameterSpec createIv() {
        // The IV is the first block-size bytes (16 for AES) of a fixed string. The string must be
        // at least that long, or arraycopy throws.
        byte[] iv = new byte[cbcEncryptor.getBlockSize()];
        byte[] ivKey = "fldsjfodasjifudslfjdsaofshaufihadsf".getBytes();
        System.arraycopy(ivKey, 0, iv, 0, cbcEncryptor.getBlockSize());

        return new IvParameterSpec(iv);
    }

    /**
     * @param password The password.
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     *             if the cryptor can not be initialized.
     */
    protected void initCiphers(final String password)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException {
        // Both CBC ciphers get the same key and IV, so decryption reverses encryption.
        IvParameterSpec ivSpec = createIv();
        SecretKeySpec skeySpec = deriveKey(password);

        cbcEncryptor.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
        cbcDecryptor.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
        ecbCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
    }


    /**
     * @param key
     * @param value may be null.
     */
    public void put(final String key, final String value) {
        // A null value removes the entry instead of storing it.
        if (value == null) {
            prefs.edit().remove(encryptKey(key)).commit();
        } else {
            putEncrypted(encryptKey(key), value);
        }
    }

    /**
     * @param password
     * @return
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    protected SecretKeySpec deriveKey(final String password)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // SHA-256 yields 32 bytes, so any password length becomes a 256-bit AES key.
        byte[] key = sha256(password);
        return new SecretKeySpec(key, "AES/CBC/PKCS5Padding");
    }

    /**
     * @param s
     * @return
     * @throws UnsupportedEncodingException
     * @throws NoSuchAlgorithmException
     */
    protected byte[] sha256(final String s)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        return digest.digest(s.getBytes("UTF-8"));
    }


    /**
     * @param key
     * @return The value.
     */
    public String get(final String key) {
        // Returns null when the key is absent. The encrypted name is deterministic, so computing
        // it twice gives the same key.
        return prefs.contains(encryptKey(key))
                ? decryptString(prefs.getString(encryptKey(key), ""))
                : null;
    }

    /**
     * @param securedEncodedValue
     * @return The decrypted value.
     */
    protected String decryptString(final String securedEncodedValue) {
        // Throws CryptoException if the stored text was not written with the same key and IV.
        final byte[] encryptedValue = Base64.decode(securedEncodedValue, Base64.NO_WRAP);
        final byte[] securedValue = runCipher(cbcDecryptor, encryptedValue);
        try {
            return new String(securedValue, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }
}
