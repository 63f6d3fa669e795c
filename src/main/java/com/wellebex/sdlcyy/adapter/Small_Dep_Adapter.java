/*
 * Plain text list adapter showing each department name on a built-in single-line row.
 */
package com.wellebex.sdlcyy.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** 小科室名称列表 */
public class Small_Dep_Adapter extends ArrayAdapter<String> {
	/**
	 * The list is handed to ArrayAdapter as is.
	 */
	public Small_Dep_Adapter(Context context, List<String> names) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
