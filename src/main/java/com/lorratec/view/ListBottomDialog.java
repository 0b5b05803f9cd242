/*
 * Shows a list of strings in a dialog pinned to the bottom of the screen at full display width and
 * 0.8 alpha, and reports the tapped row's position to an OnMenuItemClick. The adapter is created
 * in the constructor, so setData can be called any time after construction; taps outside the
 * dialog cancel it.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorratec.R;
import com.lorratec.adapter.StringAdapter;

import java.util.List;

public class ListBottomDialog extends Dialog {
    private ListView mLvMenu;
    private StringAdapter mAdapter;
    private Context mContext;
    private OnMenuItemClick mOnMenuItemClick;

    public ListBottomDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        mContext = context;
        setCanceledOnTouchOutside(true);
        initView();
        Window dialogWindow = getWindow();
        WindowManager wm = dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        lp.alpha = 0.8f; // 透明度
        // The width is read from the default display once at construction and is not recomputed
        // later, for example after rotation.
        lp.width = wm.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        setContentView(R.layout.layout_bottom_dialog);

        mLvMenu = (ListView) findViewById(R.id.lv_menu);
        mAdapter = new StringAdapter(mContext);
        mLvMenu.setAdapter(mAdapter);
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Taps before a listener is set are ignored; the list position is passed through
                // unchanged.
                if (mOnMenuItemClick != null) {
                    mOnMenuItemClick.onItemClick(position);
                }
            }
        });
    }

    public void setData(List<String> strings) {
        mAdapter.setData(strings);
    }

    public void setOnMenuItemClick(OnMenuItemClick onMenuItemClick) {
        this.mOnMenuItemClick = onMenuItemClick;
    }

    public interface OnMenuItemClick {
        void onItemClick(int position);
    }
}
