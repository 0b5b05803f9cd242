/*
 * Shows one comment row with avatar, nickname, sex icon, time and comment text, read from a string
 * map. Every constructor runs init, which inflates the row and looks up its views, and setData
 * fills them from the keys "user_head", "nick", "swx", "datetime" and "pl".
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class NewVideoDisplayCommentLayout extends FrameLayout{

    private View view;
    private CircleImageView iv_user_head;
    private  TextView tv_nick;
    private ImageView iv_sex;
    private TextView tv_datetime;
    private TextView tv_pl_info;

    public NewVideoDisplayCommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NewVideoDisplayCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewVideoDisplayCommentLayout(Context context) {
        super(context);
        init();
    }

    public void init(){
        // Inflating with this as root attaches the row to this frame, so view is this frame and
        // the lookups search its children.
        view = View.inflate(getContext(), R.layout.item_new_video_pl, this);
        iv_user_head = (CircleImageView) view.findViewById(R.id.iv_user_head);
        tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
        tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
        tv_pl_info = (TextView) view.findViewById(R.id.tv_pl_info);
    }

    public void setData(Map<String,String> map){
        // user_head and swx are dereferenced, so the map must hold non-null values for both; a
        // missing nick, datetime or pl just leaves that text empty.
        String user_head = map.get("user_head");
        ImageLoader.getInstance().displayImage(user_head.toString(), iv_user_head, ImageUtils.getAvatarOptions());
        tv_nick.setText(map.get("nick"));
        String swx = map.get("swx").toString();
        // Only "2" picks the male icon; every other value shows the female icon, set as background
        // rather than as image.
        if (swx.equals("2")) {
            iv_sex.setBackgroundResource(R.drawable.sex_man_1);
        }else{
            iv_sex.setBackgroundResource(R.drawable.sex_women_1);
        }
        tv_datetime.setText(map.get("datetime"));
        tv_pl_info.setText(map.get("pl"));
    }
}
