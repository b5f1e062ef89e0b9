/*
 * Loads one health examination result for the currently selected student and maps it into a
 * GetHospitalStudentState. The constructor's cfid is sent under the mid field. The student id
 * comes from the stored StudentId value, and the user id and time-based token are added as in the
 * other requests. parseJson builds the object only for ResultType 0 and copies each measurement
 * and notice with getString. Any other code, or any missing key, gives null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.GetHospitalStudentState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetHospitalStudentStateManage extends AbstractManager<GetHospitalStudentState> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Id of the examination record, posted under the field name mid.
	 */
	private int cfid;

	public GetHospitalStudentStateManage(Context context, int cfid) {
		super(context);
		this.mContext = context;
		this.cfid = cfid;

	}

	@Override
	protected String getResponseString(Bundle reqeustParams) {
		mCookie = new Cookie(mContext);

		String userId;
		userId = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		nvps.add(new BasicNameValuePair("timestamp", time + ""));
		// The int is turned into text by joining it with an empty string; for example, 12 is sent
		// as 12.
		nvps.add(new BasicNameValuePair("mid", cfid+""));
		// Token is the MD5 of the user id joined with the same time value sent as timestamp.
		nvps.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(userId + time)));
		// Student id comes from the stored StudentId entry, with an empty string passed as the
		// getString fallback.
		String sid = mCookie.getShare().getString("StudentId", "");
		nvps.add(new BasicNameValuePair("sid", sid));
		nvps.add(new BasicNameValuePair("uid", userId));

		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/Parent/Health/GetHospitalStudentState", nvps,
						false, true);

		return responseInfo.responseString;
	}

	@Override
	protected GetHospitalStudentState parseJson(String responseString) {
		GetHospitalStudentState getStudentState = null;
		JSONObject obj;
		System.out.println("3==============="+responseString);
		try {
			obj = new JSONObject(responseString);
			int ResultType = obj.getInt("ResultType");
			// Only result 0 builds an object; other codes leave it null.
			switch (ResultType) {
			case 0:
				getStudentState = new GetHospitalStudentState(); 
				
				JSONObject jsonappdata = obj.getJSONObject("AppendData");
				// Every value, age and the body measurements included, is read with getString, so
				// the object holds only text, and each key must exist or the catch discards the
				// object.
				getStudentState.StudentName = jsonappdata.getString("StudentName");
				getStudentState.StudentId=jsonappdata.getString("StudentId");
				getStudentState.Sex=jsonappdata.getString("Sex");
				getStudentState.Birthday=jsonappdata.getString("Birthday");

				getStudentState.age=jsonappdata.getString("age");
				getStudentState.Height=jsonappdata.getString("Height");
				getStudentState.Weight=jsonappdata.getString("Weight");
				getStudentState.HeadCir=jsonappdata.getString("HeadCir");
				
				getStudentState.ChestCir=jsonappdata.getString("ChestCir");

				getStudentState.Sebum=jsonappdata.getString("Sebum");
				getStudentState.Tooth=jsonappdata.getString("Tooth");
				getStudentState.DecayedTooth=jsonappdata.getString("DecayedTooth");
				
				getStudentState.Hemachrome=jsonappdata.getString("Hemachrome");

				getStudentState.HemachromeNotice=jsonappdata.getString("HemachromeNotice");
				getStudentState.UrineRoutines=jsonappdata.getString("UrineRoutines");
				getStudentState.UrineRoutinesNotice=jsonappdata.getString("UrineRoutinesNotice");
				
				// Ear pressure and vision follow the same value-then-notice pattern as Hemachrome
				// and UrineRoutines above, with left and right readings sharing one notice.
				getStudentState.LeftEarEarPressure=jsonappdata.getString("LeftEarEarPressure");

				getStudentState.RightEarEarPressure=jsonappdata.getString("RightEarEarPressure");
				getStudentState.EarPressureNotice=jsonappdata.getString("EarPressureNotice");
				getStudentState.LeftVision=jsonappdata.getString("LeftVision");
				
				getStudentState.RightVision=jsonappdata.getString("RightVision");

				getStudentState.VisionNotice=jsonappdata.getString("VisionNotice");
				getStudentState.Obesity=jsonappdata.getString("Obesity");
				getStudentState.Notice=jsonappdata.getString("Notice");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure returns null rather than the fields copied so far.
			getStudentState = null;
		}

		return getStudentState;
	}
}
