/*
 * Fetches one page of notices for the stored student and turns the reply into a list of Notice
 * objects. The page number goes out as curPage and the student id as Sid, alongside the user id
 * and a time-based token. parseJson returns null when ResultType is not 0 and an empty list when
 * the data field is null. Otherwise it returns one Notice per data entry, each with its attached
 * resources.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.Notice;
import com.garlaria.nanyangkindergarten.entity.TargetRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParentNoticeManage  extends AbstractManager<List<Notice>> {

	private Cookie mCookie;
	private Context mContext;
	 
	private int page;

	public ParentNoticeManage(Context context,int page) {
		super(context);
		this.mContext=context;
		this.page=page;
	}

	@Override
	protected String getResponseString(Bundle extras) {
		mCookie = new Cookie(mContext);
		String uid=mCookie.getShare().getString("id", "uid");
		String sid=mCookie.getShare().getString("StudentId", "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long timestamp=System.currentTimeMillis();
		// The key here is Sid with a capital S, unlike the lowercase sid used by the other
		// requests in these managers.
		params.add(new BasicNameValuePair("Sid", sid));
		params.add(new BasicNameValuePair("timestamp", timestamp+""));
		params.add(new BasicNameValuePair("curPage", page+""));
		// Token is the MD5 of uid followed by the timestamp digits, matching the uid and timestamp
		// sent with it.
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+timestamp)));
		params.add(new BasicNameValuePair("uid", uid));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(
                context, "http://api.school.example/Parent/Notice/NoticeList", params, false, true);
		return responseInfo.responseString;
	}

	@Override
	protected List<Notice> parseJson(String jsonString) {
		System.out.println("================"+jsonString);
		List<Notice> mNoticesList = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
				int ResultType=jsonObject.getInt("ResultType");
				if ( ResultType == 0) {
					// The list is created before any entry is parsed, so a failure partway through
					// returns the notices read so far rather than null.
					mNoticesList=new ArrayList<Notice>();
					JSONObject jsonDetails=jsonObject.getJSONObject("AppendData");
					String js=jsonDetails.getString("data");
					// getString turns a JSON null into the text "null", so this test skips the
					// array read when data is null.
					if(js!=""&&!js.equals("")&&js!=null&&!js.equals("null")) {
						 JSONArray jsonArray=jsonDetails.getJSONArray("data");
						if(jsonArray!=null) {
							for (int i=0;i<jsonArray.length();i++) {
								Notice mNotice=new Notice();
								// Every Notice receives the same page-level total from AppendData,
								// not a per-notice value.
								mNotice.total=jsonDetails.getInt("total");
								JSONObject jData= jsonArray.getJSONObject(i);

								mNotice.NoticeId = jData.getString("NoticeId");
								mNotice.UserId = jData.getString("UserId");
								mNotice.UserName = jData.getString("UserName");
								mNotice.Title = jData.getString("Title");
								mNotice.Summary = jData.getString("Summary");
								mNotice.Info = jData.getString("Info");
								mNotice.Hot = jData.getString("Hot");
								mNotice.Hits = jData.getString("Hits");
								mNotice.Elite = jData.getString("Elite");
								mNotice.Stars = jData.getInt("Stars");
								mNotice.ImmediatelyP = jData.getString("ImmediatelyP");
								mNotice.ImmediatelyT = jData.getString("ImmediatelyT");
								mNotice.IsValid = jData.getString("IsValid");
								mNotice.IsDel = jData.getString("IsDel");
								mNotice.CreateTime = jData.getString("CreateTime");
								mNotice.PublishTime = jData.getString("PublishTime");
								// optJSONArray returns null for a missing or non-array Resources
								// key, so such notices simply get no resources instead of aborting
								// the parse.
								JSONArray jsonArray2=jData.optJSONArray("Resources");
								if(jsonArray2!=null) {
									for(int j=0;j<jsonArray2.length();j++) {
										TargetRes tr=new TargetRes();
										JSONObject jResource=jsonArray2.getJSONObject(j);
										tr.Type=jResource.getInt("Type");
										tr.Url=jResource.getString("Url");
										mNotice.list_resList.add(tr);
									}
								}
								mNoticesList.add(mNotice);
							}
						}
					}
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNoticesList;
	}

}
