/*
 * Manages five tab fragments that share the flContent container. The constructor adds all five in
 * one committed transaction. setCurrentPage then switches tabs by hiding every fragment and
 * showing the one for a position. The fragments are never removed or recreated, so each keeps its
 * state while hidden, and setCurrentPage relies on the activity stored by the constructor.
 */
package com.lorratec.tools;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lorratec.R;
import com.lorratec.fragment.EmptyFragment;
import com.lorratec.fragment.HomeFragment;
import com.lorratec.fragment.NewActivityFragment;
import com.lorratec.fragment.UserCenterFragment;
import com.lorratec.fragment.VideoFragment;

public class FragmentCotroller {
	public HomeFragment homeHotFragment;
	public VideoFragment videoFragment;
	public EmptyFragment emptyFragment;
	public NewActivityFragment newActivityFragment;
	public UserCenterFragment userCenterFragment;
	public FragmentActivity activity;

	
	public FragmentCotroller(FragmentActivity activity) {
		
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if (homeHotFragment == null) {
			homeHotFragment = new HomeFragment();
		}
		if (videoFragment == null) {
			videoFragment = new VideoFragment();
		}
		if (emptyFragment==null) {
			emptyFragment = new EmptyFragment();
		}
		if (newActivityFragment==null) {
			newActivityFragment =new NewActivityFragment();
		}
		if (userCenterFragment==null) {
			userCenterFragment = new UserCenterFragment();
		}
			
		// All five are added to the same container, so they are visible together until
		// setCurrentPage first runs.
		transaction.add(R.id.flContent, homeHotFragment);
		transaction.add(R.id.flContent, videoFragment);
		transaction.add(R.id.flContent, emptyFragment);
		transaction.add(R.id.flContent, newActivityFragment);
		transaction.add(R.id.flContent, userCenterFragment);
		
		transaction.commit();
		this.activity=activity;
	}
	
	
	public void setCurrentPage(int position) {
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.hide(homeHotFragment);
		transaction.hide(videoFragment);
		transaction.hide(emptyFragment);
		transaction.hide(newActivityFragment);
		transaction.hide(userCenterFragment);
		// Position 0 shows homeHotFragment, 1 videoFragment, 2 emptyFragment, 3
		// newActivityFragment and 4 userCenterFragment; any other value leaves every fragment
		// hidden.
		switch (position) {
		case 0:
			transaction.show(homeHotFragment);
			break;
		case 1:
			transaction.show(videoFragment);
			break;
		case 2:
			transaction.show(emptyFragment);
			break;
		case 3:
			transaction.show(newActivityFragment);
			break;
		case 4:
			transaction.show(userCenterFragment);
			break;
		}
		transaction.commit();
	}

}
