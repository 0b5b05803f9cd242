/*
 * Builds a multipart/form-data POST body by hand while keeping DamitvRequest's cookies, retry
 * policy and string reply. Files are collected with addFile before the request runs. When Volley
 * asks for the body, getBody writes one part per form field, then one part per file with its
 * bytes, then the closing boundary.
 */
package com.lorratec.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.lorratec.http.rs.Result;
import com.lorratec.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * DamitvRequest sent as multipart/form-data: the form fields plus the files added with addFile.
 */
public class MultiPartRequest<T, V extends Result<T>> extends DamitvRequest<T, V> {

    /**
     * Fixed once when the class loads, so every multipart request in the process uses the same
     * boundary in its header and body.
     */
    private static final String BOUNDARY = "----DamitvMultiPart" + System.currentTimeMillis();
    private Map<String, File> mFiles = new HashMap<String, File>();

    public MultiPartRequest(Context context, String url, Map<String, String> params,
                            ResponseListener<T, V> listener) {
        super(context, url, params, listener);
    }

    public void addFile(String name, File file) {
        // Keyed by part name, so a second file added under the same name replaces the first.
        mFiles.put(name, file);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // getParams already has null values removed, so each field yields a text part. Values
            // are written as they are, without escaping.
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : mFiles.entrySet()) {
                File file = entry.getValue();
                bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes("UTF-8"));
                // Each file is copied fully into memory, so the body grows with the size of the
                // files.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                bos.write("\r\n".getBytes("UTF-8"));
            }
            // The trailing "--" after the boundary marks the end of the multipart body.
            bos.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            // getBody may only throw AuthFailureError, so read failures are logged and wrapped in
            // it, which fails the request.
            throw new AuthFailureError("Could not build multipart body", e);
        }
        return bos.toByteArray();
    }
}
