/*
 * Shows a child's admission form in a full-screen WebView and refreshes it on request. onCreate
 * takes sid from the launching intent and uid from stored preferences, and passes both to the
 * bridge and the page URL. It registers the reload receiver, which onDestroy removes.
 */
package com.garlaria.nanyangkindergarten.teacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import com.common.utils.Cookie;
import com.garlaria.nanyangkindergarten.activity.MyBaseActivity;
import com.garlaria.nanyangkindergarten.utils.MyObject;

/**
 * 修改入园信息：该幼儿入园表单的网页（来自设置 "joinServer" 的服务器），MyObject 是它的
 * JavaScript 桥（五步签名、幼儿照片、返回）；签名上传后 MyObject 发出 "updatewebview" 广播，
 * 网页重新加载。
 */
public class AdmissionModifyingActivity extends MyBaseActivity {
	private WebView webView;

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			webView.reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		String sid = getIntent().getStringExtra("sid");
		String uid = new Cookie(this).getShare().getString("id", "uid");
		// Turned on before loadUrl so the page's scripts, including calls into the bridge, run
		// from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge under the name "android".
		webView.addJavascriptInterface(new MyObject(this, sid, uid), "android");
		webView.loadUrl(MyObject.joinServer(this) + "/join/Form?sid=" + sid + "&uid=" + uid);
		registerReceiver(updateReceiver, new IntentFilter("updatewebview"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver cannot reload a WebView whose
		// activity is gone.
		unregisterReceiver(updateReceiver);
	}
}
