package com.sy.gsx.activity.base;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sy.gsx.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.zalvilor.utils.PictureUtils;

/**
 * 本地相册：按文件夹列出设备中的图片，选中的图片路径放在返回Intent的action中
 * （BasePhotoTempActivity用data.getAction()读取）。调用方给了EXTRA_OUTPUT路径时，图片也存到该路径。
 */
public class PhotoAblumActivity extends BaseActivity {
	/** 文件夹名 -> 图片路径 **/
	private LinkedHashMap<String, List<String>> mGroups = new LinkedHashMap<String, List<String>>();
	private boolean bShowChild = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				String folder = cursor.getString(1);
				if (!mGroups.containsKey(folder)) {
					mGroups.put(folder, new ArrayList<String>());
				}
				mGroups.get(folder).add(path);
			}
			cursor.close();
		}
		showGroups();
	}

	private void showGroups() {
		bShowChild = false;
		setContentView(R.layout.photo_album);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new AlbumAdapter(new ArrayList<String>(mGroups.keySet())));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showChild(mGroups.get(parent.getItemAtPosition(position)));
			}
		});
	}

	private void showChild(List<String> paths) {
		bShowChild = true;
		setContentView(R.layout.photo_ablum_child);
		GridView gridView = (GridView) findViewById(R.id.child_grid);
		gridView.setAdapter(new AlbumAdapter(paths));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) parent.getItemAtPosition(position);
				String output = getIntent().getStringExtra(MediaStore.EXTRA_OUTPUT);
				if (output != null) {
					PictureUtils.savePictrueToSDCard(output, PictureUtils.reducePic(path, 480, 480));
				}
				setResult(RESULT_OK, new Intent(path));
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (bShowChild) {
			showGroups();
		} else {
			super.onBackPressed();
		}
	}

	/** 文件夹列表（items是文件夹名）或一个文件夹的图片（items是路径） **/
	class AlbumAdapter extends BaseAdapter {
		private final List<String> items;

		AlbumAdapter(List<String> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (!bShowChild) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.grid_item_album, parent, false);
				}
				String name = items.get(position);
				List<String> paths = mGroups.get(name);
				((TextView) convertView.findViewById(R.id.group_title)).setText(name);
				((TextView) convertView.findViewById(R.id.group_count)).setText(paths.size() + "张");
				getFbObj().display(convertView.findViewById(R.id.group_image), paths.get(0));
			} else {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.grid_child_item, parent, false);
				}
				getFbObj().display(convertView.findViewById(R.id.child_image), items.get(position));
			}
			return convertView;
		}
	}
}
