package com.lorratec.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorratec.R;

/**
 * Contribution rank row of a user's page (top three avatars iv_rank_one/two/three and the
 * rank_line divider), filled and wired by the page.
 */
public class RankView extends RelativeLayout {

    public RankView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_person_rank, this);
    }
}
