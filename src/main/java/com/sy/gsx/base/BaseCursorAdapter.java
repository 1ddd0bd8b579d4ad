/*
 * Abstract list adapter whose rows come from a cursor that each subclass builds in createCursor.
 * enableListener(true) registers the adapter with NotifyCenter under mName and loads data at once;
 * each later notification arrives in update, which requeries and refreshes the list. Call setName
 * before enableListener, because registration uses whatever mName holds at that moment, and call
 * release to close the cursor.
 */
package com.sy.gsx.base;

import android.database.Cursor;
import android.widget.BaseAdapter;

import com.sy.gsx.notify.IListener;
import com.sy.gsx.notify.NotifyCenter;

import java.util.Observable;

public abstract class BaseCursorAdapter extends BaseAdapter implements IListener{

    protected Cursor    mCursor      = null;
    
    protected String    mName        = null;

    public void setName(String name){
        mName = name;
    }
    
    public int getCount(){
        return ( mCursor != null ? mCursor.getCount() : 0 );
    }

    public Object getItem(int position){
        return position;
    }

    public long getItemId(int position){
        return position;
    }

    public void update(Observable observe, Object notify){
        reQueryData();
    }

    /**
     * The first call builds the cursor and later calls requery that same cursor. After release has
     * set mCursor back to null, the next call builds a fresh one.
     */
    public void reQueryData(){
        if(mCursor == null){
            mCursor = createCursor();
        }else{
            mCursor.requery();
        }
        this.notifyDataSetChanged();
    }
    
    public void enableListener(boolean bRegister){
        if(bRegister){
            NotifyCenter.register(mName, this);
            reQueryData();
        }else{
            NotifyCenter.unregister(mName, this);
        }
    }
    
    protected abstract Cursor   createCursor();
    
    public void release(){
        if( null != mCursor ){
            mCursor.close();
            mCursor = null;
        }        
    }


}
