/*
 * Inflates a row layout into this RelativeLayout and fills its three text views from a User: name,
 * click count and address. The views are looked up once in initView, so setLiveData can be called
 * repeatedly to rebind the same row.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.User;

public class ItemLiveView extends RelativeLayout{

    private Context mContext;
    private TextView liveShopeName, livePcount, liveAddress;
    public ItemLiveView(Context context) {
        this(context, null);
    }
    public ItemLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Every constructor chains here, so the layout is inflated once whichever constructor Android
     * or the calling code uses.
     */
    public ItemLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_person_live, this);
        liveShopeName = (TextView) findViewById(R.id.live_shop_name);
        livePcount = (TextView) findViewById(R.id.live_p_count);
        liveAddress = (TextView) findViewById(R.id.live_address);

    }

    public void setLiveData(User mUser) {
        liveShopeName.setText(mUser.getName());
        livePcount.setText(mUser.getClick_num());
        liveAddress.setText(mUser.getAddress());
    }
}
