/*
 * Computes the MD5 of a string's UTF-8 bytes or of a file's content and renders it as 32
 * lower-case hex characters. Any failure, including null input or an unreadable file, is logged
 * and returns null.
 */
package com.lorratec.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {

    public static String getMD5String(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Fixing UTF-8 makes the digest the same on every device, whatever its default
            // charset.
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            return null;
        }
    }

    /** Digest of the file's content, or null when it cannot be read. */
    public static String getFileMd5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // The file is read in 8 KB blocks, so large files are never held whole in memory.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Only the n bytes actually read are hashed, which matters for the last,
                    // partial block.
                    md.update(buffer, 0, n);
                }
            } finally {
                // The stream is closed even when a read fails.
                in.close();
            }
            return toHex(md.digest());
        } catch (Exception e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask maps the signed byte to 0..255, so -1 prints as "ff". %02x pads 10 to "0a",
            // which keeps the output at two characters per byte.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
