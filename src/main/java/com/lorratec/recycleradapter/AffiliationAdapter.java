/*
 * Lists room members from XMPP extensions with avatar, nick and sex icon, plus one action button
 * per row. The button's text and enabled state depend on mType and on the member's affiliation.
 * Mode 1 checks for admins and mode 2 checks for outcasts; any other mode leaves the button as
 * inflated or as last bound. The button carries the base class's click tag, so item listeners
 * receive the button view together with the row position. changeData swaps in a new list and
 * redraws everything.
 */
package com.lorratec.recycleradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.holder.AffiliationHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

public class AffiliationAdapter extends BaseRecyclerAdapter<Extend, AffiliationHolder> {

	/**
	 * Mode fixed at construction: 1 means the button revokes admin rights, 2 means it lifts a ban.
	 */
	private final int mType;

	public AffiliationAdapter(List<Extend> datas, int type) {
		super(datas);
		mType = type;
	}

	@Override public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override public AffiliationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affiliation, parent, false);
		AffiliationHolder holder = new AffiliationHolder(view);
		return holder;
	}

	@Override public void onBindViewHolder(AffiliationHolder holder, int position) {
		Extend item = mDatas.get(position);
		XmppUser user = item.getUser();
		ImageLoader.getInstance().displayImage(user.getHeadimg(), holder.headCiv);
		holder.nameTv.setText(user.getNick());

		// A sex of "1" shows the male icon; any other value, null included, shows the female icon.
		if("1".equals(user.getSex())){
			holder.sexIv.setImageResource(R.drawable.sex_man_1);
		}else{
			holder.sexIv.setImageResource(R.drawable.sex_women_1);
		}

		if(1 == mType) {
			// Example: in mode 1 an admin row shows "解除" and is enabled, while a member no longer
			// admin shows "已解除" and is disabled.
			if(Affiliation.admin == item.getAffiliation()) {
				holder.relieveBtn.setText("解除");
				holder.relieveBtn.setEnabled(true);
			}else{
				holder.relieveBtn.setText("已解除");
				holder.relieveBtn.setEnabled(false);
			}
		}else if(mType==2){
			if(Affiliation.outcast == item.getAffiliation()) {
				holder.relieveBtn.setText("解禁");
				holder.relieveBtn.setEnabled(true);
			}else{
				holder.relieveBtn.setText("已解禁");
				holder.relieveBtn.setEnabled(false);
			}
		}
		// The button is tagged on every bind, whatever the mode.
		setOnclick(holder.relieveBtn, position);
	}

	// 更新数据
	public void changeData(List<Extend> datas){
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}
