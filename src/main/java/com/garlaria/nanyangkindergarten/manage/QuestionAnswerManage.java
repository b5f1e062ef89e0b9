/*
 * Posts the current user's answer to a survey and returns the reply's ResultType and Message in a
 * DefaultEntity. getResponseString reads the user id and StudentId from Cookie storage, signs the
 * request with a timestamp and an MD5 token, and sends them together with the survey Id and the
 * answer data. parseJson maps those two result fields and returns null on any error.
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
import com.garlaria.nanyangkindergarten.entity.DefaultEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionAnswerManage extends AbstractManager<DefaultEntity> {

	private Context mContext;
	private Cookie mCookie;

	private String mId;//调查表ID
	private String mData;//回答内容
	/**
	 * The survey id and the answer text are stored as given and posted as the Id and data pairs.
	 */
	public QuestionAnswerManage(Context context, String id,String data) {
		super(context);
		mContext = context;
		this.mId = id;
		this.mData = data;
	}

	@Override
	protected String getResponseString(Bundle bd) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		// Without a stored StudentId, sid is sent as an empty string.
		String  sid = mCookie.getShare().getString("StudentId", "");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();

		// timestamp: 时间戳
		// tk: 接口安全验证码
		// uid: 用户id

		long time = System.currentTimeMillis();
		pairList.add(new BasicNameValuePair("timestamp", time + ""));
		// The token hashes uid followed by the timestamp text: uid "12" at time 1000 gives MD5 of
		// "121000".
		pairList.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		pairList.add(new BasicNameValuePair("uid", uid));
		pairList.add(new BasicNameValuePair("sid", sid));
		pairList.add(new BasicNameValuePair("Id", mId));
		pairList.add(new BasicNameValuePair("data", mData));
		Log.e("TAG", "http://api.kindergarten.example/parent/survey/publishanswer?data="+mData+"&timestamp="+time + "&uid=" + uid + "&sid="+sid+"&Id="+mId+"&tk=" + MyMD5.MD5Encode(uid + time));

		CSInteraction csInteraction = CSInteraction.getInstance();

		// 获取服务器返回的响应bean对象
		ResponseInfo response = csInteraction
				.requestServerWithPost(context,
						"http://api.kindergarten.example/parent/survey/publishanswer", pairList, false, true);

		return response.responseString;
	}

	@Override
	protected DefaultEntity parseJson(String jSON) {
		DefaultEntity mDefaultEntity = null;
		try {
			mDefaultEntity = new DefaultEntity();

			JSONObject mJSONObject = new JSONObject(jSON);

			// Only these two keys are copied; AppendData in the reply is ignored.
			mDefaultEntity.ResultType = mJSONObject.getInt("ResultType");
			mDefaultEntity.Message = mJSONObject.getString("Message");

			int ResultType = mDefaultEntity.ResultType;
		} catch (Exception e) {
			// Any exception, from a bad body or a missing key, turns the result into null rather
			// than a partly filled entity.
			mDefaultEntity = null;
			e.printStackTrace();
		}
		return mDefaultEntity;
	}
}
