/*
 * Shows one page of a paged gift grid. The constructor copies the gifts from index times
 * pageItemCount to the end of the given list, and getCount limits the rows to one page based on
 * the full list size. Each cell shows a price, a currency icon, the gift image and a continuity
 * marker, and stores its position as its view id so getSelectedProduct can map the selected view
 * back to a gift.
 */
package com.lorratec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorratec.R;
import com.lorratec.model.Gift;
import com.lorratec.tools.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 礼物界面
 */
public class GiftAdapter extends BaseAdapter {

	private ArrayList<Gift> mList;
	private Context mContext;
	private View mCurrentSelectView; // 当前选中view
	private int index;
	private int pageItemCount;
	private int totalSize;

	public GiftAdapter(Context context, List<Gift> list, int index,
			int pageItemCount) {
		mContext = context;
		this.index = index;
		this.pageItemCount = pageItemCount;
		mList = new ArrayList<Gift>();
		totalSize = list.size();
		// First gift of this page; with pageItemCount 8 and index 1, copying starts at gift 8.
		int listIndex = index * pageItemCount;
		for (int i = listIndex; i < list.size(); i++) {
			Gift p = list.get(i);
			mList.add(p);

		}
	}

	@Override
	public int getCount() {
		// Every page shows pageItemCount rows except the page numbered totalSize / pageItemCount,
		// which shows the remainder: with 10 gifts and 8 per page, page 0 has 8 rows and page 1
		// has 10 - 8 = 2. pageItemCount must not be zero.
		int pageCount = totalSize / pageItemCount;
		return (index == pageCount) ? (totalSize - pageItemCount * index)
				: pageItemCount;
	}

	@Override
	public Gift getItem(int position) {
		return mList.get(position);
	}

	/**
	 * 获取选中的商品
	 */
	public Gift getSelectedProduct() {
		// Returns null when no view is selected; otherwise it reads the gift at the position that
		// getView stored as the view's id.
		return mCurrentSelectView == null ? null : getItem(mCurrentSelectView
				.getId());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void changeData(ArrayList<Gift> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gift, null);
			holder = new Holder();
			holder.giftImg = (ImageView) convertView.findViewById(R.id.iv_gift);
			holder.giftTypeImg = (ImageView) convertView
					.findViewById(R.id.iv_gift_type);
			// Saved when the cell is inflated, before any bind replaces the icon, so it holds the
			// layout's own currency drawable.
			holder.defaultTypeDrawable = holder.giftTypeImg.getDrawable();
			holder.iv_gift_hit = (ImageView) convertView
					.findViewById(R.id.iv_gift_hit);
			holder.countTv = (TextView) convertView
					.findViewById(R.id.tv_gift_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Gift product = getItem(position);

		holder.countTv.setText(product.getPrice());
		int currency_type = StringUtils.toInt(product.getCurrency_type());
		// Only currency type 2 sets an icon here; any other type gets the layout's original icon.
		if (currency_type == 2) {
			holder.giftTypeImg.setImageResource(R.drawable.diamonds);
		} else {
			holder.giftTypeImg.setImageDrawable(holder.defaultTypeDrawable);
		}

		ImageLoader.getInstance().displayImage(product.getImage(),
				holder.giftImg);

		// A continuity value of "1" shows the marker; any other value hides it.
		if (!product.getContinuity().equals("1")) {
			holder.iv_gift_hit.setVisibility(View.GONE);
		} else {
			holder.iv_gift_hit.setVisibility(View.VISIBLE);
		}
		// the view id carries the position for getSelectedProduct()
		convertView.setId(position);
		return convertView;

	}

	public void setGiftSendBtnStyle() {

	}

	private final static class Holder {
		LinearLayout layout;
		ImageView giftImg;
		ImageView giftTypeImg;
		Drawable defaultTypeDrawable;
		TextView countTv;
		ImageView iv_gift_hit;
	}
}
