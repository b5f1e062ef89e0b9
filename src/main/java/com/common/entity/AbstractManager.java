package com.common.entity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * 网络请求的模板：子类在 getResponseString 中发出请求，在 parseJson 中解析结果。
 * getDataFromServer 在调用线程（工作线程）上同步执行两步。
 */
public abstract class AbstractManager<T> {
	protected Context context;
	protected String TAG = "AbstractManager";

	public AbstractManager(Context context) {
		this.context = context;
	}

	protected abstract String getResponseString(Bundle params);

	protected abstract T parseJson(String responseString);

	/**
	 * A null body (network failure) still goes to parseJson, so String managers answer "" rather
	 * than null; a runtime failure inside either step gives null.
	 */
	public T getDataFromServer(Bundle params) {
		try {
			return parseJson(getResponseString(params));
		} catch (Exception e) {
			Log.e(TAG, "request failed", e);
			return null;
		}
	}
}
