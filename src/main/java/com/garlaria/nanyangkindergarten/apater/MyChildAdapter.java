/*
 * Lists a parent's children, one item_children row each with a head image, name and class, plus a
 * marker showing which child is currently chosen. Tapping a row's change-head area calls back into
 * the hosting ChangeStudentActivity for the chosen child only, and shows a Toast for any other
 * child. Head images load through the shared ImageLoader singleton with caching and rounded
 * corners. Row views are reused through a holder kept in the view's tag.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.ChangeStudentActivity;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.entity.Student;
import com.garlaria.nanyangkindergarten.myinterface.AnimateFirstDisplayListener;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.util.List;

public class MyChildAdapter extends BaseAdapter {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected ImageLoader imageLoader;

	DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	/**
	 * Public and read directly by getView and its click listener; the isChoose flags decide both
	 * the marker and whether a head change is allowed.
	 */
	public List<Student> list;
	/**
	 * Must be a ChangeStudentActivity, because the click handler casts it to that type.
	 */
	public Context context;

	public MyChildAdapter(Context context, List<Student> list) {
		super();
		this.list = list;
		this.context = context;

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// ic_empty is shown while loading, for an empty URI and on failure, and corners are
		// rounded with a 5-pixel radius.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				// 内存缓存
				.cacheOnDisc(true)
				// SD卡缓存
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the seven looked-up child views of one row so recycled rows skip findViewById.
	 */
	class Viewhoder {
		private CircleImageView child_head;
		private TextView child_name;
		private TextView child_class;
		private TextView chang_head;
		private LinearLayout child;
		private LinearLayout change_head_lin;
		private ImageView qiehuan;

	}

	/**
	 * setBackground(Drawable) exists from API level 16; the annotation silences lint's NewApi
	 * check for it.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewhoder viewhoder;
		if (convertView == null) {
			viewhoder = new Viewhoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_children, null);
			viewhoder.child_head = (CircleImageView) convertView
					.findViewById(R.id.child_head);
			viewhoder.child_name = (TextView) convertView
					.findViewById(R.id.child_name);
			viewhoder.child_class = (TextView) convertView
					.findViewById(R.id.child_class);
			viewhoder.chang_head = (TextView) convertView
					.findViewById(R.id.chang_head);
			viewhoder.child = (LinearLayout) convertView
					.findViewById(R.id.child);
			viewhoder.change_head_lin = (LinearLayout) convertView
					.findViewById(R.id.change_head_lin);
			viewhoder.qiehuan = (ImageView) convertView
					.findViewById(R.id.qiehuan);
			convertView.setTag(viewhoder);
		} else {
			viewhoder = (Viewhoder) convertView.getTag();
		}
		// No loading listener is passed here, unlike the other adapters, so the head appears
		// without the first-display animation.
		imageLoader.displayImage(list.get(position).head, viewhoder.child_head,
				options);
		viewhoder.child_name.setText(list.get(position).name);
		viewhoder.child_class.setText(list.get(position).classname);

		// Rebound on every call so the captured position matches the row the view now shows.
		viewhoder.change_head_lin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For the chosen child, the host activity receives the studentId and position; any
				// other child only gets a long Toast asking to switch to that child first.
				if (list.get(position).isChoose == true) {
					((ChangeStudentActivity) context)
							.changeHead(list.get(position).studentId, position);
				} else {
					Toast toast = Toast.makeText(context, "请切换到这个孩子后修改!",
							Toast.LENGTH_LONG);
					toast.show();
				}

			}
		});
		// Both branches set a drawable so a recycled row never keeps the previous child's marker.
		if (list.get(position).isChoose == true) {
			viewhoder.qiehuan.setBackground(context.getResources().getDrawable(R.drawable.txl_btn_xz));
		} else {
			viewhoder.qiehuan.setBackground(context.getResources().getDrawable(R.drawable.txl_btn_qh));
		}
		return convertView;
	}
}
