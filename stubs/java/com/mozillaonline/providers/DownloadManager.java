// Stand-in for the mozillaonline DownloadManager (a download provider): each enqueued download
// runs on its own thread, saving the url's body to the requested public directory; downloads
// are kept for this process and queried as a cursor with the columns _id, title, uri,
// local_filename and status (1 pending, 2 running, 8 successful, 16 failed).
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    private static final Map<Long, Request> sDownloads = new LinkedHashMap<Long, Request>();
    private static long sNextId = 1;

    /**
     * Both arguments are ignored in this stub. Downloads live only in the static map below, unlike
     * the library, whose manager records them in its download provider through this resolver.
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
    }

    public long enqueue(final Request request) {
        final long id;
        synchronized (sDownloads) {
            id = sNextId++;
            request.mStatus = STATUS_PENDING;
            sDownloads.put(id, request);
        }
        // Each download is one plain thread with no retry and no waiting for a network, unlike the
        // library's download service. Any exception marks it failed for good, and the paused
        // status (4) never occurs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                request.mStatus = STATUS_RUNNING;
                try {
                    request.mFile.getParentFile().mkdirs();
                    InputStream in = new URL(request.mUri.toString()).openStream();
                    OutputStream out = new FileOutputStream(request.mFile);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    request.mStatus = STATUS_SUCCESSFUL;
                } catch (Exception e) {
                    request.mStatus = STATUS_FAILED;
                }
            }
        }, "download-" + id).start();
        return id;
    }

    public Cursor query(Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "uri", "local_filename", "status"});
        synchronized (sDownloads) {
            for (Map.Entry<Long, Request> e : sDownloads.entrySet()) {
                if (query.mId == null || query.mId.equals(e.getKey())) {
                    Request r = e.getValue();
                    cursor.addRow(new Object[]{e.getKey(), r.mTitle, r.mUri.toString(), r.mFile.getPath(), r.mStatus});
                }
            }
        }
        return cursor;
    }

    public static class Request {
        final Uri mUri;
        CharSequence mTitle;
        String mMimeType;
        File mFile;
        volatile int mStatus;

        public Request(Uri uri) {
            mUri = uri;
            mFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName(uri));
        }

        public Request setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Request setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        /** A subPath naming a directory (ending in "/") gets the url's file name. */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The dirType directory is neither checked nor created here; enqueue makes it later
            // with mkdirs. The library instead throws IllegalStateException when that directory
            // cannot be made.
            File file = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            mFile = subPath.endsWith("/") ? new File(file, fileName(mUri)) : file;
            return this;
        }

        private static String fileName(Uri uri) {
            String name = uri.getLastPathSegment();
            return name == null || name.isEmpty() ? "download" : name;
        }
    }

    public static class Query {
        Long mId;

        public Query setFilterById(long id) {
            mId = id;
            return this;
        }
    }
}
