/*
 * Base for the list adapters. It holds an optional data list and sends row clicks and long-clicks
 * to listeners by position. Subclasses call setOnclick or setOnLongClick while binding; the view
 * then stores its position under a tag key and takes this adapter as its listener. onClick and
 * onLongClick read that tag back and pass the view and position on. refreshData swaps the list and
 * redraws.
 */
package com.lorratec.recycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.holder.MyOnLongItemClickListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<D, VH extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<VH>
		implements View.OnClickListener, View.OnLongClickListener {
	private MyOnItemClickListener mLlistener;
	/**
	 * Subclasses read this list; the no-argument constructor leaves it null.
	 */
	protected List<D> mDatas;
	private MyOnLongItemClickListener mLongLlistener;

	public BaseRecyclerAdapter(List<D> datas) {
		this.mDatas = datas;
	}

	public BaseRecyclerAdapter() {
	}

	/**
	 * 功能: 构造点击的信息
	 */
	public void setOnclick(View item, int pos) {
		// onClick unboxes this tag, so the tag has to be set before the view can be clicked.
		item.setTag(R.id.item_click, pos);
		item.setOnClickListener(this);
	}
	/**
	 * 功能: 构造长按的信息
	 */
	public void setOnLongClick(View item, int pos) {
		// A separate tag key lets click and long-click positions be set independently.
		item.setTag(R.id.item_long_click, pos);
		item.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int pos = (int) v.getTag(R.id.item_click);

		if (mLlistener != null) {
			mLlistener.OnItemClick(v, pos);
		}
	}
	@Override
	public boolean onLongClick(View v) {
		int pos = (int) v.getTag(R.id.item_long_click);
		// With no listener set this returns false, so the long press is not consumed.
		boolean flag = false;
		if (mLongLlistener != null) {
			flag = mLongLlistener.OnLongItemClick(v, pos);
		}
		return flag;
	}
	public void setOnItemClickListener(MyOnItemClickListener listerner) {
		mLlistener = listerner;
	}
	public void setOnItemLongClickListener(MyOnLongItemClickListener longLlistener) {
		mLongLlistener = longLlistener;
	}
	/**
	 * 功能: 刷新列表所有数据
	 */
	public void refreshData(List<D> newList) {
		mDatas = newList;
		notifyDataSetChanged();
	}

	public abstract void onBindViewHolder(VH holder, int position);
	@Override public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
}
