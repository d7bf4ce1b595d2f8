/*
 * Encrypts strings with AES/CBC under a key built from the device's ANDROID_ID, so a value
 * encrypted under one ANDROID_ID decrypts only with that same id. encrypt and decrypt share one
 * format: Base64 (DEFAULT flags) of a random 16-byte IV followed by the ciphertext. Both catch
 * every exception and return null, so callers must handle null. writeToFile is a separate helper
 * that replaces a file's content with a string.
 */
package com.cyvitix.gateway_library.utility;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto
{
    public static String decrypt(Context mContext, String encryptedString)
    {
        try
        {
            byte[] encryptedIvTextBytes = Base64.decode(encryptedString, Base64.DEFAULT);
            // The first 16 bytes are the IV that encrypt prepends. Input shorter than 16 bytes,
            // such as an empty string, makes the next copyOfRange throw, and the method ends in
            // null.
            byte[] iv = Arrays.copyOfRange(encryptedIvTextBytes, 0, 16);
            byte[] encryptedBytes = Arrays.copyOfRange(encryptedIvTextBytes, 16, encryptedIvTextBytes.length);
            // Padding the id before substring(0, 16) keeps the cut from throwing when the id is
            // shorter than 16 characters.
            String key = (Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + "0000000000000000").substring(0, 16);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] textBytes = cipher.doFinal(encryptedBytes);
            return new String(textBytes, StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static String encrypt(Context mContext, String string)
    {
        try
        {
            byte[] iv = new byte[16];
            String key = (Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + "0000000000000000").substring(0, 16);
            // A fresh random IV on each call means that encrypting the same text twice gives
            // different output.
            new SecureRandom().nextBytes(iv);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encryptedBytes = cipher.doFinal(string.getBytes());
            // Example: 20 plaintext bytes pad to 32 ciphertext bytes, which with the IV make 48
            // bytes, encoded as 64 Base64 characters plus the line break that DEFAULT appends.
            byte[] encryptedIVAndText = new byte[iv.length + encryptedBytes.length];
            System.arraycopy(iv, 0, encryptedIVAndText, 0, 16);
            System.arraycopy(encryptedBytes, 0, encryptedIVAndText, 16, encryptedBytes.length);
            return Base64.encodeToString(encryptedIVAndText, Base64.DEFAULT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content, because FileOutputStream opens without append; a write failure
     * is only logged.
     */
    public static void writeToFile(File file, String data)
    {
        try
        {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e)
        {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
