/*
 * Encrypts strings with AES under a key taken from a constructor string and returns the ciphertext
 * as Base64 text; each encrypt call builds a fresh Cipher from the stored key bytes.
 */
package app.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesEncryptor {

    public final byte[] key;

    public AesEncryptor(String key) {
        // The string is encoded with the platform default charset, and AES accepts only a key of
        // 16, 24 or 32 bytes.
        this.key = key.getBytes();
    }

    // AES-encrypts the text and returns the result Base64-encoded
    public String encrypt(String data) {
        String encrypted = null;
        byte[] encryptedData = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encryptedData = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            e.getStackTrace();
        }
        if (encryptedData != null && encryptedData.length != 0) {
            // Base64 output is plain ASCII, so the String built from it below keeps every
            // character intact.
            encryptedData = Base64.encodeBase64(encryptedData);
        }
        encrypted = new String(encryptedData);
        return encrypted;
    }
}
