/*
 * Fetches one page of LiveFusion items and turns the reply into a DuoCaiShengHuo holding paging
 * data and a list of items, each with its own list of resources. The constructors fix the filters
 * (PublicType, Page, Type, IsDraft) and an optional student id. getResponseString adds the stored
 * uid, a timestamp and an MD5 token, and picks which sid to send from the user type. parseJson
 * walks AppendData.Items, and each item's resourceList, in order.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuo;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoDetails;
import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoResource;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DuoCaiShengHuoManager extends AbstractManager<DuoCaiShengHuo> {

	private Context mContext;
	private int mPublicType;
	private int mPage;
	private int mType;
	private String myUserTypeId;
	private int mIsDraft;

	private Cookie mCookie;

	/**
	 * Stays null when no student id is given, which leaves sid out of the request for any user
	 * type other than "2".
	 */
	private String msid;

	public DuoCaiShengHuoManager(Context context, int publicType, int page,
			int type, String sid, String userTypeId) {
		super(context);

		mContext = context;
		mPublicType = publicType;
		mPage = page;
		mType = type;
		myUserTypeId = userTypeId;
		// This constructor always sends IsDraft as 0.
		mIsDraft = 0;
		// A null sid leaves msid null instead of overwriting it.
		if (sid != null) {
			msid = sid;
		}
	}

	/**
	 * Matches the first constructor but lets the caller choose the IsDraft value sent instead of
	 * 0.
	 */
	public DuoCaiShengHuoManager(Context context, int publicType, int page,
			int type, String sid, String userTypeId, int IsDraft) {
		super(context);
		mContext = context;
		mPublicType = publicType;
		mPage = page;
		mType = type;
		myUserTypeId = userTypeId;
		mIsDraft = IsDraft;
		if (sid != null) {
			msid = sid;
		}
	}

	@Override
	protected String getResponseString(Bundle config) {

		mCookie = new Cookie(mContext);
		SharedPreferences share = mCookie.getShare();
		String uid = share.getString("id", "uid");
		// This stored StudentId, or "" when absent, is used only for user type "2"; in that case
		// the sid given to the constructor is ignored.
		String sid = share.getString("StudentId", "");
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		long time = System.currentTimeMillis();

		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("timestamp", time + ""));
		// The token input is uid followed by the timestamp digits, e.g. "9" and 100 give "9100".
		params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));

		params.add(new BasicNameValuePair("PublicType", mPublicType + ""));
		params.add(new BasicNameValuePair("Page", mPage + ""));
		params.add(new BasicNameValuePair("Type", mType + ""));
		// Each numeric filter is sent as decimal text, e.g. page 2 as "2" and the default draft
		// flag as "0".
		params.add(new BasicNameValuePair("IsDraft", mIsDraft + ""));
		// parents always query their own child; others only when a student was given
		if ("2".equals(myUserTypeId)) {
			params.add(new BasicNameValuePair("sid", sid));
		} else {
			// For other user types, sid is left out entirely when msid is null, rather than sent
			// empty.
			if (msid != null) {
				params.add(new BasicNameValuePair("sid", msid));
			}

		}
		Log.e("TAG", "======" + "http://api.school.example/" + "Life/LiveFusion/Index"
				+ "?uid=" + uid + "&timestamp=" + time + "&tk="
				+ MyMD5.MD5Encode(uid + time) + "&PublicType=" + mPublicType
				+ "&Page=" + mPage + "&Type=" + mType + "&sid=" + sid);

		ResponseInfo responseInfo = CSInteraction
				.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/" + "Life/LiveFusion/Index", params,
						false, true);
		return responseInfo.responseString;
	}

	@Override
	protected DuoCaiShengHuo parseJson(String responseString) {
		DuoCaiShengHuo mDuoCaiShengHuo = null;

		try {
			mDuoCaiShengHuo = new DuoCaiShengHuo();

			JSONObject jsonObject = new JSONObject(responseString);
			mDuoCaiShengHuo.ResultType = jsonObject.getInt("ResultType");
			mDuoCaiShengHuo.Message = jsonObject.getString("Message");
			// Paging and items are read only for ResultType 0; any other code returns an object
			// with just ResultType and Message set.
			if (jsonObject.getInt("ResultType") == 0) {

				JSONObject jsonObject2 = jsonObject
						.getJSONObject("AppendData");
				mDuoCaiShengHuo.CurrentPage = jsonObject2
						.getInt("CurrentPage");
				mDuoCaiShengHuo.TotalPage = jsonObject2.getInt("TotalPage");
				// Items must be present as an array; its length decides how many details objects
				// are added, and an empty array adds none.
				JSONArray jsonArray = jsonObject2.getJSONArray("Items");

				// For Items with two entries, the first holding three resources and the second an
				// empty resourceList, two details are appended in that order, with three and zero
				// resources.
				for (int i = 0; i < jsonArray.length(); i++) {
					DuoCaiShengHuoDetails mDuoCaiShengHuoDetails = new DuoCaiShengHuoDetails();
					JSONObject jsonObject3 = jsonArray.getJSONObject(i);

					mDuoCaiShengHuoDetails.LiveFusionIdDes = jsonObject3
							.getString("LiveFusionIdDes");
					mDuoCaiShengHuoDetails.Name = jsonObject3.getString("Name");
					mDuoCaiShengHuoDetails.Head = jsonObject3.getString("Head");
					mDuoCaiShengHuoDetails.Title = jsonObject3
							.getString("Title");
					mDuoCaiShengHuoDetails.ResourceTypeId = jsonObject3
							.getInt("ResourceTypeId");
					mDuoCaiShengHuoDetails.ModulesTypeText = jsonObject3
							.getString("ModulesTypeText");
					mDuoCaiShengHuoDetails.KeyWordText = jsonObject3
							.getString("KeyWordText");
					mDuoCaiShengHuoDetails.CreateTime = jsonObject3
							.getString("CreateTime");
					// IsCollect and IsCurrent are kept as strings; getString returns the text of a
					// number or boolean value.
					mDuoCaiShengHuoDetails.IsCollect = jsonObject3
							.getString("IsCollect");
					mDuoCaiShengHuoDetails.IsCurrent = jsonObject3
							.getString("IsCurrent");
					mDuoCaiShengHuoDetails.publicUserName = jsonObject3
							.getString("publicUserName");
					// Every item must carry resourceList, even if empty; an item without it throws
					// and the whole result becomes null.
					JSONArray jsonArray4 = jsonObject3
							.getJSONArray("resourceList");
					for (int j = 0; j < jsonArray4.length(); j++) {
						DuoCaiShengHuoResource mDuoCaiShengHuoResource = new DuoCaiShengHuoResource();
						JSONObject jsonObject4 = jsonArray4.getJSONObject(j);
						mDuoCaiShengHuoResource.Url = jsonObject4
								.getString("Url");
						mDuoCaiShengHuoResource.Type = jsonObject4.getInt("Type");
						mDuoCaiShengHuoDetails.DuoCaiShengHuoResourceList
								.add(mDuoCaiShengHuoResource);
					}
					mDuoCaiShengHuo.DuoCaiShengHuoDetailsList
							.add(mDuoCaiShengHuoDetails);
				}
			}

		} catch (Exception e) {
			// Any exception, even in the last item, drops everything parsed so far, so the caller
			// gets null instead of a partial page.
			mDuoCaiShengHuo = null;
			e.printStackTrace();
		}
		return mDuoCaiShengHuo;
	}

}
