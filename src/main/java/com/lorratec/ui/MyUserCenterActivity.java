/*
 * Hosts the user-centre fragment in a container built in code rather than from a layout file. The
 * container is given a resource id so that the fragment transaction can target it. A new fragment
 * then replaces the container's contents with a fade transition.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.lorratec.R;
import com.lorratec.fragment.UserCenterFragment;

/**
 * 个人中心
 */
public class MyUserCenterActivity extends BaseActivity {
    public static void actives(Context context) {
        Intent intent = new Intent(context, MyUserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is set before setContentView and before the transaction, because replace looks
        // the container up by this id.
        FrameLayout contentFl = new FrameLayout(mContext);
        contentFl.setId(R.id.my_user_center);
        setContentView(contentFl);
        Fragment mFragment = new UserCenterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!mFragment.isAdded()) {
            ft.replace(contentFl.getId(), mFragment, "fragment")
                    .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }
}
