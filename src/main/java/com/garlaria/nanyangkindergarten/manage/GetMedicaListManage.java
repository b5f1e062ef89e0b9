/*
 * Lists the medical records of the currently selected student for one year. getResponseString
 * posts the stored StudentId, the year from the constructor, the user id and a time-based token.
 * parseJson turns each AppendData entry into a GetMedicalList with year, month, title, type and id
 * as text. The entries keep the order the server sends them in.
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
import com.garlaria.nanyangkindergarten.entity.GetMedicalList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetMedicaListManage extends AbstractManager<List<GetMedicalList>> {
	private Context mContext;
	private Cookie mCookie;
	private String year;

	/**
	 * year is sent as given; a null year is posted as the text null, because it is joined with an
	 * empty string.
	 */
	public GetMedicaListManage(Context context, String year) {
		super(context);
		this.mContext = context;
		this.year = year;

	}

	@Override
	protected String getResponseString(Bundle reqeustParams) {
		mCookie = new Cookie(mContext);

		String userId;
		
		userId = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		nvps.add(new BasicNameValuePair("timestamp", time + ""));
		// Student id is taken from the stored StudentId entry rather than passed in, so the list
		// follows whichever child is currently selected.
		String sid = mCookie.getShare().getString("StudentId", "");
		nvps.add(new BasicNameValuePair("sid",sid+""));
		nvps.add(new BasicNameValuePair("year", year+""));
		nvps.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(userId + time)));
		nvps.add(new BasicNameValuePair("uid", userId ));
		// The log line recomputes the token from the same time value, so it prints the token that
		// was sent.
		Log.e("TAG", "======timestamp=" + time + "&uid="
				+ userId + "&tk=" + MyMD5.MD5Encode(userId + time));

		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/Parent/Health/GetMedicalList", nvps,
						false, true);

		return responseInfo.responseString;
	}

	@Override
	protected List<GetMedicalList> parseJson(String responseString) {

		List<GetMedicalList> getMedicalLists = null;
		JSONObject obj;
		try {
			obj = new JSONObject(responseString);
			int ResultType = obj.getInt("ResultType");
			// Only result 0 produces a list; other codes return null, while an empty AppendData
			// array gives an empty list.
			switch (ResultType) {
			case 0:

				
				getMedicalLists = new ArrayList<GetMedicalList>();
				JSONArray jsonArray = obj.getJSONArray("AppendData");    
				for(int i=0; i < jsonArray.length(); i++){    
					GetMedicalList getMedicalList=new GetMedicalList();
					JSONObject jsonObject = jsonArray.getJSONObject(i);    
					getMedicalList.year = jsonObject.getString("year");
					getMedicalList.month=jsonObject.getString("month");
					getMedicalList.title=jsonObject.getString("title");
					getMedicalList.type=jsonObject.getString("type");
					getMedicalList.id=jsonObject.getString("id");
					getMedicalLists.add(getMedicalList);
				
	
				}
				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing key in any entry drops the whole list, not just that entry.
			getMedicalLists = null;
		}

		return getMedicalLists;
	}
}
