/*
 * Fetches one page of notices for the signed-in user from NoticeList and turns the reply into a
 * list of Notice objects with their attached resources. The page number is fixed at construction
 * and sent as curPage, and uid plus a timestamp-based MD5 token sign the request. parseJson
 * returns null when ResultType is not 0, an empty list when the data field is empty or JSON null,
 * and otherwise one Notice per data element.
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
import com.garlaria.nanyangkindergarten.entity.Notice;
import com.garlaria.nanyangkindergarten.entity.TargetRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeManage extends AbstractManager<List<Notice>> {
	private int page;
	private Cookie mCookie;
	private Context mContext;

	public NoticeManage(Context context, int page) {
		super(context);
		mContext = context;
		this.page = page;
	}

	@Override
	protected List<Notice> parseJson(String responseString) {

		List<Notice> list_notice = null;
		System.out.println("================" + responseString);
		try {

			JSONObject jsonObject = new JSONObject(responseString);
			int ResultType = jsonObject.getInt("ResultType");
			if (ResultType == 0) {
				list_notice = new ArrayList<Notice>();

				JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
				// data is first read as text: Android's getString turns a JSON null into "null",
				// so both the empty and the null form end the parse with an empty list before
				// getJSONArray would throw.
				String str_data = jsonObject2.getString("data");
				if ("".equals(str_data) || "null".equals(str_data))
					return list_notice;
				JSONArray jsonData = jsonObject2.getJSONArray("data");
				if (jsonData != null) {
					for (int i = 0; i < jsonData.length(); i++) {
						Notice notice = new Notice();
						// total belongs to the whole page, so the same AppendData value is copied
						// into every Notice.
						notice.total = jsonObject2.getInt("total");
						JSONObject jsonObject3 = jsonData.getJSONObject(i);
						notice.NoticeId = jsonObject3.getString("NoticeId");
						notice.UserId = jsonObject3.getString("UserId");
						notice.UserName = jsonObject3.getString("UserName");
						notice.Title = jsonObject3.getString("Title");
						notice.Summary = jsonObject3.getString("Summary");
						notice.Info = jsonObject3.getString("Info");
						notice.Hot = jsonObject3.getString("Hot");
						notice.Hits = jsonObject3.getString("Hits");
						notice.Elite = jsonObject3.getString("Elite");
						notice.Stars = jsonObject3.getInt("Stars");
						notice.ImmediatelyP = jsonObject3
								.getString("ImmediatelyP");
						notice.ImmediatelyT = jsonObject3
								.getString("ImmediatelyT");
						notice.IsValid = jsonObject3.getString("IsValid");
						notice.IsDel = jsonObject3.getString("IsDel");
						notice.CreateTime = jsonObject3.getString("CreateTime");
						notice.PublishTime = jsonObject3
								.getString("PublishTime");

						// optJSONArray returns null for a missing or non-array Resources field, so
						// such a notice just has no resources, unlike the other fields, whose
						// absence throws.
						JSONArray jsonResourses = jsonObject3
								.optJSONArray("Resources");
						if (jsonResourses != null) {
							for (int r = 0; r < jsonResourses.length(); r++) {
								TargetRes targetRes = new TargetRes();
								JSONObject jsonObject4 = jsonResourses
										.getJSONObject(r);
								targetRes.Type = jsonObject4.getInt("Type");
								targetRes.Url = jsonObject4.getString("Url");

								notice.list_resList.add(targetRes);
							}
						}
						list_notice.add(notice);
					}
				}
			}
		} catch (Exception e) {
			// The catch leaves list_notice as it is, so a failure part way through returns the
			// notices added so far, and a failure before the list is created returns null.
			e.printStackTrace();
		}
		return list_notice;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();

		params.add(new BasicNameValuePair("timestamp", time + ""));
		params.add(new BasicNameValuePair("curPage", page + ""));
		// tk is the MD5 of uid followed by the timestamp digits; the same time goes in the
		// timestamp field.
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		params.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG",
				"======http://server.example/HomeLand/Notice/NoticeList?curPage="
						+ page + "&timestamp=" + time + "&uid=" + uid
						+ "&tk=" + MyMD5.MD5Encode(uid + time));
		ResponseInfo response = CSInteraction
				.getInstance()
				.requestServerWithPost(context,
						"http://server.example/HomeLand/Notice/NoticeList",
						params, false, true);

		return response.responseString;
	}

}
