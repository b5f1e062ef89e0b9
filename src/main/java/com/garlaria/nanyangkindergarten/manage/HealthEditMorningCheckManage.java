/*
 * Updates an existing morning check record, identified by mid, for one student and reads the reply
 * into a DefaultEntity. getResponseString posts the stored uid, the timestamp and MD5 token, mid,
 * sid and sign. Of c, d and dispose, it sends only those that are not null. parseJson copies
 * ResultType, Message and AppendData, and returns null if the JSON cannot be read.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthEditMorningCheckManage extends AbstractManager<DefaultEntity> {
	private Context mContext;
	private Cookie mCookie;
	private String mc, md, mdispose, msign;
	/**
	 * mmid is the record id sent as mid; msid is the student id sent as sid.
	 */
	private int msid, mmid;

	public HealthEditMorningCheckManage(Context context, int mid, int sid, String c, String d, String dispose,
			String sign) {
		super(context);
		mContext = context;
		mmid=mid;
		msid = sid;
		mc = c;
		md = d;
		mdispose = dispose;
		msign = sign;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid"); // 从本地文件获取保存的值
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = sDateFormat.format(new Date());

		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp + ""));
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("mid", mmid + ""));
		params.add(new BasicNameValuePair("sid", msid + ""));
		// A null c, d or dispose is left out of the form entirely, so a caller can pass null to
		// omit that field from the edit.
		if (mc!=null) {
			params.add(new BasicNameValuePair("c", mc+""));
		}
		if (md!=null) {
			params.add(new BasicNameValuePair("d", md+""));
		}
		if (mdispose!=null) {
			params.add(new BasicNameValuePair("dispose", mdispose+""));
		}
	
		// sign is added in every request.
		params.add(new BasicNameValuePair("sign", msign));
		ResponseInfo resInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.nursery.example/Health/MorningCheck/HealthEditMorningCheck", params, false, true);
		return resInfo.responseString;
	}

	@Override
	protected DefaultEntity parseJson(String json) {
		DefaultEntity result = null;
		try {
			result = new DefaultEntity();
			JSONObject jsonObject = new JSONObject(json);
			result.ResultType = jsonObject.getInt("ResultType");
			result.Message = jsonObject.getString("Message");
			// getString returns AppendData as text; a missing key throws and the catch returns
			// null.
			result.AppendData = jsonObject.getString("AppendData");
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
