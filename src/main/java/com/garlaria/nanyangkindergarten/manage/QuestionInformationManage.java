/*
 * Fetches the parent's survey notice list. The request and parsing steps match the consultation
 * list manager, but the post goes to parent/survey/noticelist. getResponseString signs the stored
 * user and student ids with a timestamp token. parseJson builds a QuestionInformation holding the
 * result code, the message, the total and one QuestionInformationData per survey entry. The Cookie
 * is rebuilt on each call, so the ids used are the ones stored when the request runs.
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
import com.garlaria.nanyangkindergarten.entity.QuestionInformation;
import com.garlaria.nanyangkindergarten.entity.QuestionInformationData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问卷
 * 
 */
public class QuestionInformationManage extends
		AbstractManager<QuestionInformation> {

	/**
	 * Context kept for building the Cookie helper inside each request.
	 */
	private Context mContext;
	private Cookie mCookie;

	public QuestionInformationManage(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected String getResponseString(Bundle args) {
		// Recreated per request so a student switched after construction is reflected in sid.
		mCookie = new Cookie(mContext);
		// With no stored "id", the literal text uid becomes the user id sent and hashed; with no
		// StudentId, sid is empty.
		String uid = mCookie.getShare().getString("id", "uid");
		String sid = mCookie.getShare().getString("StudentId", "");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// One reading of the clock feeds both timestamp and tk; for example, uid 7 and time 500
		// give tk as the MD5 of "7500".
		long time = System.currentTimeMillis();
		nameValuePairs.add(new BasicNameValuePair("timestamp", time + ""));
		nameValuePairs.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("sid", sid));

		Log.e("AAA", "----------" + "http://api.campus-app.example/parent/survey/noticelist?timestamp=" + time+ "&tk=" + MyMD5.MD5Encode(uid + time) + "&uid=" + uid+ "&sid=" + sid);
		// The response text is returned as delivered in ResponseInfo.responseString, with no extra
		// checks here.
		ResponseInfo resposeInfo = CSInteraction.getInstance().requestServerWithPost(
				context, "http://api.campus-app.example/"
						+ "parent/survey/noticelist", nameValuePairs, false,
				true);
		return resposeInfo.responseString;
	}

	@Override
	protected QuestionInformation parseJson(String text) {
		// The result is null on any JSON error, an object with only ResultType and Message on a
		// non-zero ResultType, and a filled object on ResultType 0.
		QuestionInformation mQuestionInformation = null;
		try {
			mQuestionInformation = new QuestionInformation();
			JSONObject jsonObject = new JSONObject(text);
			mQuestionInformation.ResultType = jsonObject.getInt("ResultType");
			mQuestionInformation.Message = jsonObject.getString("Message");
			if (mQuestionInformation.ResultType == 0) {
				JSONObject jsonObject2 = jsonObject
						.getJSONObject("AppendData");
				// total stays as server text and is not derived from the size of data.
				mQuestionInformation.total = jsonObject2.getString("total");
				Log.e("AAA", "----------" + jsonObject2.toString());
				JSONArray jsonArray = jsonObject2.getJSONArray("data");
				// Every survey entry must hold all the keys below; a missing one throws, and the
				// catch then drops the entire list by returning null.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject3 = jsonArray.getJSONObject(i);
					QuestionInformationData mQuestionInformationData = new QuestionInformationData();
					mQuestionInformationData.Id = jsonObject3.getString("Id");
					mQuestionInformationData.TeacherName = jsonObject3
							.getString("TeacherName");
					mQuestionInformationData.KinderGartenId = jsonObject3
							.getString("KinderGartenId");
					mQuestionInformationData.UserId = jsonObject3
							.getString("UserId");
					mQuestionInformationData.SurveyId = jsonObject3
							.getString("SurveyId");
					mQuestionInformationData.Title = jsonObject3
							.getString("Title");
					mQuestionInformationData.Summary = jsonObject3
							.getString("Summary");
					mQuestionInformationData.Stars = jsonObject3
							.getString("Stars");
					mQuestionInformationData.UserCount = jsonObject3
							.getString("UserCount");
					mQuestionInformationData.AnswerCount = jsonObject3
							.getString("AnswerCount");
					mQuestionInformationData.AnswerStatisc = jsonObject3
							.getString("AnswerStatisc");
					mQuestionInformationData.Type = jsonObject3
							.getString("Type");
					mQuestionInformationData.PublishType = jsonObject3
							.getString("PublishType");
					mQuestionInformationData.StartTime = jsonObject3
							.getString("StartTime");
					mQuestionInformationData.EndTime = jsonObject3
							.getString("EndTime");
					mQuestionInformationData.CreateTime = jsonObject3
							.getString("CreateTime");
					mQuestionInformationData.hasAnswer = jsonObject3
							.getString("hasAnswer");
					mQuestionInformation.questionInformationList.add(mQuestionInformationData);
				}
				return mQuestionInformation;
			}
		} catch (Exception e) {
			mQuestionInformation = null;
			e.printStackTrace();
			return mQuestionInformation;
		}
		// Only non-zero ResultType values reach here, leaving the list empty.
		return mQuestionInformation;
	}

}
