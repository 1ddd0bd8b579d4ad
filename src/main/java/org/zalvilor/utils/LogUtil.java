/*
 * Sends messages to Android's Log at a chosen level and, while LOG_FILE is 0, also passes each
 * emitted line to ConnectionLog.getInstance().log() as a level prefix, the tag and the message
 * joined by spaces. isPrint silences everything. isDebug silences verbose, debug, info and
 * unlisted levels, and setState flips it while creating or discarding the list that d() appends
 * to. printFile copies a stream into a file and is not tied to the log flags beyond isPrint.
 */
package org.zalvilor.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LogUtil {
	/**
	 * Messages gathered by d(); the list exists only between setState(true) and setState(false).
	 */
	private static List<String> logList;
	private static boolean isDebug = true;
	private static boolean isPrint = true;
	public static final String MSG = "log msg is null.";
	
	/**
	 * Zero means every emitted line is also given to ConnectionLog; any other value keeps output
	 * in Android's log only.
	 */
	public static int LOG_FILE = 0;
	
	
	public static void e(Exception e)
	{
		if(isDebug)
		{
			e.printStackTrace();
		}
		else
		{
			StackTraceElement[] elements = new Throwable().getStackTrace();
			StackTraceElement element = elements[1];
			String msg = String.format("[%s][%s]%s[%s]",element.getFileName(),element.getMethodName(),
					element.getLineNumber(),e.toString());
			print(Log.ERROR,"aiting:",msg);
		}
	}
	
	
	public static void v(String TAG, String msg) {
		print(Log.VERBOSE, TAG, msg);
	}

	public static void d(String TAG, String msg) {
		print(Log.DEBUG, TAG, msg);
        // Also records msg in logList, which happens only while isDebug is true and the list
        // exists.
        print(isDebug, msg);
	}

	public static void i(String TAG, String msg) {
		print(Log.INFO, TAG, msg);
	}

	public static void w(String TAG, String msg) {
		print(Log.WARN, TAG, msg);
	}

	public static void e(String TAG, String msg) {
		print(Log.ERROR, TAG, msg);
	}

	/**
	 * A null msg is logged at error level as the MSG text and is not copied to ConnectionLog. Any
	 * Exception raised inside, including one from ConnectionLog, is caught and dropped.
	 */
	public static void print(int mode, String TAG, String msg) {
		try {
			if (!isPrint) {
				return;
			}
			if (msg == null) {
				Log.e(TAG, MSG);
			} else {
				switch (mode) {
				case Log.VERBOSE:
					if (isDebug) {
						Log.v(TAG, msg);
						
						if(LOG_FILE == 0)
						{
							ConnectionLog clog =ConnectionLog.getInstance();
							clog.log("v " + TAG + " " + msg);
						}
						
					}
					break;
				case Log.DEBUG:
					if (isDebug) {
						Log.d(TAG, msg);
						
						if(LOG_FILE == 0)
						{
							ConnectionLog clog =ConnectionLog.getInstance();
							clog.log("d " + TAG + " " + msg);
						}
						
					}
					break;
				case Log.INFO:
					if (isDebug) {
						Log.i(TAG, msg);
						if(LOG_FILE == 0)
						{
							ConnectionLog clog =ConnectionLog.getInstance();
							clog.log("i " + TAG + " " + msg);
						}
					}
					break;
				// Warnings and errors skip the isDebug check, so they are still emitted after
				// setState(false).
				case Log.WARN:
					Log.w(TAG, msg);

					if(LOG_FILE == 0)
					{
						ConnectionLog clog =ConnectionLog.getInstance();
						clog.log("w " + TAG + " " + msg);
					}
					break;
				case Log.ERROR:
					Log.e(TAG, msg);
						
					if(LOG_FILE == 0)
					{
						ConnectionLog clog =ConnectionLog.getInstance();
						clog.log("e " + TAG + " " + msg);
					}

					break;
				// Levels not listed above are written as debug, with "else" as the ConnectionLog
				// prefix.
				default:
					if (isDebug) {
						Log.d(TAG, msg);
						if(LOG_FILE == 0)
						{
							ConnectionLog clog =ConnectionLog.getInstance();
							clog.log("else " + TAG + " " + msg);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	private static void print(boolean flag, String msg) {
		if (!isDebug) {
			return;
		}
		if (logList != null) {
			logList.add(msg);
		}
	}

	/**
	 * true leaves an empty list, either new or cleared; false clears it and drops it.
	 */
	public static void setState(boolean flag) {
		if (flag) {
			if (logList == null) {
				logList = new ArrayList<String>();
			} else {
				logList.clear();
			}
		} else {
			if (logList != null) {
				logList.clear();
				logList = null;
			}
		}
		isDebug = flag;
	}

	/**
	 * Writes from the start of the file, replacing earlier contents; IOExceptions are printed
	 * rather than thrown.
	 */
	public static void printFile(InputStream is, String path) {
		FileOutputStream fos = null;
		try {
			// the input stream is still closed when printing is off
			if (!isPrint) {
				return;
			}
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int size;
			while ((size = is.read(temp)) > -1) {
				// A short read is copied into an exact-size array so that only the bytes read are
				// written; a 300-byte read writes 300 bytes, not 1024.
				if (size < temp.length) {
					byte[] b = new byte[size];
					System.arraycopy(temp, 0, b, 0, b.length);
					fos.write(b);
				} else {
					fos.write(temp);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
