package org.zalvilor.utils;

import android.os.Environment;

import com.sy.gsx.config.SysConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each line LogUtil prints, with a time stamp, to <external storage>/gsx/log/connection.log.
 * When the file cannot be written the line is dropped and the next line tries again.
 */
public class ConnectionLog {
	private static ConnectionLog instance;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
	private Writer writer;

	public static synchronized ConnectionLog getInstance() {
		if (instance == null) {
			instance = new ConnectionLog();
		}
		return instance;
	}

	public synchronized void log(String line) {
		try {
			if (writer == null) {
				File file = new File(Environment.getExternalStorageDirectory() + "/" + SysConfig.homeDir + "/log/connection.log");
				file.getParentFile().mkdirs();
				writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			}
			writer.write(format.format(new Date()) + " " + line + "\n");
			writer.flush();
		} catch (IOException e) {
			writer = null;
		}
	}
}
