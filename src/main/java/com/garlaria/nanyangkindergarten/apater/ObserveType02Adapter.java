/*
 * Same binding as ObserveType01Adapter with the item_observe02 row layout, which must contain
 * tv_observe_name and tv_observe_value.
 */
package com.garlaria.nanyangkindergarten.apater;

import android.content.Context;

import com.garlaria.nanyangkindergarten.R;

import java.util.List;
import java.util.Map;

/**
 * 晨检观察的下半部分（带班老师的观察）：同样的“name”与“value”，行尾有箭头，点击由页面选择
 */
public class ObserveType02Adapter extends ObserveType01Adapter {

	public ObserveType02Adapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_observe02);
	}
}
