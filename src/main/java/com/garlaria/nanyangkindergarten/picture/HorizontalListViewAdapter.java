/*
 * Feeds a horizontal row of filter previews. Each item pairs the title at its index with a
 * GPUImageView showing an 80x60 thumbnail of the source bitmap. For each position it asks
 * GPUImageFilterTools.create for a filter, and the callback applies that filter to the item's view
 * and requests a render. The fields mFilter and mFilterAdjuster are shared by all items, so they
 * hold whatever the latest callback with a new filter class set.
 */
package com.garlaria.nanyangkindergarten.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.R;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class HorizontalListViewAdapter extends BaseAdapter {
  private Context mContext;
  private String[] mTitles;
  private LayoutInflater mInflater;
  private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
  private int selectIndex = -1;
  private GPUImageFilter mFilter;
  Bitmap sourceBit,iconBitmap;
  public HorizontalListViewAdapter(Context context, String[] titles,Bitmap bit) {
    mContext = context;
    mTitles = titles;
    this.sourceBit = bit;
    mInflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return mTitles.length;
  }

  @Override
  public Object getItem(int position) {
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // A new item view is inflated on every call and convertView is ignored, so the thumbnail below
    // is also rebuilt each time an item is shown.
    View view  = mInflater.inflate(R.layout.horizontal_list_item, null);
    final GPUImageView mImage = (GPUImageView) view
    	        .findViewById(R.id.img_list_item);
    	    TextView mTitle = (TextView) view.findViewById(R.id.text_list_item);
    	    GPUImageFilterTools.create(mContext, position, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

    			@Override
    			public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
    				switchFilterTo(filter,mImage);
    				mImage.requestRender();
    			}
    		});
    	    mTitle.setText(mTitles[position]);
    	    	// The shared field is overwritten on every call and ends up holding the thumbnail
    	    	// of the last item built.
    	    	iconBitmap = getPropThumnail(sourceBit);
    	    	 mImage.setImage(iconBitmap);
    return view;
  }
  
  private void switchFilterTo(GPUImageFilter filter,GPUImageView mImage) {
		// The stored filter and its adjuster are replaced when nothing is stored yet or when the
		// incoming filter has a different class. With the same class, only the view gets the new
		// instance. When nothing is stored, this branch runs even for a null filter.
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mImage.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		} else if (filter != null) {
			mImage.setFilter(filter);
		}
	}
  
  
  
  private Bitmap getPropThumnail(Bitmap b) {
      int w = 80;   /*-----控制控件显示的大小---*/
      int h = 60;  
      // extractThumbnail scales and center-crops to exactly 80x60, so a 1200x1200 source loses its
      // top and bottom bands.
      Bitmap thumBitmap = ThumbnailUtils.extractThumbnail(b, w, h);
      return thumBitmap;
  }

 
  public void setSelectIndex(int i){
    selectIndex = i;
  }
}
