/*
 * Declares a callback interface for date and time result notifications.
 */
package com.sy.gsx.ui;

public class DateTimeActed {
	
	public interface onDateTimeActed {
		void onDateActedResult();
		void onTimeActedResult();
	}
}
