/*
 * Shows the image file named by the "path" extra inside a cropping layout. On next step it clips
 * the image, encodes it as a JPEG byte array and opens BeautifyActivity with request code 999.
 * When that screen answers with result code 999, its "path" extra is passed back to this screen's
 * caller under result code 888, and this screen closes.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;

import java.io.ByteArrayOutputStream;

public class CropActivity extends MyBaseActivity{
	@ViewInject(R.id.cropimage)
	private ClipImageLayout cropimage;//裁剪的图片区域；
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.next_step)
	private TextView next_step;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		String path = getIntent().getStringExtra("path");
		// Injection has to come after setContentView, and the injected fields stay null until it
		// runs, so the views must not be touched before this line.
		ViewUtils.inject(this);
		Bitmap bitmap = getBitmap(path);
		  name.setText(R.string.crop);
		  add.setVisibility(View.INVISIBLE);
		// The bitmap is null when the file cannot be decoded, and that null is handed straight to
		// the crop layout.
		cropimage.setBitmap(bitmap);
		
	}

	@OnClick(R.id.back)
	public void back(View v){
      finish();		
	}
	
	@OnClick(R.id.next_step)
	public void nextStep(View v){
	Bitmap bitmap = cropimage.clip();
		
		//这个是bitmap转byte数组
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps recompression loss to a minimum, and the whole encoded image travels
		// inside the intent extra "bit".
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] datas = baos.toByteArray();
		
		Intent intent = new Intent(this, BeautifyActivity.class);
		intent.putExtra("bit", datas);
		startActivityForResult(intent, 999);
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the pair of request 999 and result 999 forwards the path and closes this screen.
		// Any other result just falls through to super and leaves this screen open.
		if(resultCode==999&&requestCode==999){
			Intent intent = new Intent();
			intent.putExtra("path",data.getSerializableExtra("path"));
			setResult(888, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // Without inSampleSize the file is decoded at full resolution, unlike the half-size decode
        // in GallaryActivity.
        ops.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
		return bm;
	}

}
