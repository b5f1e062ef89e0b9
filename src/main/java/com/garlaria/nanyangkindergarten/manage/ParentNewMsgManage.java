/*
 * Downloads the count of new items in each category for the stored student, together with the
 * latest publish time in each category. getResponseString sends the user id, the student id and a
 * time-based token. parseJson fills a NewMsgCount only when ResultType is 0, and returns null when
 * the code is non-zero or the reply is not valid JSON.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 新消息数量接口下载
 */
public class ParentNewMsgManage extends AbstractManager<NewMsgCount> {
	private Cookie mCookie;
	private Context mContext;
	 

	public ParentNewMsgManage(Context context) {
		super(context);
		this.mContext=context;
	}

	@Override
	protected String getResponseString(Bundle extras) {
		mCookie = new Cookie(mContext);
		String uid=mCookie.getShare().getString("id", "uid");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp=System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", timestamp+""));
		// Token is the MD5 of uid followed by the timestamp; for example, uid "42" at 1000 hashes
		// "421000".
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+timestamp)));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(
                context, "http://api.school.example/Parent/Message/GetMyNewNotice", params, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected NewMsgCount parseJson(String jsonString) {
		System.out.println("4==========="+jsonString);
		NewMsgCount mcount = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int ResultType=jsonObject.getInt("ResultType");
			if ( ResultType== 0) {
				System.out.println("4==========="+jsonString);
				// The object exists before its fields are read, so if a later key is missing, the
				// caught exception leaves a partly filled object that is still returned.
				mcount = new NewMsgCount();

				mcount.ResultType=jsonObject.getInt("ResultType");
				mcount.Message=jsonObject.getString("Message");

				JSONObject Appenddata=jsonObject.getJSONObject("AppendData");
					// AllCount is read separately from the per-category counts below; nothing here
					// checks that they add up.
					mcount.AllCount=Appenddata.getInt("AllCount");

					mcount.NoticeCount=Appenddata.getInt("NoticeCount");
					mcount.ClassNoticeCount=Appenddata.getInt("ClassNoticeCount");
					mcount.OrderNoticeCount=Appenddata.getInt("OrderNoticeCount");
					mcount.SurveyCount=Appenddata.getInt("SurveyCount");
					mcount.ConsultCount=Appenddata.getInt("ConsultCount");

					mcount.ClassFusionCount=Appenddata.getInt("ClassFusionCount");
					mcount.LiveFusionCount=Appenddata.getInt("LiveFusionCount");
					mcount.GrowthAimCount=Appenddata.getInt("GrowthAimCount");
					mcount.EvaluateCount=Appenddata.getInt("EvaluateCount");
					// UserId is filled from the reply's StudentId key.
					mcount.UserId=Appenddata.getString("StudentId");

					// Publish times are kept as the raw strings from the reply; no date parsing
					// happens here.
					mcount.NoticePublishTime=Appenddata.getString("NoticePublishTime");
					System.out.println("5==========="+mcount.NoticePublishTime);
					mcount.ClassNoticePublishTime=Appenddata.getString("ClassNoticePublishTime");
					mcount.OrderNoticePublishTime=Appenddata.getString("OrderNoticePublishTime");
					mcount.ConsultPublishTime=Appenddata.getString("ConsultPublishTime");
					mcount.SurveyPublishTime=Appenddata.getString("SurveyPublishTime");

					mcount.LiveFusionPublishTime=Appenddata.getString("LiveFusionPublishTime");
					mcount.GrowthAimPublishTime=Appenddata.getString("GrowthAimPublishTime");
					mcount.EvaluatePublishTime=Appenddata.getString("EvaluatePublishTime");

				 
			}
			
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
		return mcount;
	}

}
