/*
 * Shows a room's admin list and muted-member list in one ListView, inside a dialog docked to the
 * bottom or right edge of the screen. setTitleState should run first. For the owner it shows two
 * tabs with admin selected; for anyone else it hides the tabs and shows only the muted list.
 * setAdminData and setBlockData fill two ManagerPowerAdapter instances but swap the ListView's
 * adapter only when that list is on screen; otherwise the data waits for a tab click. An empty
 * list on screen is replaced by a CommonNoDataAdapter, and item callbacks from either adapter pass
 * through onItemRestpose to the outer ManagerPowerCallBack.
 */
package com.lorratec.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.CommonNoDataAdapter;
import com.lorratec.adapter.ManagerPowerAdapter;
import com.lorratec.xmpp.XmppLiveIdentity;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * @description 管理员权限列表弹窗
 */

public class BBtvManagerPowerDialog extends Dialog implements View.OnClickListener,ManagerPowerAdapter.IdentityItemCallBack {


    private ImageButton mIbtnClose;

    private LinearLayout mLlTitleAdmin;
    private LinearLayout mLlTitleBlock;
    private TextView mTvTitleAdmin;
    private TextView mTvTitleBlock;
    private ListView mLvManagerPower;

    private ManagerPowerAdapter mAdminAdapter;
    private ManagerPowerAdapter mBlockAdapter;
    private Context mContext;
    private ManagerPowerCallBack mCallBack;
    private TextView mTvBlock;
    /**
     * Role given to setTitleState; setBlockData compares it with owner to decide whether the muted
     * list appears without a tab click.
     */
    private Affiliation mUserAffiliation;

    /**
     * Bottom-docked variant covering the full display width and half its height, so a 1080x1920
     * display gives a 1080x960 window at 0.9 opacity.
     */
    public BBtvManagerPowerDialog(Context context){
        super(context, R.style.MyDialogStyleBottom_Live);
        mContext=context;
        this.setCanceledOnTouchOutside(true);
        initView();
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.9f;
        p.width = m.getDefaultDisplay().getWidth();
        p.height = m.getDefaultDisplay().getHeight() / 2;
        dialogWindow.setAttributes(p);
    }

    /**
     * Right-docked variant with half the display width and the full height, so a 1080x1920 display
     * gives a 540x1920 window.
     */
    public BBtvManagerPowerDialog(Context context, boolean isVertical){
        super(context, R.style.MyDialogStyleBottom_Right);
        mContext=context;
        this.setCanceledOnTouchOutside(true);
        initView();
        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.RIGHT;
        p.alpha = 0.9f;
        p.width = m.getDefaultDisplay().getWidth()/2;
        p.height = m.getDefaultDisplay().getHeight();
        dialogWindow.setAttributes(p);
    }

    private void initView(){
        setContentView(R.layout.dialog_manager_power);

        mLlTitleAdmin= (LinearLayout) findViewById(R.id.ll_live_admin);
        mLlTitleBlock= (LinearLayout) findViewById(R.id.ll_live_block);
        mTvTitleAdmin= (TextView) findViewById(R.id.tv_live_admin);
        mTvTitleBlock= (TextView) findViewById(R.id.tv_live_block);
        mTvBlock= (TextView) findViewById(R.id.tv_block);

        mLlTitleAdmin.setOnClickListener(this);
        mLlTitleBlock.setOnClickListener(this);


        mIbtnClose=(ImageButton) findViewById(R.id.ibtn_dialog_close);
        mLvManagerPower=(ListView) findViewById(R.id.lv_manager_power);

        // The true/false flag is the only difference between the two adapters. Both report item
        // actions back to this dialog, and the admin adapter is shown first.
        mAdminAdapter=new ManagerPowerAdapter(mContext,true);
        mAdminAdapter.setCallback(this);
        mBlockAdapter=new ManagerPowerAdapter(mContext,false);
        mBlockAdapter.setCallback(this);
        mLvManagerPower.setAdapter(mAdminAdapter);

        mIbtnClose.setOnClickListener(this);
    }

    /**
     * 设置下所有Title
     * @param affiliation 本人在房间的角色
     */
    public void setTitleState(Affiliation affiliation){
        // Stored so setBlockData can tell the owner's tabbed mode from the single-list mode.
        mUserAffiliation=affiliation;

        // Only the owner gets tab headers. The admin tab starts selected, and setAdminData and
        // onClick read that state through isSelected.
        if(affiliation==Affiliation.owner){
            mLlTitleAdmin.setVisibility(View.VISIBLE);
            mLlTitleBlock.setVisibility(View.VISIBLE);
            mTvTitleAdmin.setSelected(true);
            mTvTitleBlock.setSelected(false);
            mTvBlock.setVisibility(View.GONE);
        }else {
            // A visible mTvBlock marks the non-owner mode, which setBlockData and onItemRestpose
            // test instead of the stored role.
            mTvBlock.setVisibility(View.VISIBLE);
            mLlTitleAdmin.setVisibility(View.GONE);
            mLlTitleBlock.setVisibility(View.GONE);
        }
    }

    public void setCallBack(ManagerPowerCallBack callback){
        mCallBack=callback;
    }

    /**
     * 设置管理员列表
     */
    public void setAdminData(List<XmppLiveIdentity> data){

        // Null or empty data clears mAdminAdapter and shows the empty-state view only while the
        // admin tab is selected.
        if(data==null||data.size()==0) {
            // A null list is replaced by an empty one, so the adapter's count drops to zero and a
            // later admin-tab click shows the empty-state view.
            mAdminAdapter.setData(data==null?new ArrayList<XmppLiveIdentity>():data);
            if(mTvTitleAdmin.isSelected()){
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext,0));
            }
        }else{
            mAdminAdapter.setData(data);

            if(mTvTitleAdmin.isSelected()){
                mLvManagerPower.setAdapter(mAdminAdapter);
            }
        }
    }

    /**
     * 设置禁言列表
     */

    public void setBlockData(List<XmppLiveIdentity> data){

        if(data==null||data.size()==0) {
            // In non-owner mode the muted list is always on screen. For the owner the empty view
            // appears only while the block tab is selected.
            if(mTvBlock!=null&&mTvBlock.getVisibility()==View.VISIBLE){
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext,0));
            }else if(mTvTitleBlock.isSelected()){
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext, 0));
            }
        }else {
            mBlockAdapter.setData(data);

            // Non-owners have no tabs, so the block list is shown at once. The owner sees it only
            // while the block tab is selected.
            if(mUserAffiliation!=Affiliation.owner||mTvTitleBlock.isSelected()) {
                mLvManagerPower.setAdapter(mBlockAdapter);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if(v==mIbtnClose){
            dismiss();
        }else if(v==mLlTitleAdmin){
            // Each tab click sets both selected flags, then shows that tab's adapter if it has
            // rows or the empty-state view if it has none.
            mTvTitleAdmin.setSelected(true);
            mTvTitleBlock.setSelected(false);
            if(mAdminAdapter.getCount()>0) {
                mLvManagerPower.setAdapter(mAdminAdapter);
            }else {
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext, 0));
            }
        }else if(v==mLlTitleBlock){
            mTvTitleAdmin.setSelected(false);
            mTvTitleBlock.setSelected(true);
            if(mBlockAdapter.getCount()>0) {
                mLvManagerPower.setAdapter(mBlockAdapter);
            }else {
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext, 0));
            }
        }
    }

    @Override
    public void onItemRestpose(XmppLiveIdentity identity) {
        // Runs when either adapter reports an item action. Whichever list is on screen is checked,
        // an empty one is replaced by the empty-state view, and then the event is forwarded.
        if(mTvBlock!=null&&mTvBlock.getVisibility()==View.VISIBLE){

            if(mBlockAdapter.getCount()==0){
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext, 0));
            }
        }else if(mTvTitleAdmin.isSelected()){

            if(mAdminAdapter.getCount()==0){
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext, 0));
            }
        }else {
            // Reached by the owner while the block tab is selected.
            if(mBlockAdapter.getCount()==0){
                mLvManagerPower.setAdapter(new CommonNoDataAdapter(mContext, 0));
            }

        }

        // The outer listener is optional; without one the event only refreshes this dialog.
        if(mCallBack!=null){
            mCallBack.onItemRestpose(identity);
        }
    }


    /**
     * 提供一个接口对禁言列表成员的解除进行回调
     */
    public interface ManagerPowerCallBack{
        /**
         * Receives the member whose entry raised the item callback in either list.
         */
        void onItemRestpose(XmppLiveIdentity identity);
    }
}
