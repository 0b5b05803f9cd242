/*
 * Bottom-anchored, full-width dialog showing a grid of five social share targets, each a label
 * with an icon. The item's grid position is handed to a listener set by the caller.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorratec.R;
import com.lorratec.adapter.ShareGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class BbtvLiveShareDialog extends Dialog{

    private GridView gridView;
    private ShareGridAdapter shareAdapter;
    private List<String> shareNames;
    private List<Integer> shareIcons;
    private Context context;
    private OnShareItemListener listener;

    /**
     * initShareItems must run before initView, because initView passes both lists to the adapter.
     * The window is then pinned to the bottom and stretched to the display width.
     */
    public BbtvLiveShareDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        setCanceledOnTouchOutside(true); // 外部点击取消
        initShareItems();
        initView();
        Window window = getWindow();
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = wm.getDefaultDisplay().getWidth();
        window.setAttributes(params);
    }

    /**
     * Names and icons are parallel lists: index i in each describes the same target, and that
     * index is what onShareItemSelected receives, from 0 to 4.
     */
    private void initShareItems() {
        shareNames = new ArrayList<>();
        shareNames.add(context.getString(R.string.umeng_socialize_text_weixin_key));
        shareNames.add(context.getString(R.string.umeng_socialize_text_weixin_circle));
        shareNames.add(context.getString(R.string.umeng_socialize_text_qq_zone_key));
        shareNames.add(context.getString(R.string.umeng_socialize_text_sina_key));
        shareNames.add(context.getString(R.string.umeng_socialize_text_qq_key));

        shareIcons = new ArrayList<>();
        shareIcons.add(R.drawable.umeng_socialize_wechat);
        shareIcons.add(R.drawable.umeng_socialize_wxcircle);
        shareIcons.add(R.drawable.umeng_socialize_qzone_on);
        shareIcons.add(R.drawable.umeng_socialize_sina_on);
        shareIcons.add(R.drawable.umeng_socialize_qq_on);
    }

    private void initView() {
        setContentView(R.layout.dialog_live_share);
        gridView = (GridView) findViewById(R.id.gridview);
        shareAdapter = new ShareGridAdapter();
        shareAdapter.setData(shareNames, shareIcons);
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before setOnShareItemListener, or after it is given null, are ignored.
                if (listener != null) {
                    listener.onShareItemSelected(position);
                }
            }
        });
    }

    public void setOnShareItemListener(OnShareItemListener listener) {
        this.listener = listener;
    }

    public interface OnShareItemListener {
        void onShareItemSelected(int index);
    }
}
