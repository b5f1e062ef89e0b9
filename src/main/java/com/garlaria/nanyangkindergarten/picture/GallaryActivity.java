/*
 * Pages through a list of image paths or URLs from the "img_data" extra in a ViewPager, opening at
 * the "position" extra and showing a "current/total" counter in the title. When the "network"
 * extra is 0, each entry is decoded from a local file at half size. Otherwise the image loader
 * fetches and caches the entry into its view. The add button runs a background task that downloads
 * the current entry over HTTP, writes it as a JPEG under the local photo cache path and asks the
 * media scanner to index it. The field position is updated by onPageSelected and read by
 * saveImage.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.utils.LocalUrl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GallaryActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener{

	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	@ViewInject(R.id.add)
	private TextView add;
	@ViewInject(R.id.name)
	private TextView name;
	@ViewInject(R.id.back)
	private ImageView back;
	
	protected ImageLoader imageLoader;
	/**
	 * Holds one view per entry of bit_list, at the same index, and doubles as the pager's page
	 * list.
	 */
	ArrayList<TouchImageView> imageViewList;
	List<String> bit_list;
	
	//一般的图片加载配置
		DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		/**
		 * Index of the visible page, which is also the entry that saveImage downloads.
		 */
		int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary);
		ViewUtils.inject(this);
		imageLoader = ImageLoader.getInstance(); // Получить экземпляр
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		//一般的图片加载配置
		options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.ic_empty) // Изображение на время зазрузки
					.showImageForEmptyUri(R.drawable.ic_empty) // Изображение для Uri, которое является пустым
					.showImageOnFail(R.drawable.ic_empty) // Изображение, на случай ошибки
					.cacheInMemory(true) // Кэрировать изображение в памяти
					.cacheOnDisc(true) // Кэрировать изображение на диске
					.displayer(new RoundedBitmapDisplayer(2)) // Отображение картинки
					.build(); // Создать настройки
		Intent intent = getIntent();
		bit_list = (List<String>) intent.getSerializableExtra("img_data");
		position = intent.getIntExtra("position", 0);
		// The counter is 1-based, so position 0 of a 5-item list shows "1/5".
		name.setText(new StringBuilder(String.valueOf(position+1)).append("/").append(bit_list.size()).toString());
		int isNetworkImage = getIntent().getIntExtra("network", 0);
        initViewPagerData(isNetworkImage);
       
        ViewPagerAdapter adapter = new ViewPagerAdapter(this,imageViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);
        // Setting the offscreen limit to the list size lets the pager keep every page attached
        // instead of dropping distant ones while swiping.
        mViewPager.setOffscreenPageLimit(imageViewList.size());
        // This must come after setAdapter, because without an adapter there is no page to select.
        mViewPager.setCurrentItem(position);
	}
	
	@SuppressWarnings("deprecation")
	public void initViewPagerData(int network) {
		imageViewList = new ArrayList<TouchImageView>();
        for (int i = 0; i < bit_list.size(); i++) {
        	TouchImageView imageView = new TouchImageView(this);
        	// Local decoding (network 0, also the default when the extra is missing) runs
        	// synchronously on the main thread. The loader path shows ic_empty while loading, for
        	// an empty URI and on failure.
        	if(network==0){
        		imageView.setImageBitmap(getBitmap(bit_list.get(i)));
        	}else{
        		 imageLoader.displayImage(bit_list.get(i), imageView, 
                         options, animateFirstListener);
        	}
        	
        	imageViewList.add(imageView);
        }
    }
	
	private Bitmap getBitmap(String path) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = false;
        // A sample size of 2 halves each dimension, so a 4000x3000 file decodes to 2000x1500 at a
        // quarter of the memory.
        ops.inSampleSize=2;
        Bitmap bm = BitmapFactory.decodeFile(path, ops);
		return bm;
	}
	
	/**
	 * Does a blocking GET, so it may only be called off the main thread, as doInBackground does.
	 * It returns null for any status other than 200 or an undecodable body, and the finally block
	 * disconnects on every path.
	 */
	public static Bitmap getBitmap2(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
        // This sets only a 5-second connect timeout; reads have no timeout of their own.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        Bitmap bitmap = null;
        if (conn.getResponseCode() == 200) {
            InputStream inputStream = conn.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        }
        return bitmap;
        } finally {
            conn.disconnect();
        }
    }
	
	
	@OnClick(R.id.back)
	public void back(View v){
      finish();		
	}
	
	
	@OnClick(R.id.add)
	public void saveImage(View v){
		MyDownImageAsyncTask task = new  MyDownImageAsyncTask();
        task.execute(bit_list.get(position));//执行异步任务
	}
	
	/**
	 * 保存到sd
	 */
	public void saveFile(Bitmap bm, String fileName,String path) throws IOException {
	    // The two parts are joined by plain concatenation, so any separator between them has to
	    // come from the strings themselves.
	    String subForder = LocalUrl.localPhotoCachePath+path;
	    Log.e("TAG", "======="+subForder);
	    File foder = new File(subForder);
	    if (!foder.exists()) {
	        foder.mkdirs();
	    }
	    File myCaptureFile = new File(subForder, fileName);
	    Log.e("TAG", "======="+myCaptureFile.getPath());
	    // A file with the same name already present is not skipped: FileOutputStream truncates it
	    // and the new image replaces it.
	    if (!myCaptureFile.exists()) {
	        myCaptureFile.createNewFile();
	    }
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
	    bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
	    bos.flush();
	    bos.close();
	    // This runs on the UI thread, because it is called from onPostExecute, which is what
	    // allows the toast here.
	    Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
	    //通知系统相册刷新
	    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
	    Uri uri = Uri.fromFile(myCaptureFile);
	    intent.setData(uri);
	    sendBroadcast(intent);
	}
	
	


	/**
	 * 新建一个异步下载的类（用于异步执行）
	 */
	class MyDownImageAsyncTask extends AsyncTask<String, Void, Bitmap>{

	    /**
	     * Written in doInBackground and read in onPostExecute. It is the last path segment of the
	     * source, so ".../photos/a1.jpg" is saved as "a1.jpg".
	     */
	    private String fileName;

	    @Override
	    protected Bitmap doInBackground(String... params) {
	        
	        Bitmap bit = null;
	        fileName = new File(params[0]).getName();
			try {
				bit = getBitmap2(params[0]);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	        
	        return bit;
	    }
	    @Override
	    protected void onPostExecute(Bitmap result) {
	        //在这里执行UI界面操作
	        if (result != null) {
	            try {
					saveFile(result,fileName,"nanyangkindergarten/photo");
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(GallaryActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				}
	        }
	        
	        super.onPostExecute(result);
	    }
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		// Keeps position in step with the visible page, so the add button saves the image the user
		// is looking at.
		position = arg0;
		name.setText(new StringBuilder(String.valueOf(arg0+1)).append("/").append(bit_list.size()).toString());
	}
	
}
