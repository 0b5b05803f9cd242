/*
 * Lists live-room identities, one row each with avatar, nick and a button labelled restore
 * authority in admin mode or lift mute otherwise. setData copies the given list and refreshes it.
 * Tapping a row's button removes that identity from the adapter's own list and hands it to the
 * IdentityItemCallBack, so a callback must be set before taps have any effect.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.CircleImageView;
import com.lorratec.xmpp.XmppLiveIdentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播管理权限的适配器
 */
public class ManagerPowerAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<XmppLiveIdentity> mIdentities;
	private IdentityItemCallBack mCallBack;
	/**
	 * Fixed at construction; chooses the button label for every row.
	 */
	private boolean isAdmin;// 是否是管理权限

	public ManagerPowerAdapter(Context context,boolean isFromAdmin) {
		mContext = context;
		isAdmin=isFromAdmin;
	}

	public void setData(List<XmppLiveIdentity> names) {
		// Copies into a new list, so the removals made on tap leave the caller's list untouched.
		mIdentities = new ArrayList<XmppLiveIdentity>();
		mIdentities.addAll(names);
		notifyDataSetChanged();
	}
	
	public void setCallback(IdentityItemCallBack callBack){
		mCallBack=callBack;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getCount() {
		return mIdentities != null ? mIdentities.size() : 0;
	}

	@Override
	public XmppLiveIdentity getItem(int position) {
		return mIdentities != null ? mIdentities.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_manager_power, null);
			viewHolder.cirUserIcon = (CircleImageView) convertView.findViewById(R.id.ic_avatar);
			viewHolder.tvUserNick = (TextView) convertView.findViewById(R.id.tv_user_nick);
			viewHolder.btnCancel = (Button) convertView.findViewById(R.id.btn_cancel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		XmppLiveIdentity data=getItem(position);
		// getExtend().getUser() is read without null checks, so every identity must carry both for
		// the row to bind.
		ImageUtils.getImageLoader().displayImage(data.getExtend().getUser().getHeadimg(), viewHolder.cirUserIcon);
		viewHolder.tvUserNick.setText(data.getUserNick());
		if(isAdmin){
			viewHolder.btnCancel.setText(R.string.restore_authority);//恢复权限
		}else{
			viewHolder.btnCancel.setText(R.string.live_cancel_block);//解除禁言
		}
		// A new listener is bound on every bind, so a recycled row's button acts on the identity
		// it now shows, not the one it held before.
		viewHolder.btnCancel.setOnClickListener(new onReinitIdentityListener(data));
		return convertView;
	}

	static class ViewHolder {
		CircleImageView cirUserIcon;
		TextView tvUserNick;
		Button btnCancel;
	}

	private class onReinitIdentityListener implements View.OnClickListener {
		private XmppLiveIdentity mItem;

		public onReinitIdentityListener(XmppLiveIdentity item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {
			// With no callback set the tap does nothing and the row stays in the list.
			if(mCallBack!=null){
				// List.remove(Object) drops the first element equal to mItem; the list refreshes
				// before the callback runs, so the row is already gone when the caller reacts.
				mIdentities.remove(mItem);
				notifyDataSetChanged();
				mCallBack.onItemRestpose(mItem);
			}
		}
	}
	
	public interface IdentityItemCallBack{
		public void onItemRestpose(XmppLiveIdentity item);
	}
}
