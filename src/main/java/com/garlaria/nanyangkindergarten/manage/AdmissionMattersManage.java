/*
 * Fetches the admission-matters summary for the signed-in user from the Join/Index endpoint and
 * turns the JSON reply into an AdmissionMatters object with one AdmissionMattersStudent for each
 * entry in Students. getResponseString builds a signed POST from the stored user id and the
 * current time. parseJson always reads ResultType and Message, and reads the class totals and
 * student list only when ResultType is 0. Any parse failure gives null rather than a partly filled
 * object.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.AdmissionMatters;
import com.garlaria.nanyangkindergarten.entity.AdmissionMattersStudent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择入园事项
 */
public class AdmissionMattersManage extends AbstractManager<AdmissionMatters> {
	private Context mContext;
	private Cookie mCookie;

	public AdmissionMattersManage(Context context) {
		super(context);
		mContext = context;
	}
	@Override
	protected String getResponseString(Bundle paramBundle) {
		// A new Cookie is built on each request, so the uid is whatever is stored at call time,
		// with "uid" passed as the default for a missing "id".
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp + ""));
		// The token is the MD5 of uid followed by the millisecond timestamp as text, e.g. uid "7"
		// and timestamp 1000 hash the string "71000"; the same timestamp is sent above so the two
		// match.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid + timestamp)));
		params.add(new BasicNameValuePair("uid", uid));
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(this.context,
						"http://api.school-portal.example/Join/Index",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected AdmissionMatters parseJson(String paramString) {
		AdmissionMatters mAdmissionMatters = null;
		try {
			mAdmissionMatters = new AdmissionMatters();
			JSONObject json = new JSONObject(paramString);
			mAdmissionMatters.ResultType = json.getInt("ResultType");
			mAdmissionMatters.Message = json.getString("Message");
			// A non-zero ResultType returns the object with only ResultType and Message set, so
			// callers must check ResultType before reading the counts or the list.
			if(mAdmissionMatters.ResultType == 0) {
				JSONObject json_2 = json.getJSONObject("AppendData");
				mAdmissionMatters.ClassName = json_2.getString("ClassName");
				// The counts are kept as strings, as getString returns them.
				mAdmissionMatters.NotWriteCount = json_2.getString("NotWriteCount");
				mAdmissionMatters.PassCount = json_2.getString("PassCount");
				mAdmissionMatters.StudentCount = json_2.getString("StudentCount");
				mAdmissionMatters.UnPassCount = json_2.getString("UnPassCount");

				// Students are appended to the entity's own list; a missing key or field throws,
				// and the whole result becomes null.
				JSONArray array = json_2.getJSONArray("Students");
				for(int i = 0;i < array.length();i++) {
					JSONObject json_3 = array.getJSONObject(i);
					AdmissionMattersStudent mAdmissionMattersStudent = new AdmissionMattersStudent();
					mAdmissionMattersStudent.StudentId = json_3.getString("StudentId");
					mAdmissionMattersStudent.Name = json_3.getString("Name");
					mAdmissionMattersStudent.Head = json_3.getString("Head");
					mAdmissionMattersStudent.State = json_3.getString("State");
					mAdmissionMattersStudent.StateText = json_3.getString("StateText");
					mAdmissionMattersStudent.StudentNo = json_3.getString("StudentNo");
					mAdmissionMatters.mStudentsList.add(mAdmissionMattersStudent);
				}
				return mAdmissionMatters;
			} else {
				return mAdmissionMatters;
			}
		} catch (Exception e) {
			mAdmissionMatters = null;
			e.printStackTrace();
		}
		return mAdmissionMatters;
	}
}
