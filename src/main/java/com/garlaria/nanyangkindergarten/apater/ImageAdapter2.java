/*
 * Shows a grid or list of thumbnails for TargetRes items, and opens GallaryActivity on every large
 * image when one is tapped. Each Url yields a thumbnail by swapping "_s" for "_100", and a large
 * image by swapping "_s" for "_p". Loading goes through the shared ImageLoader singleton, with
 * memory and disk caching and ic_empty as the placeholder, and the images are shown without
 * rounded corners. Row views are reused through a holder kept in each view's tag.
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
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.TargetRes;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.picture.GallaryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter2 extends BaseAdapter {
    private Context context;
    /**
     * This list is read directly for the count, the items, the thumbnails and the large-image
     * list, so a null list fails on first use.
     */
    private List<TargetRes> imageThumbUrls;// 图片路径
    protected ImageLoader imageLoader;
    DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    private AbsListView.LayoutParams mImageViewLayoutParams;// 设置图片的高宽
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ImageAdapter2(Context context, List<TargetRes> imageThumbUrls) {
        this.context = context;
        this.imageThumbUrls = imageThumbUrls;

        // The shared loader is initialised here, before any displayImage call from getView.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // The same ic_empty drawable covers loading, empty URIs and failed loads; no displayer is
        // set, so the bitmaps keep square corners.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
                // 内存缓存
                .cacheOnDisc(true)
                // SD卡缓存
                .build();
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
            // Every "_s" in the URL is replaced, e.g. "x/img_s.png" becomes "x/img_p.png"; the
            // entries follow the adapter's order so the gallery can use the tapped position as an
            // index.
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
        // The listener is rebound on each call since a reused view can hold a different position
        // than before.
        mHoder.img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent in = new Intent(context, GallaryActivity.class);
                in.putExtra("img_data",(Serializable) getBigPic());
                in.putExtra("position", position);
                in.putExtra("network",1);
                context.startActivity(in);
            }
        });
        // Thumbnail URL: "x/img_s.png" becomes "x/img_100.png".
        imageLoader.displayImage(imageThumbUrls.get(position).Url.replace("_s",
                "_100"), mHoder.img, options, animateFirstListener);
        return convertView;
    }
}
