/*
 * Fetches the statistics view of one survey for the signed-in parent from the survey GetStatic
 * endpoint and maps the reply into a QuestionGetStatic. The request carries the timestamp, a token
 * built from the user id and that timestamp, the user and student ids, and the constructor's Id.
 * parseJson reads the wide Survey header with ids, counts and times, then the questions nested
 * inside Survey, each with its choices. The instance keeps only that Id and a Cookie that each
 * request rebuilds.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.QuestionGetStatic;
import com.garlaria.nanyangkindergarten.entity.QuetionAnswerList;
import com.garlaria.nanyangkindergarten.entity.QuetionsList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionGetStaticManage extends AbstractManager<QuestionGetStatic> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Holds the constructor's mondayId argument, sent unchanged as the Id parameter.
	 */
	private String mId;

	public QuestionGetStaticManage(Context context, String mondayId) {
		super(context);
		mContext = context;
		mId = mondayId;
	}

	@Override
	protected String getResponseString(Bundle data) {
		// A new Cookie each call reflects the ids stored at request time; missing values fall back
		// to the text "uid" for uid and an empty string for sid.
		mCookie =new Cookie(mContext);
		String uid=mCookie.getShare().getString("id", "uid");
		String sid=mCookie.getShare().getString("StudentId", "");
		// The timestamp and tk come from one time value; for uid "8" and time "250" tk is the MD5
		// of "8250".
		String time = System.currentTimeMillis() + "";
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("timestamp", time));
		parameters.add(new BasicNameValuePair("tk",
				MyMD5.MD5Encode(uid+time)));
		parameters.add(new BasicNameValuePair("uid", uid));
		parameters.add(new BasicNameValuePair("sid", sid));
		parameters.add(new BasicNameValuePair("Id", mId));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(
				context, "http://api.example/parent/survey/GetStatic", parameters, false, true);
		// Returns only the body string, which parseJson then maps.
		return responseInfo.responseString;
	}

	@Override
	protected QuestionGetStatic parseJson(String jsonString) {
		// Any parsing exception, from malformed JSON to one missing key in a choice, makes the
		// method return null and drops whatever was already filled.
		QuestionGetStatic mQuestionGetStatic= null;
		try {
			mQuestionGetStatic =new QuestionGetStatic();
			JSONObject object=new JSONObject(jsonString);
			mQuestionGetStatic.ResultType=object.getInt("ResultType");
			mQuestionGetStatic.Message=object.getString("Message");
			// Only ResultType 0 leads to reading Survey and questions; any other code returns just
			// ResultType and Message.
			if (mQuestionGetStatic.ResultType==0) {
				JSONObject appenData=object.getJSONObject("AppendData");
				
				JSONObject servey=appenData.getJSONObject("Survey");
				// Each of these header keys is required, since a single absent key throws and
				// nulls the whole result.
				mQuestionGetStatic.Id=servey.getString("Id");
				mQuestionGetStatic.TeacherName = servey.getString("TeacherName");
				mQuestionGetStatic.KinderGartenId = servey.getString("KinderGartenId");
				mQuestionGetStatic.UserId=servey.getString("UserId");
				mQuestionGetStatic.SurveyId=servey.getString("SurveyId");
				mQuestionGetStatic.Title=servey.getString("Title");
				mQuestionGetStatic.Summary=servey.getString("Summary");
				// The counts and the rating are stored as text, so callers must parse them before
				// doing any arithmetic and handle values that are not numeric.
				mQuestionGetStatic.Stars=servey.getString("Stars");
				mQuestionGetStatic.UserCount=servey.getString("UserCount");
				mQuestionGetStatic.AnswerCount=servey.getString("AnswerCount");
				mQuestionGetStatic.AnswerStatisc=servey.getString("AnswerStatisc");
				mQuestionGetStatic.Type=servey.getString("Type");
				mQuestionGetStatic.PublishType=servey.getString("PublishType");
				mQuestionGetStatic.StartTime=servey.getString("StartTime");
				mQuestionGetStatic.EndTime=servey.getString("EndTime");
				mQuestionGetStatic.CreateTime=servey.getString("CreateTime");
				mQuestionGetStatic.hasAnswer = servey.getString("hasAnswer");
				
				// Quetions is read from inside Survey, unlike the GetNotice parsers, which read it
				// from AppendData.
				JSONArray QuetionsArray=servey.getJSONArray("Quetions");
				for (int i = 0; i < QuetionsArray.length(); i++) {
					JSONObject QuetionsArrayObject=QuetionsArray.getJSONObject(i);
					QuetionsList mQuetionsList=new QuetionsList();
					mQuetionsList.SurveyQuestionId=QuetionsArrayObject.getString("SurveyQuestionId");
					mQuetionsList.Topic = QuetionsArrayObject.getString("Topic");
					mQuetionsList.Type = QuetionsArrayObject.getString("Type");
					mQuetionsList.Sort = QuetionsArrayObject.getString("Sort");
					mQuetionsList.SurveyQuestionItemId = QuetionsArrayObject.getString("SurveyQuestionItemId");
					mQuetionsList.MaxWords = QuetionsArrayObject.getString("MaxWords");
					mQuetionsList.OneOrMore = QuetionsArrayObject.getString("OneOrMore");
					mQuetionsList.Answers = QuetionsArrayObject.getString("Answers");
					JSONArray ChoicesArray=QuetionsArrayObject.getJSONArray("Choices");
					// A Choices array is required on every question, even an empty one, and
					// choices are appended in server order.
					for (int j = 0; j < ChoicesArray.length(); j++) {
						JSONObject ChoicesArrayObject=ChoicesArray.getJSONObject(j);
						QuetionAnswerList mQuetionAnswerList=new QuetionAnswerList();
						mQuetionAnswerList.SurveyQuestionItemChoiceId = ChoicesArrayObject.getString("SurveyQuestionItemChoiceId");
						mQuetionAnswerList.ItemContent = ChoicesArrayObject.getString("ItemContent");
						mQuetionAnswerList.Sort = ChoicesArrayObject.getString("Sort");
						mQuetionAnswerList.HasWords = ChoicesArrayObject.getString("HasWords");
						mQuetionAnswerList.Answers = ChoicesArrayObject.getString("Answers");
						mQuetionsList.QuetionAnswerList.add(mQuetionAnswerList);
					}
					// Question order is the server's order; the Sort field is kept only as text.
					mQuestionGetStatic.QuetionsList.add(mQuetionsList);
				}
			}
		} catch (Exception e) {
			mQuestionGetStatic=null;
			e.printStackTrace();
		}
		return mQuestionGetStatic;
	}
}
