package com.garlaria.nanyangkindergarten.activity;

import android.app.Activity;

/**
 * 大部分界面的基类（无标题栏由清单中的主题设置）。
 */
public class MyBaseActivity extends Activity {
}
