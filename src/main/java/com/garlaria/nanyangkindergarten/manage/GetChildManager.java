/*
 * Loads the children linked to the logged-in user and marks which one is currently selected.
 * getResponseString creates the Cookie and sends the user id, token and stored StudentId.
 * parseJson then reuses that same Cookie to compare each child's id with the stored StudentId. For
 * that reason parseJson must run after getResponseString on the same instance.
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
import com.garlaria.nanyangkindergarten.entity.Student;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetChildManager extends AbstractManager<List<Student>> {

	private Context mContext;
	private Cookie mCookie;

	public GetChildManager(Context context) {
		super(context);
		// TAG is inherited from the base class and is set here to the simple class name.
		TAG = getClass().getSimpleName();
		mContext = context;
		;
	}

	@Override
	protected String getResponseString(Bundle reqeustParams) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		mCookie = new Cookie(mContext);
		String userId = mCookie.getShare().getString("id", "uid");
		long time = System.currentTimeMillis();

		nvps.add(new BasicNameValuePair("timestamp", time + ""));
		nvps.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(userId + time)));
		nvps.add(new BasicNameValuePair("uid", userId));
		nvps.add(new BasicNameValuePair("sid", mCookie.getShare().getString(
				"StudentId", "")));

		// The log line recomputes the token from the same time value, so it prints the token that
		// is sent.
		Log.e("TAG", "======http://api.school.example/user/getmychildtimestamp="
				+ time + "&sid="
				+ mCookie.getShare().getString("StudentId", "") + "&uid="
				+ userId + "&tk=" + MyMD5.MD5Encode(userId + time));

		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/user/getmychild", nvps, false,
						true);

		return responseInfo.responseString;
	}

	@Override
	protected List<Student> parseJson(String responseString) {
		Log.e("TAG", "===================3" + responseString);
		List<Student> lstudents = null;
		try {
			JSONObject json = new JSONObject(responseString);

			// The list is created before AppendData is read, and ResultType is never checked. A
			// reply without an AppendData array throws, and the method returns null.
			lstudents = new ArrayList<Student>();

			JSONArray AppendData = json.getJSONArray("AppendData");

			if (AppendData != null) {
				for (int i = 0; i < AppendData.length(); i++) {
					JSONObject studen = AppendData.getJSONObject(i);

					Student student = new Student();

					student.studentId = studen.getString("StudentId");
					student.name = studen.getString("Name");
					student.head = studen.getString("Head");
					student.classname = studen.getString("ClassName");
					student.isChoose = false;
					// Only the child whose id equals the stored StudentId gets isChoose true; if
					// none matches, no child is marked.
					if (mCookie.getShare().getString("StudentId", "")
							.equals(student.studentId)) {
						student.isChoose = true;
					}
					lstudents.add(student);
				}

				return lstudents;
			}

		} catch (Exception e) {
			// Any failure, including one partway through the loop, returns null instead of the
			// children read so far.
			e.printStackTrace();
			return null;
		}

		return lstudents;
	}
}
