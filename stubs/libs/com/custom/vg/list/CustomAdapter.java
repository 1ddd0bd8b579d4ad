package com.custom.vg.list;

import android.widget.BaseAdapter;

/**
 * Stand-in for com.custom.vg.list.CustomAdapter (a tag-list library no registry serves): the
 * adapter a CustomListView shows; notifyDataSetChanged makes the list show the views anew.
 */
public abstract class CustomAdapter extends BaseAdapter {
}
