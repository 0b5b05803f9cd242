/*
 * Offers five share targets in a grid inside a bottom-docked, full-width dialog. initData builds
 * two parallel lists in the same order, one of labels and one of icon resource ids, and initView
 * hands both to the adapter, so initData must run first. A tap reports only the grid position to
 * the registered GridItemOnClickListener, and the caller maps that index back using the same
 * order.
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
import com.lorratec.adapter.LiveShareAdapter;

import java.util.ArrayList;
import java.util.List;


public class BbtvLiveShareDailog extends Dialog {
    private Context mContext;
    private GridView mGridView;

    /**
     * Index-aligned with mListMediaResource: entry i of each describes the same grid cell.
     */
    private List<String> mListMedia;
    private List<Integer> mListMediaResource;
    private LiveShareAdapter mShareAdapter;
    private GridItemOnClickListener mListener;

    public BbtvLiveShareDailog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        this.setCanceledOnTouchOutside(true);
        initData();
        initView();
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = m.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(p);
    }

    private void initData() {
        String weixin=mContext.getString(R.string.umeng_socialize_text_weixin_key);
        String weixinCircle=mContext.getString(R.string.umeng_socialize_text_weixin_circle);
        String qqZone=mContext.getString(R.string.umeng_socialize_text_qq_zone_key);
        String sina=mContext.getString(R.string.umeng_socialize_text_sina_key);
        String qq=mContext.getString(R.string.umeng_socialize_text_qq_key);


        // Insertion order fixes the grid positions 0 to 4. Reordering one list without the other
        // mismatches labels and icons, and any caller that reads positions would also be affected.
        mListMedia=new ArrayList<>();
        mListMedia.add(weixin);
        mListMedia.add(weixinCircle);
        mListMedia.add(qqZone);
        mListMedia.add(sina);
        mListMedia.add(qq);

        mListMediaResource=new ArrayList<>();
        mListMediaResource.add(R.drawable.umeng_socialize_wechat);
        mListMediaResource.add(R.drawable.umeng_socialize_wxcircle);
        mListMediaResource.add(R.drawable.umeng_socialize_qzone_on);
        mListMediaResource.add(R.drawable.umeng_socialize_sina_on);
        mListMediaResource.add(R.drawable.umeng_socialize_qq_on);
    }

    private void initView() {
        setContentView(R.layout.dialog_live_share);
        mGridView= (GridView) findViewById(R.id.gridview);

        mShareAdapter=new LiveShareAdapter();
        mShareAdapter.setData(mListMedia,mListMediaResource);
        mGridView.setAdapter(mShareAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before setListener, or with a null listener, are ignored. The dialog stays
                // open either way, since nothing here dismisses it.
                if(mListener!=null){
                    mListener.onItemClick(position);
                }
            }
        });
    }

    public void setListener(GridItemOnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface  GridItemOnClickListener{
        /**
         * Receives the tapped cell's position, which indexes both lists built in initData.
         */
        public void onItemClick(int position);
    }
}
