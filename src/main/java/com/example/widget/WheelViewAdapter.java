/*
 * Supplies views for a WheelView: the item count, a view per index, a blank filler view, and
 * observer registration so the wheel can learn of data changes.
 */
package com.example.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	/**
	 * 返回wheelview的item个数.
	 */
	public int getItemsCount();

	/**
	 * 返回某个位置的view.
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 返回一个空白的视图.
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据变化监听的观察者.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 移除数据变化监听的观察者.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
