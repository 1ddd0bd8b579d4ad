/*
 * Extends java.util.Observer with three more methods that implementers must provide.
 */
package com.sy.gsx.notify;

import java.util.Observer;

public interface IListener extends Observer{
	
	public abstract void reQueryData();
	
	public abstract void enableListener(boolean b);
	
	public abstract void release();
}
