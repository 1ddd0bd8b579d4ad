/*
 * Gives adapters a lazily created string list; gc empties and drops it only when it has entries,
 * and the next getNeedGcList builds a new one.
 */
package com.sy.gsx.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGCAdapter extends BaseAdapter{
	
	private List<String> needGcList;
	
	public List<String> getNeedGcList(){
		if(needGcList == null){
			needGcList = new ArrayList<String>();
		}
		return needGcList;
	}
	
	public void gc(){
		if(needGcList != null && needGcList.size()>0){
			needGcList.clear();
			needGcList = null;
		}
	}

}
