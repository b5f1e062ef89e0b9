/*
 * Callback contract that lets a list adapter pass clicks on item controls, or a WXpay string, back
 * to the hosting screen.
 */
package com.garlaria.nanyangkindergarten.myinterface;

import android.view.View;

/** 
 *接口，使适配器list item 控件的点击事件回调到Activity界面
 */
public interface ListItemClickHelp {
	 void onClick(View parentV, View v, final int startMonitor,
				final int monitorState);
	 void onClick(String WXpay);
}
