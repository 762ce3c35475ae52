package com.zaldavex.library.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/** List adapter over a List; with an empty list and an empty view set, it has one row for that view. */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

	protected Context context;
	protected List<T> list;
	protected View emptyView;

	public BaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size() == 0 && emptyView != null ? 1 : list.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
