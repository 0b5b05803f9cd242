/*
 * Shows the avatars of the audience in a live room. It keeps two lists in step, users and their
 * ids, at matching indexes. addAudience inserts at the front and skips ids already present, so the
 * newest arrival shows first; removals delete the same index from both lists. changeAudience
 * updates a listed user's affiliation in place without redrawing. Rows carry the base class's
 * click tag, and getAudience maps a clicked position back to its user.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ds.xmpp.extend.node.Extend;
import com.ds.xmpp.extend.node.XmppUser;
import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.lorratec.tools.LogUtils;
import com.lorratec.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;

/**
 * 
 * 功能描述: 观众适配器
 * 
 */
public class AudienceOnlineAdapter extends BaseRecyclerAdapter<Extend, RecyclerView.ViewHolder> {
	/**
	 * Index i here and in mListAudienceIds always names the same audience member, because every
	 * add, remove and reset touches both lists.
	 */
	private List<XmppUser> mListAudiences;
	private List<String> mListAudienceIds;
	private Context mContext;

	public AudienceOnlineAdapter(Context context) {
		mContext = context;
		mListAudiences = new ArrayList<>();
		mListAudienceIds = new ArrayList<>();
	}

	/** 新增观众 */
	public void addAudience(XmppUser audience, String id) {
		// A duplicate id is ignored, so a repeated join event for someone already listed changes
		// nothing.
		if(!mListAudienceIds.contains(id)) {
			// This position is only logged; the new entry always goes in at index 0.
			int position = mListAudiences.size();
			LogUtils.e("position = "+position);
			mListAudiences.add(0, audience);
			mListAudienceIds.add(0, id);
			// A full redraw, because inserting at 0 shifts every row's position.
			notifyDataSetChanged();
		}
	}
	/**
	 * @param affiliation 职位
	 */
	public void changeAudience(Affiliation affiliation,String id){
		if(mListAudienceIds.contains(id)){
			// The add check keeps ids unique, so lastIndexOf finds the same entry indexOf would.
			int position = mListAudienceIds.lastIndexOf(id);
			XmppUser audience =  mListAudiences.get(position);
			audience.setAffiliation(affiliation);
		}
	}
	/** 移除观众 */
	public void removeAudience(XmppUser audience) {
		// indexOf matches with XmppUser.equals. A user who is not listed gives -1, and remove(-1)
		// throws IndexOutOfBoundsException.
		int index = mListAudiences.indexOf(audience);
		mListAudiences.remove(index);
		mListAudienceIds.remove(index);
		notifyItemRemoved(index);
	}
	public void removeAudience(String userId) {
		// Matches on uid with userId.equals, so a null userId throws NullPointerException.
		for(int i=0;i<mListAudiences.size();i++){
			XmppUser xmppUser = mListAudiences.get(i);
			if(userId.equals(xmppUser.getUid())){
				removeAudience(xmppUser);
			}
		}
	}
	public void removeAllAudience() {
		// Both lists are replaced together, which keeps their indexes paired.
		mListAudienceIds=new ArrayList<>();
		mListAudiences = new ArrayList<>();
	}

	/**
	 * 功能描述: 返回指定索引位置的观众
	 */
	public XmppUser getAudience(int posIndex) {
		return mListAudiences.get(posIndex);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		setOnclick(holder.itemView, position);
		XmppUser audience = mListAudiences.get(position);
		XmppExtendHolder mHolder = (XmppExtendHolder) holder;
		if (audience != null) {
			ImageLoader.getInstance().displayImage(audience.getHeadimg(), mHolder.mCivUserIcon, ImageUtils.getAvatarOptions());
		}
	}

	@Override
	public int getItemCount() {

		return mListAudiences.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the item layout's own root layout params are not applied.
		View view = View.inflate(parent.getContext(), R.layout.item_user_head, null);
		XmppExtendHolder holder = new XmppExtendHolder(view);

		return holder;
	}

	public class XmppExtendHolder extends RecyclerView.ViewHolder {
		public CircleImageView mCivUserIcon;

		public XmppExtendHolder(View itemView) {
			super(itemView);
			mCivUserIcon = (CircleImageView) itemView.findViewById(R.id.imageview);
		}
	}

}
