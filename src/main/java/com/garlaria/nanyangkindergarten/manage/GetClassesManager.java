/*
 * Retrieves the classes of the logged-in user and collects them into a Classes object. The request
 * carries only the user id and a time-based token. parseJson copies ResultType and Message
 * whenever both keys are present. It fills ClassesList from AppendData only when the code is 0.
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
import com.garlaria.nanyangkindergarten.entity.Classes;
import com.garlaria.nanyangkindergarten.entity.MyClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 
 * 获取个人班级信息
 */
public class GetClassesManager extends AbstractManager<Classes> {
	private Context mContext;
	private Cookie mCookie;

	public GetClassesManager(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected String getResponseString(Bundle reqeustParams) {
		mCookie = new Cookie(mContext);

		String userId = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		
		nvps.add(new BasicNameValuePair("timestamp", time + ""));
		// Token is the MD5 of the user id joined with the same time value sent as timestamp.
		nvps.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(userId + time)));
		nvps.add(new BasicNameValuePair("uid", userId));

		Log.e("TAG", "======timestamp=" + time + "&uid="
				+ userId + "&tk=" + MyMD5.MD5Encode(userId + time));

		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/Classes/GetClasses", nvps, false,
						true);

		return responseInfo.responseString;
	}

	@Override
	protected Classes parseJson(String responseString) {

		Classes mClasses = null;
		
		try {

			mClasses = new Classes();

			JSONObject obj = new JSONObject(responseString);
			// Message is read before the code is checked, so a reply without it fails even on
			// success and yields null.
			mClasses.ResultType = obj.getInt("ResultType");
			mClasses.Message = obj.getString("Message");
			int re = obj.getInt("ResultType");
			// For a non-zero code the Classes holds just the code and message, with nothing added
			// to ClassesList, and is still returned rather than null.
			if (re == 0) {

				JSONArray jaClasses = obj.getJSONArray("AppendData");

				for (int i = 0; i < jaClasses.length(); i++) {
					MyClass mMyClass = new MyClass();

					JSONObject myclass = jaClasses.getJSONObject(i);
					mMyClass.KinderGartenClassId = myclass.getString("KinderGartenClassId");
					mMyClass.KinderGartenId = myclass.getString("KinderGartenId");

					mMyClass.Name = myclass.getString("Name");
					mMyClass.Graduation = myclass.getString("Graduation");
					mMyClass.GradeName = myclass.getString("GradeName");
					// GradeId is the one field read as an int; the others, including StudentCount,
					// are read with getString.
					mMyClass.GradeId = myclass.getInt("GradeId");
					mMyClass.StudentCount = myclass.getString("StudentCount");
					mMyClass.ClassName = myclass.getString("ClassName");
					mMyClass.UserId = myclass.getString("UserId");

					mClasses.ClassesList.add(mMyClass);
				}
				return mClasses;

			}
		} catch (Exception e) {
			// Any parse error, even inside the loop after some classes were added, discards the
			// whole object.
			mClasses = null;
			e.printStackTrace();
		}

		return mClasses;
	}
}
