/*
 * Shows a grid or list of thumbnails built from ClassTimeResourceParts URLs, and opens
 * GallaryActivity on the full set when one is tapped. Each item's Url is rewritten by swapping
 * "_s" for "_100" to load a thumbnail, and for "_p" to build the list of large-image URLs handed
 * to the gallery. Images load through the shared ImageLoader singleton, with memory and disk
 * caching, a placeholder image and rounded corners. Row views are recycled through a holder kept
 * in each view's tag.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.ClassTimeResourceParts;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.picture.GallaryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * getCount, getItem, getView and getBigPic all read this list directly, so it must not be
     * null.
     */
    private List<ClassTimeResourceParts> imageThumbUrls;// 图片路径
    protected ImageLoader imageLoader;
    DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    private AbsListView.LayoutParams mImageViewLayoutParams;// 设置图片的高宽
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ImageAdapter(Context context, List<ClassTimeResourceParts> imageThumbUrls) {
        this.context = context;
        this.imageThumbUrls = imageThumbUrls;

        // The singleton is initialised with the default configuration before the options are built
        // and before getView can call displayImage.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // ic_empty is shown while loading, for an empty URI and on failure;
        // RoundedBitmapDisplayer(5) rounds the corners with a 5-pixel radius.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
                // 内存缓存
                .cacheOnDisc(true)
                // SD卡缓存
                .displayer(new RoundedBitmapDisplayer(5)).build();
    }

    public int getCount() {
        return imageThumbUrls.size();
    }

    public Object getItem(int position) {
        return imageThumbUrls.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private class ViewHoder {
        private ImageView img;
    }

    /*
     * 大图
     */
    public List<String> getBigPic() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < imageThumbUrls.size(); i++) {
            // String.replace swaps every "_s", so "a/pic_s.jpg" becomes "a/pic_p.jpg"; the list
            // keeps the adapter's order, so one position indexes both lists.
            list.add(imageThumbUrls.get(i).Url.replace("_s", "_p"));
        }
        return list;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // 用convertView优化listview
        ViewHoder mHoder;
        if (convertView == null) {
            mHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_img, null);
            mHoder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        // The listener is set again on every bind because a recycled view may now show another
        // position; the captured position tells the gallery which image to open first.
        mHoder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(context, GallaryActivity.class);
                in.putExtra("img_data",(Serializable) getBigPic());
                in.putExtra("position", position);
                in.putExtra("network",1);
                context.startActivity(in);
            }
        });
        // Thumbnail URL, for example "a/pic_s.jpg" becomes "a/pic_100.jpg", loaded with the
        // constructor's options and animateFirstListener.
        imageLoader.displayImage(imageThumbUrls.get(position).Url.replace("_s",
                "_100"), mHoder.img, options, animateFirstListener);
        return convertView;
    }
}
