package com.lorratec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorratec.model.User;
import com.lorratec.model.Video;

/**
 * The logged-in user's local video table (videos recorded or found on the SD card), one SQLite
 * file per user.
 */
public class DbManager {
    private static final String TABLE = "video";
    private static DbManager sInstance;
    private SQLiteDatabase mDb;

    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            sInstance = new DbManager();
        }
        return sInstance;
    }

    /** Opens (creating when needed) the video database of user. */
    public synchronized void initVideoDB(Context context, User user) {
        if (mDb != null) {
            mDb.close();
        }
        mDb = context.openOrCreateDatabase("video_" + user.getUid() + ".db", Context.MODE_PRIVATE, null);
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (video_id TEXT PRIMARY KEY, video_name TEXT,"
                + " video_url TEXT, video_icon_url TEXT, create_time INTEGER, duration INTEGER, size INTEGER,"
                + " status INTEGER)");
    }

    /** Adds a video found on the SD card; one already listed (same id) is left as it is. */
    public synchronized void addVideoFormSDCard(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("video_name", video.getVideoName());
        values.put("video_url", video.getVideoUrl());
        values.put("video_icon_url", video.getVideoIconUrl());
        values.put("create_time", video.getVideoCreateTime());
        values.put("duration", video.getVideoDuration());
        values.put("size", video.getVideoSize());
        values.put("status", video.getShareType());
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
