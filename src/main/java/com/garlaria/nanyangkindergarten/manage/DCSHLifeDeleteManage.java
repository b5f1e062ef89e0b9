/*
 * Asks the server to delete a LiveFusion item for the stored user and student, and reads back the
 * generic reply. Both uid and StudentId are read from the shared preferences when
 * getResponseString runs, not when the object is built, so they reflect whatever is stored at
 * request time. parseJson fills a DefaultEntity from ResultType, Message and AppendData.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.content.SharedPreferences;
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

public class DCSHLifeDeleteManage extends AbstractManager<DefaultEntity> {

	private Cookie mCookie;
	private String sid;
	private String mliveFusionIdDes;
	private Context mContext;

	public DCSHLifeDeleteManage(Context context, String liveFusionIdDes) {
		super(context);

		mContext = context;
		mliveFusionIdDes = liveFusionIdDes;
	}

	@Override
	protected String getResponseString(Bundle config) {

		mCookie = new Cookie(mContext);
		SharedPreferences share = mCookie.getShare();
		String uid = share.getString("id", "uid");
		// StudentId falls back to an empty string when absent, and that empty value is still
		// posted as sid.
		String sid = share.getString("StudentId", "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SimpleDateFormat df;
		df = new SimpleDateFormat("yyyy-MM-dd");
		df.format(new Date());
		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", time + ""));
		// tk is the MD5 of uid followed by this same timestamp, e.g. "5" and 900 give the input
		// "5900".
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("liveFusionIdDes", mliveFusionIdDes));

		ResponseInfo responseInfo = CSInteraction
				.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/Life/LiveFusion/LifeDelete",
						params, false, true);

		return responseInfo.responseString;
	}

	@Override
	protected DefaultEntity parseJson(String responseString) {

		DefaultEntity mDefaultEntity = null;
		try {
			mDefaultEntity = new DefaultEntity();
			JSONObject jsonObject = new JSONObject(responseString);
			mDefaultEntity.ResultType = jsonObject.getInt("ResultType");
			mDefaultEntity.Message = jsonObject.getString("Message");
			// A JSON error here still returns the entity created above, with only the fields read
			// before the failure set, so a failed parse is not signalled by null.
			mDefaultEntity.AppendData = jsonObject.getString("AppendData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mDefaultEntity;
	}

}
