/*
 * Fetches one page of class notices and turns each notice into a ClassMsg carrying its read and
 * sign records and its attached resources. The page number is fixed when the manager is built and
 * is posted as curPage along with uid, timestamp and the MD5 token tk. parseJson expects
 * AppendData to be an object holding a total count and a data array. It returns null for a
 * non-zero ResultType or any parse error, and an empty list when the page has no notices.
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

public class TeacherClassMsgManage extends AbstractManager<List<ClassMsg>> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * The initializer value 1 is always replaced by the constructor argument, so the page comes
	 * only from the caller.
	 */
	private int curPage = 1;

	public TeacherClassMsgManage(Context context, int curPage) {
		super(context);
		mContext = context;
		this.curPage = curPage;
	}

	@Override
	protected String getResponseString(Bundle params) {
		mCookie = new Cookie(mContext);
		final String uid = mCookie.getShare().getString("id", "uid");
		String cid = mCookie.getShare().getString("KinderGartenClassId", "");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		long temp = System.currentTimeMillis();
		requestParams.add(new BasicNameValuePair("timestamp", temp + ""));
		requestParams.add(new BasicNameValuePair("curPage", curPage + ""));
		// The token hashes uid followed by the sent timestamp; for example, uid "5" with temp 200
		// hashes "5200".
		requestParams.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode((uid + temp))));
		requestParams.add(new BasicNameValuePair("uid", uid));

		Log.e("TAG",
				"======" + "http://api.nursery.example/HomeLand/ClassNotice/NoticeList" + "&cid=" + cid
						+ "&curPage=" + curPage + "timestamp=" + temp + "&uid="
						+ uid + "&tk=" + MyMD5.MD5Encode((uid + temp)));
		ResponseInfo resp = CSInteraction.getInstance().requestServerWithPost(
				context, "http://api.nursery.example/HomeLand/ClassNotice/NoticeList", requestParams, false, true);
		return resp.responseString;
	}

	@Override
	protected List<ClassMsg> parseJson(final String jsonString) {
		List<ClassMsg> lClassMsgs = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int resultType = jsonObject.getInt("ResultType");
			if (resultType == 0) {
				lClassMsgs = new ArrayList<ClassMsg>();
				JSONObject data = jsonObject.getJSONObject("AppendData");
				JSONArray list = data.getJSONArray("data");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						JSONObject obj = list.getJSONObject(i);
						ClassMsg classMsg = new ClassMsg();
						// total belongs to the page, is read from AppendData and is copied into
						// each notice. For example, total 25 with 10 items on the page gives 10
						// ClassMsg objects, each holding 25.
						classMsg.total = data.getInt("total");
						classMsg.ClassNoticeId = obj
								.getString("ClassNoticeId");
						classMsg.KinderGartenClassId = obj
								.getString("KinderGartenClassId");
						classMsg.UserId = obj.getString("UserId");
						classMsg.UserName = obj.getString("UserName");
						classMsg.Title = obj.getString("Title");
						classMsg.Summary = obj.getString("Summary");
						classMsg.Info = obj.getString("Info");
						classMsg.DayName = obj.getString("DayName");
						classMsg.State = obj.getString("State");
						classMsg.CreateTime = obj.getString("CreateTime");
						classMsg.PublishTime = obj.getString("PublishTime");
						classMsg.NoReads = obj.getString("NoReads");
						classMsg.Hits = obj.getInt("Hits");
						classMsg.Elite = obj.getInt("Elite");
						classMsg.Stars = obj.getInt("Stars");
						classMsg.NeedRead = obj.getInt("NeedRead");
						classMsg.NeedSign = obj.getInt("NeedSign");
						classMsg.UserCount = obj.getInt("UserCount");
						classMsg.SignUserCount = obj.getInt("SignUserCount");
						classMsg.ReadUserCount = obj.getInt("ReadUserCount");
						classMsg.IsRead = obj.getInt("IsRead");
						classMsg.IsValid = obj.getInt("IsValid");
						classMsg.IsDel = obj.getInt("IsDel");
						// Reads is fetched with getJSONArray, so a notice without it makes the
						// whole page return null.
						JSONArray array = obj.getJSONArray("Reads");
						if (array != null) {
							for (int j = 0; j < array.length(); j++) {
								ClassMsgReads classMsgReads = new ClassMsgReads();
								JSONObject reads_0 = array.getJSONObject(j);
								classMsgReads.ClassNoticeRedId = reads_0
										.getString("ClassNoticeRedId");
								classMsgReads.ClassNoticeId = reads_0
										.getString("ClassNoticeId");
								classMsgReads.StudentId = reads_0
										.getString("StudentId");
								classMsgReads.UserId = reads_0
										.getString("UserId");
								classMsgReads.Name = reads_0.getString("Name");
								// IsRead, IsPress, IsSign and IsDel are read as integers; a value
								// org.json cannot convert throws and drops the page.
								classMsgReads.IsRead = reads_0.getInt("IsRead");
								classMsgReads.IsPress = reads_0
										.getInt("IsPress");
								classMsgReads.IsSign = reads_0.getInt("IsSign");
								classMsgReads.IsSignUrl = reads_0
										.getString("IsSignUrl");
								classMsgReads.IsDel = reads_0.getInt("IsDel");
								classMsgReads.CreateTime = reads_0
										.getString("CreateTime");
								classMsg.list.add(classMsgReads);
							}
						}
						// optJSONArray gives null for a missing or non-array Resources value, so
						// such a notice is kept with nothing added to res_list.
						JSONArray res = obj.optJSONArray("Resources");
						if (res != null) {
							for (int j = 0; j < res.length(); j++) {
								TargetRes re = new TargetRes();
								JSONObject reads = res.getJSONObject(j);
								// Resource entries reuse TargetRes, the same Type and Url holder
								// used for growth-aim resources.
								re.Type = reads.getInt("Type");
								re.Url = reads.getString("Url");
								classMsg.res_list.add(re);
							}
						}
						// Notices are added in JSON order, each after its reads and resources are
						// filled.
						lClassMsgs.add(classMsg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			lClassMsgs = null;
		}
		return lClassMsgs;
	}

}
