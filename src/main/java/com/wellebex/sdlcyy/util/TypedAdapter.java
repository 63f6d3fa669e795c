/*
 * Base list adapter that creates each row's view by type and fills in its values. Subclasses
 * supply the type of each position, the number of types, a factory for a view of a type and a
 * binder that fills a view; getView creates a view only when none is recycled and binds one every
 * time.
 */
package com.wellebex.sdlcyy.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** 列表的 Adapter：视图按类型创建，再填值 */
public abstract class TypedAdapter<T> extends BaseAdapter {
	/**
	 * The list is not copied; changes to it show once the adapter is notified.
	 */
	private final List<T> mData;

	public TypedAdapter(List<T> data) {
		mData = data;
	}

	/**
	 * Must lie between 0 and getTypeCount() - 1, as BaseAdapter requires for view types.
	 */
	protected abstract int getType(int pos);

	protected abstract int getTypeCount();

	protected abstract View getTypedView(int pos, int type, ViewGroup parent);

	protected abstract void getTypedViewValue(ViewGroup parent, View v, int pos, int type);

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int pos) {
		// Positions at or beyond the end return null instead of throwing.
		return pos < mData.size() ? mData.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public int getItemViewType(int pos) {
		return getType(pos);
	}

	@Override
	public int getViewTypeCount() {
		return getTypeCount();
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		int type = getType(pos);
		// A recycled view is reused as is; it matches the type because getItemViewType reports
		// getType.
		if (v == null) {
			v = getTypedView(pos, type, parent);
		}
		// Runs for new and recycled views alike, so it must set every value a view shows.
		getTypedViewValue(parent, v, pos, type);
		return v;
	}
}
