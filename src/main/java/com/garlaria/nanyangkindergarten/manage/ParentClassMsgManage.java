/*
 * Loads one page of class notices for the stored student and builds a list of ClassMsg, each
 * carrying its per-student read and sign records and its attached resources. The page number is
 * fixed at construction, so each page needs its own manager. The request is signed like the other
 * managers, with an MD5 of uid plus a millisecond timestamp. parseJson returns an empty list for a
 * page with no entries. It returns null when ResultType is non-zero or when any required key is
 * missing or has the wrong type.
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
import com.garlaria.nanyangkindergarten.entity.ClassMsg;
import com.garlaria.nanyangkindergarten.entity.ClassMsgReads;
import com.garlaria.nanyangkindergarten.entity.TargetRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家园联系栏 - 班级通知 接口调用
 */
public class ParentClassMsgManage extends AbstractManager<List<ClassMsg>>{
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Page index, sent as decimal text; no range check is done here.
	 */
	private int curPage;
	public ParentClassMsgManage(Context context,int curPage) {
		super(context);
		this.mContext = context;
		this.curPage=curPage;
	}

	@Override
	protected String getResponseString(Bundle parameters) {
		mCookie = new Cookie(mContext);		
		String uid = mCookie.getShare().getString("id", "uid");
		String cid = mCookie.getShare().getString("KinderGartenClassId", ""); 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", time+""));
        params.add(new BasicNameValuePair("curPage", curPage+""));
		// The student id is read straight from preferences; a missing value sends an empty string.
		params.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
        // Same time value as timestamp, so the token and the timestamp always match.
        params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+time)));
        params.add(new BasicNameValuePair("uid", uid));
    	Log.e("TAG","======http://api.school-app.example/HomeLand/ClassNotice/NoticeList"+"&cid="+cid+"&curPage="+curPage +"timestamp="+time+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+time));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school-app.example/Parent/ClassNotice/NoticeList",
				params,			
				false, true);	
		return responseInfo.responseString;
	}

	@Override
	protected List<ClassMsg> parseJson(String json) {
		// Null stays the answer for a non-zero ResultType, because the list is created only on
		// success.
		List<ClassMsg> lClassMsgs = null;
		System.out.println("7================="+json);
		try 
		{
			JSONObject jsonObject = new JSONObject(json);
			int ResultType = jsonObject.getInt("ResultType");
			if(ResultType == 0)
			{		
				lClassMsgs = new ArrayList<ClassMsg>();
				// The notices sit under AppendData.data, while the overall count total sits beside
				// them in AppendData.
				JSONObject jo = jsonObject.getJSONObject("AppendData");
				JSONArray ja =  jo.getJSONArray("data");
				if(ja != null)
				{
					for(int i=0;i<ja.length();i++)
					{
						JSONObject j = ja.getJSONObject(i);
						ClassMsg classMsg 		=	new ClassMsg();
						// total is page-independent and is copied onto every item; e.g. a page of
						// 10 notices out of 37 gives ten items that each have total 37.
						classMsg.total          =   jo.getInt("total");
						classMsg.ClassNoticeId 	=	j.getString("ClassNoticeId");
						classMsg.KinderGartenClassId=	j.getString("KinderGartenClassId");
						classMsg.UserId 		=	j.getString("UserId");
						classMsg.UserName 		=	j.getString("UserName");
						classMsg.Title 			=	j.getString("Title");
						classMsg.Summary 		=	j.getString("Summary");
						classMsg.Info 			=	j.getString("Info");
						classMsg.DayName 		=	j.getString("DayName");
						classMsg.State 			=	j.getString("State");
						classMsg.CreateTime 	=	j.getString("CreateTime");
						classMsg.PublishTime 	=	j.getString("PublishTime");
						classMsg.NoReads 		=	j.getString("NoReads");
						classMsg.Hits 			=	j.getInt("Hits");
						classMsg.Elite 			=	j.getInt("Elite");
						classMsg.Stars 			=	j.getInt("Stars");
						classMsg.NeedRead 		=	j.getInt("NeedRead");
						classMsg.NeedSign 		=	j.getInt("NeedSign");
						classMsg.UserCount 		=	j.getInt("UserCount");
						classMsg.SignUserCount 	=	j.getInt("SignUserCount");
						classMsg.ReadUserCount 	=	j.getInt("ReadUserCount");
						classMsg.IsRead 		=	j.getInt("IsRead");
						classMsg.IsValid 		=	j.getInt("IsValid");
						classMsg.IsDel 			=	j.getInt("IsDel");
						
						// Reads is required: getJSONArray throws when it is absent, and that
						// discards the whole page.
						JSONArray ja1 = j.getJSONArray("Reads");
						if(ja1!=null){
							for(int k=0;k<ja1.length();k++)
							{
								ClassMsgReads classMsgReads = new ClassMsgReads();
								JSONObject j1 = ja1.getJSONObject(k);
								classMsgReads.ClassNoticeRedId 	= j1.getString("ClassNoticeRedId");
								classMsgReads.ClassNoticeId 	= j1.getString("ClassNoticeId");
								classMsgReads.StudentId 		= j1.getString("StudentId");
								classMsgReads.UserId 			= j1.getString("UserId");
								classMsgReads.Name 				= j1.getString("Name");
								classMsgReads.IsRead 			= j1.getInt("IsRead");
								classMsgReads.IsPress 			= j1.getInt("IsPress");
								classMsgReads.IsSign 			= j1.getInt("IsSign");
								classMsgReads.IsSignUrl 		= j1.getString("IsSignUrl");
								classMsgReads.IsDel 			= j1.getInt("IsDel");
								classMsgReads.CreateTime 		= j1.getString("CreateTime");
								classMsg.list.add(classMsgReads);
						}
					}
						// Resources is optional: optJSONArray gives null when it is absent, so the
						// notice is kept with an empty res_list.
						JSONArray ja2 = j.optJSONArray("Resources");
						if(ja2!=null){
							for(int k=0;k<ja2.length();k++){
								TargetRes targetRes=new TargetRes();
								JSONObject j1 = ja2.getJSONObject(k);
								targetRes.Type = j1.getInt("Type");
								targetRes.Url = j1.getString("Url");
								classMsg.res_list.add(targetRes);
							}
						}
						// Added only after its Reads and Resources parsed, so the list never holds
						// a half-built notice.
						lClassMsgs.add(classMsg);
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure on any notice discards the entire page rather than returning the notices
			// parsed so far.
			lClassMsgs = null;
		}
		return lClassMsgs;
	}

}
