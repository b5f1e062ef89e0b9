/*
 * Submits one record to the StudentRecord DiffrentSave endpoint and reduces the server's reply to
 * its ResultType text. The constructor only stores the values to send. getResponseString adds
 * identity values read from the Cookie store, signs the form and posts it. parseJson pulls
 * ResultType out of the returned JSON.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddChaYiFileManage extends AbstractManager<String> {
	private Context mContext;
	private String PContent;
	private String StudentGrowthIdDes;
	private int PFileType;
	private String PResource;
	private Cookie mCookie;

	public AddChaYiFileManage(Context context,String StudentGrowthIdDes, String PContent,
			int PFileType, String PResource) {
		super(context);
		mContext = context;
		this.PContent = PContent;
		this.StudentGrowthIdDes = StudentGrowthIdDes;
		this.PFileType = PFileType;
		this.PResource = PResource;

	}

	@Override
	protected String getResponseString(Bundle data) {
		mCookie = new Cookie(mContext);
		// The stored "id" value is used, or the literal "uid" when none is stored; the same value
		// goes into the uid field and the tk hash.
		String uid = mCookie.getShare().getString("id", "uid");
		// The session id is kept under its own "sid_chayi" key and falls back to an empty string.
		String sid = mCookie.getShare().getString("sid_chayi", "");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// One clock read feeds both the timestamp field and the tk hash, so the two always match.
		Long time = System.currentTimeMillis();
		parameters.add(new BasicNameValuePair("timestamp", String
				.valueOf(time)));
		// String.valueOf on a null String field sends the text "null" rather than omitting the
		// field.
		parameters.add(new BasicNameValuePair("StudentGrowthIdDes", String
				.valueOf(StudentGrowthIdDes)));
		parameters.add(new BasicNameValuePair("PFileType", String.valueOf(PFileType)));
		parameters
				.add(new BasicNameValuePair("PResource", String.valueOf(PResource)));
		parameters.add(new BasicNameValuePair("PContent", String.valueOf(PContent)));
		parameters.add(new BasicNameValuePair("sid", String.valueOf(sid)));
		// tk is the MD5 of uid followed by the millisecond time, so uid "42" with time 1000 hashes
		// the string "421000".
		parameters.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode(uid + time)));
		System.out.println("3========="+PResource);
		parameters.add(new BasicNameValuePair("uid", uid));

		ResponseInfo info = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/Growth/StudentRecord/DiffrentSave",
						parameters, false, true);
		return info.responseString;

	}

	@Override
	protected String parseJson(String responseString) {
		String ResultType = "";
		System.out.println("3========="+responseString);

		try {
			// Malformed JSON or a missing ResultType is caught here, and the method then returns
			// the empty string it started with.
			JSONObject jsonObject = new JSONObject(responseString);

			ResultType = jsonObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ResultType;

	}

}
