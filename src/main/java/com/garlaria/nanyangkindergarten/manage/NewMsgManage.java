/*
 * Asks the GetMyNewNotice endpoint for the signed-in user's unread counts and the latest publish
 * time per category, and parses the reply into a NewMsgCount. getResponseString signs the request
 * with uid and a timestamp, and parseJson reads the counts only when ResultType is 0.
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
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewMsgManage extends AbstractManager<NewMsgCount>{
	private Context mContext;
	private Cookie mCookie;
	public NewMsgManage(Context context) {
		super(context);
		mContext=context;
		
	}

	@Override
	protected NewMsgCount parseJson(String responseString) {
		NewMsgCount ret =null;
				System.out.println("===========" + responseString);

				try {
					// ret is created before parsing, so a non-zero ResultType still returns
					// ResultType and Message, with the other fields left at their defaults.
					ret=new NewMsgCount();
					JSONObject jsonObject2 = new JSONObject(responseString);
					ret.ResultType = jsonObject2.getInt("ResultType");
					ret.Message=jsonObject2.getString("Message");
					if(ret.ResultType==0)//成功
					{
						// Each field is read with getInt or getString, which throw when a key is
						// missing or mistyped, so one bad field discards the whole result and the
						// catch returns null.
						JSONObject jsonAppendData = jsonObject2.getJSONObject("AppendData");
						ret.AllCount= jsonAppendData.getInt("AllCount");
						ret.NoticeCount=jsonAppendData.getInt("NoticeCount");
						ret.ClassNoticeCount=jsonAppendData.getInt("ClassNoticeCount");
						ret.OrderNoticeCount=jsonAppendData.getInt("OrderNoticeCount");
						ret.SurveyCount=jsonAppendData.getInt("SurveyCount");
						ret.ClassFusionCount=jsonAppendData.getInt("ClassFusionCount");
						ret.LiveFusionCount=jsonAppendData.getInt("LiveFusionCount");
						ret.GrowthAimCount=jsonAppendData.getInt("GrowthAimCount");
						ret.EvaluateCount=jsonAppendData.getInt("EvaluateCount");
						ret.UserId=jsonAppendData.getString("UserId");
						ret.NoticePublishTime=jsonAppendData.getString("NoticePublishTime");
						ret.ClassNoticePublishTime=jsonAppendData.getString("ClassNoticePublishTime");
						ret.OrderNoticePublishTime=jsonAppendData.getString("OrderNoticePublishTime");
						ret.ConsultPublishTime=jsonAppendData.getString("ConsultPublishTime");
						ret.SurveyPublishTime=jsonAppendData.getString("SurveyPublishTime");
						ret.LiveFusionPublishTime=jsonAppendData.getString("LiveFusionPublishTime");
						ret.GrowthAimPublishTime=jsonAppendData.getString("GrowthAimPublishTime");
						ret.EvaluatePublishTime=jsonAppendData.getString("EvaluatePublishTime");
					}
				}catch (Exception e) {
					e.printStackTrace();
					ret = null;
				}
				return ret;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		// uid comes from the "id" key LoginManager stores; before any login it is the literal
		// "uid", and that text is also what gets hashed.
		String uid=mCookie.getShare().getString("id", "uid");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long time=System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",time+""));
		// tk is the MD5 of uid and this same timestamp concatenated, e.g. "7" and 1000 give
		// "71000", so both fields must use one time value.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+time)));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "======XXtimestamp="+time+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+time));
		ResponseInfo response = CSInteraction.getInstance().requestServerWithPost(context, "http://server.example/HomeLand/Message/GetMyNewNotice", params,
				false, true);

		return response.responseString;
	}

}
