/*
 * Local stand-in of the app's backend (the real server can't be had): the wire encryption it
 * speaks. Same scheme as the app side (com.belnelix.app.logging.AppLogger):
 *   nonce   = 32 chars [A-Za-z0-9], sent in the `nonce`/`Nonce` header or the `nonce` envelope field
 *   key     = SHA-256 of the nonce's UTF-8 bytes (AES-256)
 *   encrypt = Base64 (standard, no line breaks) of iv (12 random bytes) || AES/GCM/NoPadding
 *             ciphertext with its 128-bit tag
 */
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WireCrypto {
    private static final String NONCE_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private WireCrypto() {
    }

    public static String newNonce() {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    public static String encrypt(String plain, String nonce) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key(nonce), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Throws on bad Base64, a short input or a failed tag check. */
    public static String decrypt(String text, String nonce) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(text.trim());
        if (in.length < 12 + 16) {
            throw new GeneralSecurityException("ciphertext too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key(nonce), new GCMParameterSpec(128, Arrays.copyOfRange(in, 0, 12)));
        byte[] plain = cipher.doFinal(in, 12, in.length - 12);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key(String nonce) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(nonce.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
