/*
 * Builds a horizontal row with a fixed number of circular 40 dp avatar views once, in the
 * constructor. setData then fills the row from a user list, and getView returns the row for the
 * caller to place.
 */
package com.lorratec.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lorratec.model.User;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A row of the heads of the first ranked users, at most count of them.
 */
public class FindRankItem {
	private final LinearLayout layout;
	private final CircleImageView[] heads;

	public FindRankItem(Context context, int count) {
		layout = new LinearLayout(context);
		heads = new CircleImageView[count];
		int size = AndroidUtils.dip2px(context, 40);
		for (int i = 0; i < count; i++) {
			heads[i] = new CircleImageView(context);
			layout.addView(heads[i], new LinearLayout.LayoutParams(size, size));
		}
	}

	public View getView() {
		return layout;
	}

	public void setData(List<User> users) {
		for (int i = 0; i < heads.length; i++) {
			// Slots past the end of the list are hidden with GONE, and so is every slot when the
			// list is null. For example, count 3 with two users shows two heads.
			boolean shown = users != null && i < users.size();
			heads[i].setVisibility(shown ? View.VISIBLE : View.GONE);
			if (shown) {
				ImageLoader.getInstance().displayImage(users.get(i).getHead_image_url(), heads[i], ImageUtils.getAvatarOptions());
			}
		}
	}
}
