/*
 * Fetches the student list for a teacher, filtered by an integer type, and turns it into
 * GetStudent objects. getResponseString builds a signed form (timestamp, type, MD5 token of uid
 * plus time, uid) and returns the server's raw text. parseJson accepts only a ResultType of 0 and
 * maps each AppendData entry's sid, Name, Head, IsHave and Sex onto a new GetStudent.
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
import com.garlaria.nanyangkindergarten.entity.GetStudent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherGetStudentManage extends AbstractManager<List<GetStudent>> {

	private Context mContext;
	private Cookie mCookie;
	private int type;

	public TeacherGetStudentManage(Context context,int type) {
		super(context);
		mContext = context;
		this.type = type;
	}

	@Override
	protected String getResponseString(Bundle parmBundle) {

		mCookie = new Cookie(mContext);
		// Reads the stored user id under key "id"; it both identifies the caller and seeds the
		// token below.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> posts = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		posts.add(new BasicNameValuePair("timestamp", new StringBuilder(
				String.valueOf(time)).toString()));
		posts.add(new BasicNameValuePair("type", new StringBuilder(
				String.valueOf(type)).toString()));
		posts.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		posts.add(new BasicNameValuePair("uid", uid));

		// Log output only; the request itself is built from posts.
		Log.e("TAG",
				"======http://api.sample.example/Growth/StudentRecord/GetStudents&type=1"
						+ "timestamp="+time
						+"&uid="+uid
						+"&tk="+MyMD5.MD5Encode(uid
						+ time));
		ResponseInfo response = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.sample.example/Growth/StudentRecord/GetStudents",
						posts, false, true);
		return response.responseString;
	}

	@Override
	protected List<GetStudent> parseJson(String jsonString) {
		System.out.println("3===============" + jsonString);
		// Stays null when ResultType is not 0, so a refused request (null) can be told apart from
		// a successful one with no students (empty list).
		List<GetStudent> getStudents = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int ResutType = jsonObject.getInt("ResultType");
			if (ResutType == 0) {

				getStudents = new ArrayList<GetStudent>();
				
				JSONArray jsonArray = jsonObject.getJSONArray("AppendData");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						GetStudent student  = new GetStudent();
						
						student.sid= jsonObject2.getString("sid");
						student.Name = jsonObject2.getString("Name");
						student.Head = jsonObject2.getString("Head");
						// IsHave and Sex are read with getInt, so a non-numeric value throws and
						// the whole result becomes null.
						student.IsHave = jsonObject2.getInt("IsHave");
						student.Sex = jsonObject2.getInt("Sex");
						getStudents.add(student);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any missing key or bad entry discards the students parsed so far rather than
			// returning a partial list.
			getStudents = null;
		}

		return getStudents;
	}

}
