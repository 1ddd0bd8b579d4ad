package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for com.custom.vg.list.OnItemClickListener (a tag-list library no registry serves): a
 * tap on a CustomListView's item. parent is null (a CustomListView is no AdapterView).
 */
public interface OnItemClickListener {

	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
