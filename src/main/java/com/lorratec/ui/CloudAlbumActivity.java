/*
 * Shows one user's photo album as a three-column grid loaded 20 at a time, and lets the owner add
 * and delete photos. Whether the album is the viewer's own is decided by comparing uid with the
 * logged-in user's uid. For its own album, the position just past the last photo acts as an add
 * slot that opens a BottomDialog; the picked image comes back through the getBundleInfo override.
 * That path saves the bitmap to a fixed file on external storage and rotates it by the MediaStore
 * orientation if needed. It then uploads the file with ImageUploadManager and registers it through
 * saveAlbumData, which appends it locally. Deletion is confirmed in a dialog, done through
 * delUserAlbum, and then removed from the adapter.
 */
package com.lorratec.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Controller;
import com.lorratec.R;
import com.lorratec.fragment.YSXDialogFragment;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.MyOnLongItemClickListener;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.AlbumListResult;
import com.lorratec.http.rs.AlbumResult;
import com.lorratec.http.rs.SimpleResult;
import com.lorratec.model.AlbumInfo;
import com.lorratec.model.User;
import com.lorratec.recycleradapter.CloudAlbumAdapter;
import com.lorratec.refreshlayout.RefreshLayout;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.tools.ToastUtil;
import com.lorratec.upload.ImageUploadManager;
import com.lorratec.view.BottomDialog;
import com.lorratec.view.ShowBigAvatarDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudAlbumActivity extends BaseActivity implements RefreshLayout.RefreshListener,
        MyOnItemClickListener, MyOnLongItemClickListener {
    private User mLoginUser;
    private TextView mRightTitleTv;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private GridView mGridView;
    private boolean isSelfUser; // 判断是不是自己的相册
    private CloudAlbumAdapter mAdapter;
    private static final String EXTRA_UID = "uid";
    private String uid;
    /**
     * Set true by any non-empty page and false by an empty one, so load-more continues until a
     * request returns nothing rather than comparing against the page size.
     */
    private boolean hasMoreData;
    private String uploadFilePath;
    /**
     * Zero-based page index: onRefresh resets it, onloading increments it, and a failed load steps
     * it back.
     */
    private int pageIndex;
    /**
     * Page size sent with each loadAlbumList request.
     */
    private int offset = 20;
    private List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    private boolean isLongClick;

    public static void actives(Context context, String uid) {
        Intent intent = new Intent(context, CloudAlbumActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("gg","oncreate");
        setContentView(R.layout.activity_cloud_album);
        // The logged-in user, compared against uid by isOtherUser.
        mLoginUser = Controller.getInstance(mContext).getUser();
        uid = getIntent().getStringExtra(EXTRA_UID);
        initView();
    }

    private void initView() {
        setBarTitle("相册");
        setBackClick();
        mRightTitleTv = (TextView) findViewById(R.id.tv_right_title);
        mRightTitleTv.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Worked out once here and passed to the adapter, which is built later.
        isSelfUser = !isOtherUser();

        refreshLayout.setOnRefreshListener(this);
        // The wait dialog is hidden in initData's callback.
        showWaitDialog();
        initData();
    }

    private boolean isOtherUser() {
        // Compares the two uids as integers rather than as strings.
        return StringUtils.toInt(uid) != StringUtils.toInt(mLoginUser.getUid());
    }

    private void initData() {
        mRequest.loadAlbumList(uid, pageIndex, offset, new ResultCallback<AlbumListResult>() {
            @Override
            public void onCallback(AlbumListResult result) {
                hideWaitDialog();
                // The adapter is created on the first response, even a failed one, and wraps
                // albumInfos; later callbacks update that list and call notifyDataSetChanged.
                if (mAdapter == null) {
                    mAdapter = new CloudAlbumAdapter(isSelfUser, albumInfos);
                    mAdapter.setOnItemClickListener(CloudAlbumActivity.this);
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemLongClickListener(CloudAlbumActivity.this);
                }
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        // An empty page switches load-more off.
                        hasMoreData = false;
                        ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
                        refreshLayout.endLoading();
                        // An empty first page also clears any photos shown before and ends the
                        // refresh.
                        if (pageIndex == 0) {
                            albumInfos.clear();
                            mAdapter.notifyDataSetChanged();
                            refreshLayout.endRefresh();
                        }
                        if (pageIndex == 0 && isOtherUser()) {

                        }
                    } else {
                        hasMoreData = true;
                        List<AlbumInfo> mAlbumList = result.getResult_data();
                        // Later pages append and end loading; page 0 replaces the list and ends
                        // the refresh.
                        if (pageIndex>0){
                            albumInfos.addAll(mAlbumList);
                            mAdapter.notifyDataSetChanged();
                            LogUtils.e(mTag,""+albumInfos.size());
                            refreshLayout.endLoading();
                        }else {
                            albumInfos.clear();
                            albumInfos.addAll(mAlbumList);
                            mAdapter.notifyDataSetChanged();
                            refreshLayout.endRefresh();
                        }
                    }
                } else {
                    if (pageIndex > 0) {
                        // Step back so the next load-more asks for the same page again.
                        pageIndex = pageIndex - 1;
                        refreshLayout.endLoading();
                    } else {
                        refreshLayout.endRefresh();
                    }
                    // Network errors are not reported here; other failures show the server
                    // message.
                    if (!result.isNetworkErr())
                        ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    public void toAddPhoto(boolean isLongClick) {
        // Stored before the picker dialog opens.
        this.isLongClick = isLongClick;
        BottomDialog dialog = new BottomDialog(mContext);
        dialog.show();
    }

    @Override
    protected boolean hasNeedCut() {
        return false;
    }

    @Override
    protected void getBundleInfo(Bitmap bitmap, Uri uri) {
        // Each upload overwrites the same user_album_.jpeg file at the root of external storage,
        // and uploadFilePath points to it.
        ImageUtils.saveBitmap(Environment.getExternalStorageDirectory(), "user_album_.jpeg", bitmap);
        uploadFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "user_album_.jpeg";
        int degree = getImageAngle(uri);
        // If MediaStore reports a nonzero orientation, for example 90, a rotated copy overwrites
        // the same file, so the upload reads the rotated image.
        if (degree != 0) {
            Bitmap bitmap1 = ImageUtils.rotaingImageView(bitmap, degree);
            ImageUtils.saveBitmap(Environment.getExternalStorageDirectory(), "user_album_.jpeg", bitmap1);
        }
        showWaitDialog();
        ImageUploadManager imageUploadManager = new ImageUploadManager(mContext, mRequest);
        // The upload key is derived from uid by getVideoThumbnailMd5Key.
        String key = imageUploadManager.getVideoThumbnailMd5Key(uid);
        imageUploadManager.upload(uploadFilePath, key, new ImageUploadManager.UploadCallBack() {
            @Override
            public void onFail() {
                // On failure the dialog is hidden and no message is shown.
                hideWaitDialog();
            }

            @Override
            public void onComplete(String key, String imageUrl) {
                // The wait dialog stays up until saveAlbumData's callback hides it.
                saveAlbumData(key, imageUrl);
            }
        });
    }

    private void saveAlbumData(String key, final String imageUrl) {
        // The local entry starts with the uploaded image URL and gets its album_id from the server
        // response before being appended.
        final AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setImage_url(imageUrl);
        // Registers the uploaded key with two empty string arguments.
        mRequest.saveAlbumData(key,"","", new ResultCallback<AlbumResult>() {
            @Override
            public void onCallback(AlbumResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    AlbumInfo result_data = result.getResult_data();
                    String album_id = result_data.getAlbum_id();
                    albumInfo.setAlbum_id(album_id);
                    albumInfos.add(albumInfo);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void toDelPhoto(final AlbumInfo item) {
        // Only the album owner gets a dialog; for anyone else the call does nothing.
        if (isSelfUser) {
            YSXDialogFragment create = new YSXDialogFragment.Builder(mContext).setContent("确定要删除吗?")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deletePhoto(item);
                        }
                    }).setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }

                    }).create();
            // Built with no anchor view.
            Dialog dialog = create.createDialog(mContext, null, false);
            dialog.show();
        }
    }

    private void deletePhoto(final AlbumInfo item) {
        showWaitDialog();
        mRequest.delUserAlbum(item.getAlbum_id(), new ResultCallback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // Removal is left to the adapter and happens only after the server confirms.
                    mAdapter.removeAlbum(item);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the response replace the list.
        pageIndex = 0;
        initData();
    }

    @Override
    public void onloading() {
        // Relies on the flag from the last response; an empty page turns further requests into a
        // toast.
        if (hasMoreData) {
            pageIndex = pageIndex + 1;
            initData();
        }else{
            refreshLayout.endLoading();
            ToastUtil.showToast(mContext, R.string.no_more_data, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnItemClick(View view, int position) {
        if (!isOtherUser()) {
            // For the owner, the position equal to the list size is the add slot: with 5 photos,
            // position 5 opens the picker and positions 0 to 4 open a preview.
            if (position == albumInfos.size()) {
                toAddPhoto(false);
            } else {
                AlbumInfo item = albumInfos.get(position);
                ShowBigAvatarDialog dialog = new ShowBigAvatarDialog(mContext);
                dialog.showDialog(item.getImage_url());
            }

        } else {
            // For another user's album, every position opens a preview.
            AlbumInfo item = albumInfos.get(position);
            new ShowBigAvatarDialog(mContext).showDialog(item.getImage_url());
        }
    }

    @Override
    public boolean OnLongItemClick(View view, int position) {
        if (!isOtherUser()) {
            // The add slot is skipped, since it has no entry in albumInfos.
            if (position != albumInfos.size()) {
                AlbumInfo item = albumInfos.get(position);
                if (item != null) {
                    // Only entries whose album_id converts to a nonzero number offer deletion.
                    if (StringUtils.toInt(item.getAlbum_id()) != 0)
                        toDelPhoto(item);
                }
            }
        } else {
            // This branch still goes through toDelPhoto, which shows nothing unless isSelfUser is
            // true.
            AlbumInfo item = albumInfos.get(position);
            if (item != null) {
                if (StringUtils.toInt(item.getAlbum_id()) != 0)
                    toDelPhoto(item);
            }
        }
        // Returns true after handling the long press.
        return true;
    }

    /**
     * Reads the file path and orientation columns for the URI from the content resolver. It
     * returns 0 if there is no cursor, a column is missing, there is no row, the path is null or
     * the orientation is blank; otherwise the orientation text is parsed, so "90" gives 90.
     */
    private int getImageAngle(Uri mImageCaptureUri) {
        String filePath = null;
        int angle = 0;
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);
        if (cursor != null) {
            String orientation = null;
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int orientationIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
            // Both columns must exist and the cursor must have a first row before either value is
            // read.
            if (cursor.moveToFirst() && dataIndex >= 0 && orientationIndex >= 0) {
                filePath = cursor.getString(dataIndex);
                orientation = cursor.getString(orientationIndex);
            }
            // The cursor is closed before the values are used.
            cursor.close();
            if (filePath != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                if (orientation != null && !"".equals(orientation)) {
                    angle = Integer.parseInt(orientation);
                }
            }
        }
        return angle;
    }




}
