/*
 * Requests one student's health state (name, class, height, weight and their changes) and maps it
 * into a GetStudentState. getResponseString sends a signed POST carrying the mid given to the
 * constructor and the student id stored locally. parseJson builds an object only when ResultType
 * is 0, so a non-zero status or any parse error gives null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.GetStudentState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetStudentStateManage extends AbstractManager<GetStudentState> {
	private Cookie mCookie;
	private Context mContext;
	/**
	 * Sent as the mid form field.
	 */
	private int cfid;

	public GetStudentStateManage(Context context, int cfid) {
		super(context);
		mContext = context;
		this.cfid = cfid;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid"); // 从本地文件获取保存的值
		List<NameValuePair> param = new ArrayList<NameValuePair>();

		long timestamp = System.currentTimeMillis();
		param.add(new BasicNameValuePair("timestamp", timestamp + ""));
		param.add(new BasicNameValuePair("mid", cfid + ""));

		param.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
		// Read from the same store as uid, with an empty string as the default argument.
		String sid = mCookie.getShare().getString("StudentId", "");
		param.add(new BasicNameValuePair("sid", sid + ""));
		param.add(new BasicNameValuePair("uid", uid));
		// Logs the equivalent GET-style URL with every form field, recomputing the same token from
		// the same uid and timestamp.
		Log.e("TAG", "======http://api.nursery.example/Parent/Health/GetStudentState？timestamp=" + timestamp
				+ "&mid=" + cfid + "&sid=" + sid + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + timestamp));

		ResponseInfo resInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.nursery.example/Parent/Health/GetStudentState", param, false, true);
		return resInfo.responseString;
	}

	@Override
	protected GetStudentState parseJson(String json) {

		System.out.println("3===============" + json);

		GetStudentState mStudentState = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A non-zero ResultType leaves mStudentState null, so callers cannot tell a server
			// refusal from a parse failure.
			if (jsonObject.getInt("ResultType") == 0) {
				mStudentState = new GetStudentState();
				JSONObject AppendData = jsonObject.getJSONObject("AppendData");
				// All fields, including StudentId and the measurements, are read as strings;
				// getString also turns a numeric JSON value into its text.
				mStudentState.StudentName = AppendData.getString("StudentName");
				mStudentState.ClassName = AppendData.getString("ClassName");
				mStudentState.StudentId = AppendData.getString("StudentId");
				mStudentState.Sex = AppendData.getString("Sex");
				mStudentState.Birthday = AppendData.getString("Birthday");
				mStudentState.age = AppendData.getString("age");
				mStudentState.Height = AppendData.getString("Height");
				mStudentState.ChangeHeight = AppendData.getString("ChangeHeight");
				mStudentState.Weight = AppendData.getString("Weight");
				mStudentState.ChangeWeight = AppendData.getString("ChangeWeight");
				mStudentState.States = AppendData.getString("States");
			}
		} catch (Exception e) {
			e.printStackTrace();
			mStudentState = null;
		}

		return mStudentState;
	}

}
