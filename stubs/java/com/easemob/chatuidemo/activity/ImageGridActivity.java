// Stand-in for the chat SDK's demo UI: the video picker (the device's videos, a tap returns one; back returns nothing).
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends BaseActivity {
	private List<String> paths = new ArrayList<String>();
	private List<Integer> durations = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择视频");
		List<String> rows = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION },
				null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				int dur = cursor.getInt(1);
				paths.add(path);
				durations.add(dur);
				rows.add(new File(path).getName() + "  " + dur / 1000 + "秒");
			}
			cursor.close();
		}

		// A plain list of file names and whole seconds is shown, where the demo picker shows a
		// grid of video thumbnails.
		ListView list = new ListView(this);
		list.setId(android.R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position))
						.putExtra("dur", durations.get(position).intValue()));
				finish();
			}
		});
		setContentView(list);
	}
}
