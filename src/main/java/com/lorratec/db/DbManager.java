/*
 * Keeps one SQLite table of videos for the logged-in user, reached through a lazily created
 * singleton. initVideoDB must run before any other call, because every read and write uses the
 * database it opens. Calling it again for another user closes the previous file and switches to
 * that user's file. Inserts and status changes find rows by video id, while the publish update and
 * deletion find them by video url. Every public method is synchronized on the one instance, so
 * calls from several threads run one at a time.
 */
package com.lorratec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorratec.model.User;
import com.lorratec.model.Video;

import java.util.ArrayList;
import java.util.List;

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
        // Closes the previous user's file before the handle is replaced, so that file is not left
        // open.
        if (mDb != null) {
            mDb.close();
        }
        // The file name carries the uid, e.g. uid 42 gives video_42.db, so each user has a
        // separate table.
        mDb = context.openOrCreateDatabase("video_" + user.getUid() + ".db", Context.MODE_PRIVATE, null);
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (video_id TEXT PRIMARY KEY, video_name TEXT,"
                + " video_url TEXT, video_icon_url TEXT, create_time INTEGER, duration INTEGER, size INTEGER,"
                + " status INTEGER, video_title TEXT, activity_id TEXT, cid TEXT)");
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
        // CONFLICT_IGNORE keeps the stored row when the video_id is already there, so a rescan
        // does not overwrite a title, thumb or status set later.
        mDb.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The videos of the table, newest first. */
    public synchronized List<Video> getVideoFromDb() {
        return query(null, null);
    }

    public synchronized Video getVideoInfo(String videoId) {
        List<Video> videos = query("video_id = ?", new String[]{videoId});
        // Returns null when no row has that id; since the id is the primary key, at most one row
        // can match.
        return videos.isEmpty() ? null : videos.get(0);
    }

    /** Sets what the publish screen gives the video at path, and its upload state. */
    public synchronized void updateDbTitleAndThumb(String path, String title, String thumb, int status, String activityId, String typeId) {
        ContentValues values = new ContentValues();
        values.put("video_title", title);
        values.put("video_icon_url", thumb);
        values.put("status", status);
        values.put("activity_id", activityId);
        values.put("cid", typeId);
        // Matches by url, so every row stored for that path is updated; if nothing matches,
        // nothing changes.
        mDb.update(TABLE, values, "video_url = ?", new String[]{path});
    }

    public synchronized void updataVideoStatus(String videoId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        mDb.update(TABLE, values, "video_id = ?", new String[]{videoId});
    }

    public synchronized void deleteAndUpdateDbByPath(String path) {
        // Also matches by url, so this removes every row for that path.
        mDb.delete(TABLE, "video_url = ?", new String[]{path});
    }

    private List<Video> query(String selection, String[] args) {
        List<Video> videos = new ArrayList<Video>();
        // A null column list selects all columns, and create_time DESC puts the newest first.
        Cursor c = mDb.query(TABLE, null, selection, args, null, null, "create_time DESC");
        try {
            while (c.moveToNext()) {
                Video video = new Video(c.getString(c.getColumnIndex("video_icon_url")), c.getString(c.getColumnIndex("video_name")),
                        c.getString(c.getColumnIndex("video_url")), c.getLong(c.getColumnIndex("create_time")),
                        c.getLong(c.getColumnIndex("duration")), c.getLong(c.getColumnIndex("size")));
                video.setVideoId(c.getString(c.getColumnIndex("video_id")));
                video.setShareType(c.getInt(c.getColumnIndex("status")));
                video.setVideoTitle(c.getString(c.getColumnIndex("video_title")));
                video.activityID = c.getString(c.getColumnIndex("activity_id"));
                // cid is set only when the row has one, so rows without one keep Video's own
                // default.
                if (c.getString(c.getColumnIndex("cid")) != null) {
                    video.setCid(c.getString(c.getColumnIndex("cid")));
                }
                videos.add(video);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            c.close();
        }
        return videos;
    }
}
