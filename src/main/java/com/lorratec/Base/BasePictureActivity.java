/*
 * Drives a three-step result flow: camera or album, then a square Crop, then onImagePicked. Each
 * step's result arrives in onActivityResult under its own request code and starts the next step.
 * The camera file's Uri is kept in a field and saved with the instance state, because the result
 * comes back after the camera app has run.
 */
package com.lorratec.Base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

import java.io.File;

/**
 * A toolbar screen that takes a photo or picks one from the album, crops it square and hands the
 * bitmap to onImagePicked, as ui.BaseActivity does for the older screens.
 */
public class BasePictureActivity extends BaseActivity {

    private static final int TAKE_PHOTO = 4;
    private static final int SELECT_IMG = 2;
    /**
     * If the activity is recreated while the camera is open, photoUri would be lost without this
     * key, and the camera result would then crop a null Uri.
     */
    private static final String STATE_PHOTO_URI = "photoUri";
    private Uri photoUri;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, photoUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
    }

    protected void openCamera() {
        // It uses one fixed file, so each new photo overwrites the previous one.
        photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpeg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    protected void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, SELECT_IMG);
    }

    protected void onImagePicked(Bitmap photo) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The album branch tests only that data is present, not resultCode; a cancelled pick
        // usually comes back with null data and is ignored.
        if (requestCode == SELECT_IMG && data != null) {
            beginCrop(data.getData());
        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // The camera writes to EXTRA_OUTPUT and may return no data, so the saved photoUri is
            // used instead of the intent.
            beginCrop(photoUri);
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            try {
                // This decodes the cropped file at full size; any failure, for example a missing
                // file, is only shown as a toast.
                onImagePicked(MediaStore.Images.Media.getBitmap(getContentResolver(), Crop.getOutput(data)));
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
        // super is called after the handling so that fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void beginCrop(Uri source) {
        // The crop output is always the same cache file, so a new crop replaces the last one.
        Crop.of(source, Uri.fromFile(new File(getCacheDir(), "cropped"))).asSquare().start(this);
    }
}
