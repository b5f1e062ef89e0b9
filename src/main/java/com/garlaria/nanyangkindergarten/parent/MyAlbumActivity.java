/*
 * Shows three album entries for pictures, videos and audio. On creation it builds one Album with
 * fixed field values and writes it into the picture table through AlbumDB.SetValus. Each entry
 * opens MyAlbumDetailsActivity with a type code and that album's user.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.db.Album;
import com.garlaria.nanyangkindergarten.db.AlbumDB;

/**
 * 我的相簿
 */
public class MyAlbumActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private ImageView add;
	@ViewInject(R.id.my_album_pic)
	private RelativeLayout my_album_pic;
	@ViewInject(R.id.my_album_video)
	private RelativeLayout my_album_video;
	@ViewInject(R.id.my_album_voice)
	private RelativeLayout my_album_voice;

	private ContentResolver myContentResolver = null;
	Album album;
	AlbumDB albumDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myalbum);
		ViewUtils.inject(this);
		intview();
		
	}

	private void intview() {
		name.setText("我的相簿");
		add.setVisibility(View.INVISIBLE);
		
		
		albumDB=new AlbumDB();
		album=new Album();
		
		album.setFileName("fileName");
		album.setLastChangedDate("2015-8-19");
		album.setDataType("2015-8");
		album.setFrom("班级时光");
		album.setPath("path");
		album.setSize("bbb");
		album.setUser("user");
		
		// Runs on every creation of the activity, so a record is added to the picture table each
		// time the screen opens.
		albumDB.SetValus(MyAlbumActivity.this, AlbumDB.CONTENT_URI_PIC, album);
		
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}
	
	@OnClick({R.id.my_album_pic,R.id.my_album_video,R.id.my_album_voice})
	public void OnClick(View v){
		switch (v.getId()) {
		
		case R.id.my_album_pic:
			Intent intent_pic=new Intent(MyAlbumActivity.this,MyAlbumDetailsActivity.class);
			intent_pic.putExtra("uritype", 1);
			intent_pic.putExtra("user", album.getUser());
			startActivity(intent_pic);
			break;
		case R.id.my_album_video:
			Intent intent_video=new Intent(MyAlbumActivity.this,MyAlbumDetailsActivity.class);
			intent_video.putExtra("uritype", 2);
			intent_video.putExtra("user", album.getUser());
			startActivity(intent_video);
			break;
		case R.id.my_album_voice:
			Intent intent_voice=new Intent(MyAlbumActivity.this,MyAlbumDetailsActivity.class);
			intent_voice.putExtra("uritype", 3);
			intent_voice.putExtra("user", album.getUser());
			startActivity(intent_voice);
			break;

		default:
			break;
		}
		
	}

}
