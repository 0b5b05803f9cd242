/*
 * Caches one affiliation row's avatar, sex icon, name and relieve button. All four are final, so
 * they are set once in the constructor and never pointed at other views.
 */
package com.lorratec.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.view.CircleImageView;

public class AffiliationHolder extends RecyclerView.ViewHolder {
    public final CircleImageView headCiv;
    public final ImageView sexIv;
    public final TextView nameTv;
    public final Button relieveBtn;

    public AffiliationHolder(View itemView) {
        super(itemView);
        headCiv = (CircleImageView) itemView.findViewById(R.id.affiliation_civ_head);
        sexIv = (ImageView) itemView.findViewById(R.id.affiliation_iv_sex);
        nameTv = (TextView) itemView.findViewById(R.id.affiliation_tv_name);
        // The button is only stored; no click listener is set here.
        relieveBtn = (Button) itemView.findViewById(R.id.affiliation_btn_relieve);
    }
}
