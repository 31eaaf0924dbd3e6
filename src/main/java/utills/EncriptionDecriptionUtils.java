package utills;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of every request and reply body: AES (CBC, PKCS5 padding) with the app's key, as
 * Base64 without line breaks. decriptionOfData undoes encriptionOfData.
 */
public class EncriptionDecriptionUtils {
    private static final byte[] KEY = "e7Qm2xVt9LpA4sKd".getBytes();
    private static final byte[] IV = "R3nW8cYh1ZbF6uJo".getBytes();

    public String encriptionOfData(String data) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public String decriptionOfData(String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
