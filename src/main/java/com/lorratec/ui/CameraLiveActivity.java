/*
 * Hosts a LiveFragment inside a two-page pager next to an EmptyFragment, and opens on the empty
 * page. The back key does not close the screen directly; it asks the live fragment to show its
 * dialog. The torch and rotate callbacks required by LiveFragment.CameraHandleCallBack are empty
 * here.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.lorratec.R;
import com.lorratec.adapter.TabAdapter;
import com.lorratec.fragment.EmptyFragment;
import com.lorratec.fragment.LiveFragment;
import com.lorratec.view.MyViewPager;

import java.util.ArrayList;

public class CameraLiveActivity extends FragmentActivity implements LiveFragment.CameraHandleCallBack{

    protected static final String TAG = "IPCamera";
    public MyViewPager mViewPager;
    private LiveFragment mLiveFragment;
    /**
     * Intent extra key: active writes it and onCreate reads it into mLiveUrl.
     */
    private static final String EXTRA_LIVE_URL = "live_url";
    private String mLiveUrl;
    private boolean isReConnect = false;

    public static void active(Context context, String liveUrl){
        Intent intent = new Intent(context, CameraLiveActivity.class);
        intent.putExtra(EXTRA_LIVE_URL,liveUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_live);
        mLiveUrl = getIntent().getStringExtra(EXTRA_LIVE_URL);
        mViewPager = (MyViewPager) findViewById(R.id.viewpager);
        // Requests an offscreen page limit of zero from the custom pager.
        mViewPager.setOffscreenPageLimit(0);
        ArrayList<Fragment> list = new ArrayList<Fragment>();
        mLiveFragment = new LiveFragment();
        list.add(mLiveFragment);
        list.add(new EmptyFragment());
        mViewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), list));
        // Page 1 is the EmptyFragment; the LiveFragment sits at index 0.
        mViewPager.setCurrentItem(1);
    }
    /**
     * Back asks the live fragment to show its dialog, which closes the screen once confirmed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mLiveFragment.showDialog();
            return true;
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    public void showDialog() {
    }
    @Override
    public void onCameraTorchOn(boolean isTurnOn) {

    }

    @Override
    public void onRotateCamera() {

    }

    @Override
    protected void onDestroy() {
        // Clears the fragment reference before the base class tears down the activity.
        if (mLiveFragment!=null){
            mLiveFragment = null;
        }
        super.onDestroy();

    }

}
