/*
 * Posts one student's attendance record for a chosen day (clock, lunch, absence, recent health,
 * disease notes, remark and sign) and reads back a generic result. The constructor only stores the
 * ten values. getResponseString reads the logged-in user id from Cookie storage, signs the request
 * with a millisecond timestamp and an MD5 token, and posts every stored value as a form pair.
 * parseJson maps the reply's ResultType, Message and AppendData into a DefaultEntity, or returns
 * null if any of them can't be read.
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

public class ParentSaveOneStudentManage extends AbstractManager<DefaultEntity> {
	
	private Context mContext;
	private Cookie mCookie;

	private String mDayTime;//签到日期
	private String msid; //学生Id
	private String mClockState; //出勤状态
	private String mLunchState; //午餐状态
	private String mAbsentState; //请假类型
	private String mConditionType; //近期身体状况
	private String mDiseaseNotice; //病情说明
	private String mRemark; //备注
	private String mSign; //签到
	/**
	 * Every argument is stored as given, with no checks or conversion, and later becomes the value
	 * of the matching form pair.
	 */
	public ParentSaveOneStudentManage(Context context,String DayTime,String sid,String ClockState,String LunchState,String AbsentState,String ConditionType,String DiseaseNotice, String Remark,String Sign) {
		super(context);
		mContext = context;
		this.msid = sid;
		this.mClockState = ClockState;
		this.mLunchState = LunchState;
		this.mAbsentState = AbsentState;
		this.mConditionType = ConditionType;
		this.mDiseaseNotice = DiseaseNotice;
		this.mRemark = Remark;
		this.mSign = Sign;
		this.mDayTime = DayTime;

	}

	@Override
	protected String getResponseString(Bundle bd) {
		mCookie = new Cookie(mContext);
		// The second argument is the fallback: with no stored "id", the literal text "uid" is sent
		// as the user id and is also hashed into tk.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
	
		SimpleDateFormat sDateFormat   =   new   SimpleDateFormat("yyyy-MM-dd");
		String date   =   sDateFormat.format(new   Date());
		
		// timestamp: 时间戳
		// tk: 接口安全验证码
		// uid: 用户id
		

		long time = System.currentTimeMillis();
		pairList.add(new BasicNameValuePair("timestamp", time+""));
		// tk is the MD5 of the user id with the timestamp appended as text, so uid "12" at time
		// 1000 hashes "121000". Both this pair and the timestamp pair use the same time value, so
		// the two always agree.
		pairList.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		pairList.add(new BasicNameValuePair("uid", uid));
		pairList.add(new BasicNameValuePair("day", mDayTime));
		pairList.add(new BasicNameValuePair("sid", msid));
		pairList.add(new BasicNameValuePair("ClockState", mClockState));
		pairList.add(new BasicNameValuePair("LunchState", mLunchState));
		pairList.add(new BasicNameValuePair("AbsentState", mAbsentState));
		pairList.add(new BasicNameValuePair("ConditionType", mConditionType));
		pairList.add(new BasicNameValuePair("DiseaseNotice", mDiseaseNotice));
		pairList.add(new BasicNameValuePair("Remark", mRemark));
		pairList.add(new BasicNameValuePair("Sign", mSign));

		CSInteraction csInteraction = CSInteraction.getInstance();

		// 获取服务器返回的响应bean对象
		ResponseInfo response = csInteraction.requestServerWithPost(context, "http://api.kindergarten.example/Parent/ClockNotice/SaveOneStudent", pairList, false, true);

		// Only the body text is passed on; no other field of ResponseInfo is inspected here.
		return response.responseString;
	}

	@Override
	protected DefaultEntity parseJson(String dataStr) {
		DefaultEntity mDefaultEntity = null;

		try {
			// 构造响应bean对象
			mDefaultEntity = new DefaultEntity();
			JSONObject jSONObject = new JSONObject(dataStr);

			// getInt and getString throw JSONException when a key is missing or has the wrong
			// type, so a reply that lacks any of these three keys returns null rather than a
			// half-filled entity.
			mDefaultEntity.ResultType = jSONObject.getInt("ResultType");
			mDefaultEntity.Message = jSONObject.getString("Message");
			
			mDefaultEntity.AppendData = jSONObject.getString("AppendData");
		} catch (JSONException e) {
			e.printStackTrace();
			mDefaultEntity = null;
		}
		return mDefaultEntity;
	}

}
