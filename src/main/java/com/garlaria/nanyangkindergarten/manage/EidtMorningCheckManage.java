/*
 * Sends an edited morning health check for one student to the server and turns the reply into a
 * DefaultEntity. The constructor only stores the form values. getResponseString reads the
 * logged-in user id, adds a time-based token and posts every stored value as a form field.
 * parseJson reads the result code from the reply text. The values are posted exactly as given,
 * with no checks or conversion.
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

/**
 * 
 * 修改晨检
 */
public class EidtMorningCheckManage extends AbstractManager<DefaultEntity> {
	private Context mContext;
	private Cookie mCookie;
	private String mmid;
	// 晨检单 id
	private String msid;//学号ID
	/**
	 * Each check item comes as a value plus a matching Des text; every pair, together with
	 * SurveyDispose and Sign, is posted under the field name shown in getResponseString.
	 */
	private String mtemperature;
	private String mtemperatureDes;
	private String mspirit;
	private String mspiritDes;
	private String mappetite;
	private String mappetiteDes;
	private String msleep;
	private String msleepDes;
	private String mactivity;
	private String mactivityDes;
	private String mWc;
	private String mWcDes;
	private String mSurveyDispose;
	private String mSign;



	public EidtMorningCheckManage(Context context, String mid,
			String sid, String temperature, String temperatureDes,
			String spirit, String spiritDes, String appetite, String appetiteDes,
			String sleep, String sleepDes,String activity,String activityDes,
			String Wc, String WcDes, String SurveyDispose, String Sign) {
		super(context);
		this.mContext = context;
		this.mmid = mid;
		this.msid = sid;
		this.mtemperature = temperature;
		this.mtemperatureDes = temperatureDes;
		this.mspirit = spirit;
		this.mspiritDes = spiritDes;
		this.mappetite = appetite;
		this.mappetiteDes = appetiteDes;
		this.msleep = sleep;
		this.msleepDes = sleepDes;
		this.mactivity=activity;
		this.mactivityDes=activityDes;
		this.mWc = Wc;
		this.mWcDes = WcDes;
		this.mSurveyDispose = SurveyDispose;
		this.mSign = Sign;
	}

	@Override
	protected String getResponseString(Bundle reqeustParams) {
		mCookie = new Cookie(mContext);

		String userId;
		// The user id is read under the key id; uid is the second argument to getString, the value
		// returned when nothing is stored. The same id feeds both tk and uid.
		userId = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		sDateFormat.format(new Date());
		// One clock reading feeds both the timestamp field and the token, so the two always agree;
		// reading the clock twice could give values that differ.
		long time = System.currentTimeMillis();

		nvps.add(new BasicNameValuePair("timestamp", time + ""));
		// The token is the MD5 of the user id text joined with the millisecond time; for example,
		// user 42 at time 1000 hashes the string 421000.
		nvps.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(userId + time)));
		nvps.add(new BasicNameValuePair("uid", userId));
		nvps.add(new BasicNameValuePair("mid", mmid));
		nvps.add(new BasicNameValuePair("sid", msid));
		nvps.add(new BasicNameValuePair("temperature", mtemperature));
		nvps.add(new BasicNameValuePair("temperatureDes", mtemperatureDes));
		nvps.add(new BasicNameValuePair("spirit", mspirit));
		nvps.add(new BasicNameValuePair("spiritDes", mspiritDes));
		nvps.add(new BasicNameValuePair("appetite", mappetite));
		nvps.add(new BasicNameValuePair("appetiteDes", mappetiteDes));
		nvps.add(new BasicNameValuePair("sleep", msleep));
		nvps.add(new BasicNameValuePair("sleepDes", msleepDes));
		nvps.add(new BasicNameValuePair("activity", mactivity));
		nvps.add(new BasicNameValuePair("activityDes", mactivityDes));
		nvps.add(new BasicNameValuePair("Wc",mWc));
		nvps.add(new BasicNameValuePair("WcDes", mWcDes));
		nvps.add(new BasicNameValuePair("SurveyDispose", mSurveyDispose));
		nvps.add(new BasicNameValuePair("Sign", mSign));

		// Posts the assembled fields, passing the two boolean flags to CSInteraction as they
		// stand; the raw reply text is handed back for parseJson.
		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/Health/MorningCheck/EidtMorningCheck", nvps,
						false, true);
		return responseInfo.responseString;
	}

	@Override
	protected DefaultEntity parseJson(String responseString) {
		DefaultEntity mDefaultEntity = null;
		int Rtype;
		try {
			mDefaultEntity = new DefaultEntity();
			JSONObject obj = new JSONObject(responseString);
			// A missing or non-integer ResultType throws JSONException, which ends in a null
			// return.
			Rtype = obj.getInt("ResultType");
			mDefaultEntity.ResultType = Rtype;
			
			// Message and AppendData are read only for result 0, and both must then be present or
			// the parse yields null. For any other code the entity carries just the code.
			if (mDefaultEntity.ResultType == 0) {
			 mDefaultEntity.Message = obj.getString("Message");
			 mDefaultEntity.AppendData=obj.getString("AppendData");
			}

		} catch (JSONException e) {
			
		e.printStackTrace();
		// A reply that cannot be parsed gives null rather than a half-filled entity.
		mDefaultEntity = null;
		}

		return mDefaultEntity;
	}
}
