/*
 * Lists the locally stored album records of one media type for one user. It maps the uritype extra
 * to an AlbumDB content URI, reads the matching records for the user extra through ReadLocalDB,
 * and shows them in a MyAlbumAdapter with the item_album layout.
 */
package com.garlaria.nanyangkindergarten.parent;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.apater.MyAlbumAdapter;
import com.garlaria.nanyangkindergarten.db.Album;
import com.garlaria.nanyangkindergarten.db.AlbumDB;

import java.util.ArrayList;

public class MyAlbumDetailsActivity extends MyBaseActivity {
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.add)
	private ImageView add;
	@ViewInject(R.id.lv_Albumlist)
	private ListView lv_Albumlist;
	@ViewInject(R.id.item_album_from)
	private TextView from;
	@ViewInject(R.id.item_album_time)
	private TextView time;
	private ArrayList<Album> mAlbumList ;
	private MyAlbumAdapter myAlbumAdapter;
	AlbumDB albumDB;
	Album album;
	private Uri uri;
	private int uritype;
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myalbum_details);
		ViewUtils.inject(this);
		intview();
	}
	
	private void intview() {
		name.setText("我的相簿");		
		uritype=this.getIntent().getIntExtra("uritype", 0);
		// Codes 1, 2 and 3 pick the picture, video and audio tables. Any other value, including
		// the default 0 when the extra is absent, falls back to the audio table.
		if (uritype==1) {
			uri=AlbumDB.CONTENT_URI_PIC;
		}else if (uritype==2) {		
			uri=AlbumDB.CONTENT_URI_VID;
		}else if (uritype==3) {
			uri=AlbumDB.CONTENT_URI_MUS;
		}else{
			uri=AlbumDB.CONTENT_URI_MUS;
		}		
		user=getIntent().getStringExtra("user");
		albumDB=new AlbumDB();
		// Read once at creation, so the list is not reloaded while the screen stays open.
		mAlbumList=albumDB.ReadLocalDB(this, uri, user);
		
		lv_Albumlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		myAlbumAdapter=new MyAlbumAdapter(mAlbumList, this, R.layout.item_album);		
		lv_Albumlist.setAdapter(myAlbumAdapter);		
	}
	
	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

}
