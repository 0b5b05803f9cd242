/*
 * Runs a background loop that rereads the local video table every half second and uploads each
 * PREPARED video in turn. For each video it waits on CountDownLatches while the network calls run
 * on the main thread: the local cover first, then a video token and a file put with progress and a
 * cancellation signal, then saveVideoData. The outcome (FINISHED, FAILED or PAUSE) is written back
 * and reported through post(). quitTask and cancelUpload only set volatile flags, which the loop
 * and the cancellation signal read.
 */
package com.lorratec.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorratec.Controller;
import com.lorratec.config.Constants;
import com.lorratec.db.DbManager;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.LiveVideoResult;
import com.lorratec.http.rs.QiNiuResult;
import com.lorratec.model.QiNiuToken;
import com.lorratec.model.Video;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.MD5Utils;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Uploads the user's videos that the publish screen marked PREPARED, one at a time: the cover through
 * ImageUploadManager, the file by Qiniu form upload with a video token, then saveVideoData. Each change of a
 * video is stored in DbManager and reported to the callback on the main thread.
 */
public class UploadTaskThread extends Thread {

    /**
     * Every call arrives on the main thread through post(), carrying the same Video object this
     * thread keeps changing.
     */
    public interface UploadCallBack {
        void onCancelled(Video video);

        void updataVideoProgress(Video video);

        void updateStatus(Video video);
    }

    private final Context mContext;
    private final Request mRequest;
    private final String mActivityId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once per report in post(), so it may be replaced or cleared at any time.
     */
    private volatile UploadCallBack mCallBack;
    /**
     * Set from the caller's thread and read here and in the SDK's cancellation check, hence
     * volatile.
     */
    private volatile boolean mQuit;
    private volatile boolean mCancelled;

    public UploadTaskThread(Context context, Request request, String activityId) {
        mContext = context;
        mRequest = request;
        mActivityId = activityId;
    }

    public void setUploadCallBack(UploadCallBack callBack) {
        mCallBack = callBack;
    }

    /** Ends the thread after the current upload. */
    public void quitTask() {
        // Setting mCancelled too stops the upload in progress. upload() then sees PAUSE with mQuit
        // and puts the video back to PREPARED, and the loop skips any further videos.
        mQuit = true;
        mCancelled = true;
    }

    /** Stops the upload under way; the videos stay in the state the list gave them. */
    public void cancelUpload() {
        // Affects only the video uploading now, because run() resets the flag before the next one.
        // If it is set while the cover is still uploading, the file put is cancelled as soon as it
        // starts.
        mCancelled = true;
    }

    @Override
    public void run() {
        while (!mQuit) {
            try {
                // An interrupt here ends the thread. await() keeps the interrupt flag set, so an
                // interrupt during an upload ends the thread at this point on the next pass.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            // The whole table is reread on each pass, so videos marked PREPARED during an upload
            // are picked up. A FAILED video is not retried unless it is marked PREPARED again.
            for (Video video : DbManager.getInstance().getVideoFromDb()) {
                if (!mQuit && video.getShareType() == UploadType.PREPARED.value()) {
                    mCancelled = false;
                    upload(video);
                }
            }
        }
    }

    private void upload(final Video video) {
        setStatus(video, UploadType.UPLOADING);
        final String uid = Controller.getInstance(mContext).getUser().getUid();
        // One-element arrays let the main-thread callbacks hand results back. The latch countdown
        // makes the write visible here after await().
        final String[] imageUrl = {video.getVideoIconUrl() == null ? "" : video.getVideoIconUrl()};
        // A non-empty value that does not start with http is treated as a local path and uploaded
        // first. On failure the video is saved with an empty cover URL.
        if (!TextUtils.isEmpty(imageUrl[0]) && !imageUrl[0].startsWith("http")) {
            final CountDownLatch cover = new CountDownLatch(1);
            final ImageUploadManager images = new ImageUploadManager(mContext, mRequest);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    images.upload(imageUrl[0], images.getVideoThumbnailMd5Key(uid), new ImageUploadManager.UploadCallBack() {
                        @Override
                        public void onFail() {
                            imageUrl[0] = "";
                            cover.countDown();
                        }

                        @Override
                        public void onComplete(String key, String url) {
                            imageUrl[0] = url;
                            cover.countDown();
                        }
                    });
                }
            });
            await(cover);
        }
        // The current time is part of the key, so every attempt gets a new key.
        final String key = MD5Utils.getMD5String(uid + "_video_" + video.getVideoId() + "_" + System.currentTimeMillis());
        // Stays FAILED unless the completion handler sets PAUSE or saveVideoData succeeds. A
        // failed token request counts down with this left unchanged.
        final UploadType[] result = {UploadType.FAILED};
        final CountDownLatch done = new CountDownLatch(1);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mRequest.getVideoToken(key, new ResultCallback<QiNiuResult>() {
                    @Override
                    public void onCallback(QiNiuResult token) {
                        if (token == null || !token.isSuccess() || token.getResult_data() == null) {
                            done.countDown();
                            return;
                        }
                        put(video, key, token.getResult_data(), imageUrl[0], result, done);
                    }
                });
            }
        });
        await(done);
        // Quit during an upload only resets the stored status to PREPARED, with no report, so a
        // later thread takes the video again.
        if (result[0] == UploadType.PAUSE && mQuit) {
            // the screen went away: the video waits for the next upload thread
            DbManager.getInstance().updataVideoStatus(video.getVideoId(), UploadType.PREPARED.value());
        } else if (result[0] == UploadType.PAUSE) {
            // A plain cancel marks the object PAUSE and sends onCancelled. The stored status is
            // left as UPLOADING here.
            video.setShareType(UploadType.PAUSE.value());
            post(video, true);
        } else {
            setStatus(video, result[0]);
        }
    }

    private void put(final Video video, final String key, QiNiuToken token, final String imageUrl, final UploadType[] result, final CountDownLatch done) {
        ServiceAddress address = new ServiceAddress(Constants.UPLOAD_HOST);
        Configuration config = new Configuration.Builder().zone(new Zone(address, address)).build();
        // No extra params, no MIME type and no CRC check. The SDK asks isCancelled(), so setting
        // mCancelled ends the put with a cancelled response.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String upKey, double percent) {
                // percent runs from 0 to 1, so 0.456 becomes 45.
                video.setUploadProgress((int) (percent * 100));
                post(video, false);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return mCancelled;
            }
        });
        new UploadManager(config).put(video.getVideoUrl(), key, token.getUp_token(), new UpCompletionHandler() {
            @Override
            public void complete(String upKey, ResponseInfo info, JSONObject response) {
                if (info.isCancelled()) {
                    result[0] = UploadType.PAUSE;
                    done.countDown();
                } else if (!info.isOK()) {
                    LogUtils.e("UploadTaskThread", "upload failed: " + info);
                    done.countDown();
                } else {
                    String persistentId = response == null ? "" : response.optString("persistentId");
                    // The video's own activity id wins, and the one given to the thread is the
                    // fallback.
                    String activityId = TextUtils.isEmpty(video.activityID) ? mActivityId : video.activityID;
                    mRequest.saveVideoData(upKey, persistentId, video.getVideoTitle(), String.valueOf(video.getVideoDuration() / 1000),
                            imageUrl, String.valueOf(video.getVideoSize()), "0", activityId, video.getCid(), new ResultCallback<LiveVideoResult>() {
                                @Override
                                public void onCallback(LiveVideoResult saved) {
                                    // A failed save leaves FAILED even though the file is already
                                    // uploaded.
                                    if (saved != null && saved.isSuccess()) {
                                        result[0] = UploadType.FINISHED;
                                    }
                                    done.countDown();
                                }
                            });
                }
            }
        }, options);
    }

    /**
     * Updates the database, then the object, then reports, in that order.
     */
    private void setStatus(Video video, UploadType status) {
        DbManager.getInstance().updataVideoStatus(video.getVideoId(), status.value());
        video.setShareType(status.value());
        post(video, false);
    }

    /** Reports the video's state, or its progress while it uploads, on the main thread. */
    private void post(final Video video, final boolean cancelled) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadCallBack callBack = mCallBack;
                if (callBack == null) {
                    return;
                } else if (cancelled) {
                    callBack.onCancelled(video);
                } else if (video.getShareType() == UploadType.UPLOADING.value() && video.getUploadProgress() > 0) {
                    // Progress reports are UPLOADING with progress above zero. The first UPLOADING
                    // status also lands here if the object already carries progress.
                    callBack.updataVideoProgress(video);
                } else {
                    callBack.updateStatus(video);
                }
            }
        });
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of aborting. The result stays as set so far, and
            // the next sleep in run() throws at once, which ends the thread.
            Thread.currentThread().interrupt();
        }
    }
}
