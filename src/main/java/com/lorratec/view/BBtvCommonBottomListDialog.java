/*
 * Bottom sheet menu that lists text items in a ListView through BottomListAdapter, with a cancel
 * row that dismisses. setData(boolean, Affiliation) builds the items from the viewer's role, or
 * setData(List) takes any list. A tapped item is matched by text against the master menus array,
 * and its index picks which BottomMenuCallBack method runs before the dialog closes.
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
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.adapter.BottomListAdapter;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class BBtvCommonBottomListDialog extends Dialog implements
        android.view.View.OnClickListener,AdapterView.OnItemClickListener
       {

	private Context mContext;
	private BottomMenuCallBack mCallBack;
	private TextView mTvCancel;
	/**
	 * Master list; onItemClick relies on its order: index 0 invites an anchor, index 1 opens
	 * admin/mute, and any later index reports. The role arrays below must reuse these exact
	 * strings.
	 */
	private String [] menus=new String []{"邀请主播","房管/禁言","举报"};
	private String [] businessMenu=new String []{"邀请主播","房管/禁言"};
	private String [] adminMenu=new String []{"房管/禁言","举报"};
	private String [] commonMenu=new String []{"举报"};

	private List<String > mListData;
	private ListView mLvBottom;
	private BottomListAdapter mAdapter;
	private boolean isBusiness;
	private int mFollowStatus;
	private Affiliation mAffiliation;

	public BBtvCommonBottomListDialog(Context context) {
		super(context, R.style.MyDialogStyleBottom);
		mContext = context;
		setCanceledOnTouchOutside(true);
		initView();
		Window dialogWindow = getWindow();
		WindowManager wm = dialogWindow.getWindowManager();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = wm.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}
	public void setCallBack(BottomMenuCallBack callBack){
		this.mCallBack =callBack;

	}
	/**
	 * Items not found in menus do nothing when tapped, and the dialog stays open.
	 */
	public void setData(List<String> data){
		mListData=new ArrayList<>();
		this.mListData=data;
		mAdapter.setData(mListData);
	}
	public void setFocusStatus(int status){
		this.mFollowStatus=status;
	}
	/**
	 * Business mode gets "invite anchor" and "admin/mute" whatever the affiliation. Otherwise
	 * admin or sa gets "admin/mute" and "report", and every other role, null included, gets only
	 * "report".
	 */
	public void setData(boolean isBussiness, Affiliation affiliation){
		mListData=new ArrayList<>();
		this.isBusiness=isBussiness;
		this.mAffiliation=affiliation;
		if(isBussiness){
			for(int i=0;i<businessMenu.length;i++){
				mListData.add(businessMenu[i]);
			}
		}
		else{
			if(affiliation==Affiliation.admin||affiliation==Affiliation.sa){
				for(int i=0;i<adminMenu.length;i++){
					mListData.add(adminMenu[i]);
				}
			}else{
				for(int i=0;i<commonMenu.length;i++){
					mListData.add(commonMenu[i]);
				}
			}

		}
		mAdapter.setData(mListData);
		// The adapter is told the data changed, so an already shown list redraws with the new
		// items.
		mAdapter.notifyDataSetChanged();
	}
	private void initView() {
		setContentView(R.layout.dialog_common_bottom_list);
		mLvBottom=(ListView)findViewById(R.id.lv_common_bottom_menu);
		mLvBottom.setOnItemClickListener(this);
		mAdapter=new BottomListAdapter(mContext);
		mLvBottom.setAdapter(mAdapter);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mTvCancel) {
			dismiss();
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the item's text is used for matching; its position in this role-specific list
        // differs from its index in menus.
        String menuItem=mListData.get(position);
        for(int i=0;i<menus.length;i++){
            if(menuItem.equals(menus[i])){
                if(i==0){
                    inviteAnchor();
                }
                else if(i==1){
					showListAdminOrBlock();
                } else {
                    reportBusiness();
                }
                // Dismisses after the callback runs, only for an item that matched a menu entry.
                dismiss();
            }

        }
    }
	private  void inviteAnchor(){
		if(mCallBack!=null){
			mCallBack.inviteAnchor();
		}

	}
	private  void followBusiness(){
		if(mCallBack!=null){
			mCallBack.followBusiness();
		}

	}
	private  void showListAdminOrBlock(){
		if(mCallBack!=null){
			mCallBack.showListAdminOrBlock();
		}

	}
	private  void shareBusiness(){
		if(mCallBack!=null){
			mCallBack.shareBusiness();
		}

	}
	private void reportBusiness(){
		if(mCallBack!=null){
			mCallBack.reportBusiness();
		}

	}
	public interface BottomMenuCallBack {
		public void inviteAnchor();
		public void followBusiness();
		public void shareBusiness();
		public void reportBusiness();
		public  void showListAdminOrBlock();

	}
}
