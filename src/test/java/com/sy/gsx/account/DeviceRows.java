package com.sy.gsx.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's own content providers (the contacts, the media store), which
 * Robolectric does not have: a query answers the rows a test put, in the columns it asks for.
 * Put one in place before the screen that queries it starts.
 */
public class DeviceRows extends ContentProvider {
	/** the rows of the provider last put in place (one a test), column name -> value */
	static final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	/** Puts a provider holding these rows under authority. */
	@SafeVarargs
	static void put(String authority, Map<String, String>... r) {
		rows.clear();
		rows.addAll(List.of(r));
		Robolectric.setupContentProvider(DeviceRows.class, authority);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		for (Map<String, String> row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			c.addRow(values);
		}
		return c;
	}

	/** The media store's scan of a file (the system asks it for a camera's file address): its content address. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, MediaStore.Files.getContentUri("external", 1));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
