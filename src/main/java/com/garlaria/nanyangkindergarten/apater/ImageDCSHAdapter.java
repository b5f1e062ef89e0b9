/*
 * Shows a grid or list of thumbnails for DuoCaiShengHuoResource items, and launches
 * GallaryActivity with every large-image URL when a thumbnail is tapped. Each URL is derived from
 * an item's Url by replacing "_s": "_100" for the thumbnail and "_p" for the large version. The
 * shared ImageLoader singleton loads the thumbnails with memory and disk caching, an ic_empty
 * placeholder and 5-pixel rounded corners. Row views are recycled through a holder stored in each
 * view's tag.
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
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoResource;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.picture.GallaryActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageDCSHAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is kept by reference and read directly for counting, binding and building the
     * gallery list.
     */
    private ArrayList<DuoCaiShengHuoResource> imageThumbUrls;// 图片路径
    protected ImageLoader imageLoader;
    DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
    private AbsListView.LayoutParams mImageViewLayoutParams;// 设置图片的高宽
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public ImageDCSHAdapter(Context context,ArrayList<DuoCaiShengHuoResource> imageThumbUrls) {
        this.context = context;
        this.imageThumbUrls = imageThumbUrls;

        // The singleton is initialised before getView can ask it to display anything.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // ic_empty appears during loading, for an empty URI and on error; the displayer rounds the
        // corners with a radius of 5 pixels.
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
            // For example "p/a_s.jpg" gives "p/a_p.jpg"; since replace affects every "_s", a URL
            // with "_s" elsewhere is changed there too.
            list.add(imageThumbUrls.get(i).Url.replace("_s", "_p"));
        }
        return list;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoder mHoder;
        if (convertView == null) {
            mHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_img, null);
            mHoder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        // A fresh listener per bind keeps the click tied to the current position even when the
        // view was recycled from another row.
        mHoder.img.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent in = new Intent(context, GallaryActivity.class);
                // The extras carry the whole large-image list, the tapped index and the constant 1
                // under "network".
                in.putExtra("img_data",(Serializable)getBigPic());
                in.putExtra("position",position);
                in.putExtra("network",1);
                context.startActivity(in);
            }
        });
        // The thumbnail URL: "p/a_s.jpg" becomes "p/a_100.jpg".
        imageLoader.displayImage(imageThumbUrls.get(position).Url.replace("_s",
                "_100"), mHoder.img, options, animateFirstListener);
        return convertView;
    }
}
