/*
 * Base for adapters that feed a ShareLinearlayout: subclasses build item views, getView tags each
 * with its position, and the shared onClick reports that position to the item listener.
 */
package com.lorratec.view;

import android.view.View;

import com.lorratec.R;
import com.lorratec.holder.MyOnItemClickListener;

import java.util.List;

public abstract class LLBaseAdapter<T> implements View.OnClickListener {
	protected List<T> mDatas;
	private MyOnItemClickListener mLlistener;
	private ShareLinearlayout ll;

	public LLBaseAdapter(List<T> datas) {
		this.mDatas = datas;
	}

	public abstract int getCount();

	protected abstract View getItemView(View convertView, int position);

	public View getView(View convertView, int position) {
		View view = getItemView(convertView, position);
		setOnclick(view, position);
		return view;
	}

	// 设置点击事件
	public void setOnclick(View view, int position) {
		// The position is stored under R.id.item_click and read back as an Integer in onClick, so
		// a view must pass through setOnclick before it is clicked.
		view.setTag(R.id.item_click, position);
		view.setOnClickListener(this);
	}

	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.item_click);
		if (mLlistener != null) {
			mLlistener.OnItemClick(v, position);
		} 
	}

	// 设置监听
	public void setOnItemClickListener(MyOnItemClickListener listerner) {
		mLlistener = listerner;
	}

	// 更新适配器
	public void notifyDataSetChange() {
		// Does nothing until setLl has linked a layout.
		if (ll != null) {
			ll.notifyDataChange();
		}
	}

	public void setLl(ShareLinearlayout ll) {
		this.ll = ll;
	}

}
