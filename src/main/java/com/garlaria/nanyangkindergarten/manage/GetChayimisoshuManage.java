/*
 * Fetches one student's record, builds a Chayimiao from the reply and returns it. The record holds
 * personal details, parents, interests, and growth entries with their media. getResponseString
 * posts the student id from the constructor with the user id and a time-based token. parseJson
 * fills the object only when ResultType is 0 and returns null for any other code. Every key is
 * read with a throwing getter inside one catch-all block, so a single missing or mistyped field
 * discards the whole record rather than leaving it partly filled.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.Chayimiao;
import com.garlaria.nanyangkindergarten.entity.GrowthList;
import com.garlaria.nanyangkindergarten.entity.InterestList;
import com.garlaria.nanyangkindergarten.entity.ParentList;
import com.garlaria.nanyangkindergarten.entity.TargetRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetChayimisoshuManage extends AbstractManager<Chayimiao> {
	private Context mContext;
	private Cookie mCookie;
	private String sid;

	/**
	 * sid is sent as given; a null sid becomes the text null, because it is joined with an empty
	 * string before sending.
	 */
	public GetChayimisoshuManage(Context context, String sid) {
		super(context);
		this.mContext = context;
		this.sid = sid;

	}

	@Override
	protected String getResponseString(Bundle reqeustParams) {
		mCookie = new Cookie(mContext);

		String userId;
		userId = mCookie.getShare().getString("id", "uid");

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// One clock reading feeds both timestamp and tk, so the token always matches the time
		// sent.
		long time = System.currentTimeMillis();
		nvps.add(new BasicNameValuePair("timestamp", time + ""));
		nvps.add(new BasicNameValuePair("sid",sid+""));
		nvps.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(userId + time)));
		nvps.add(new BasicNameValuePair("uid", userId));

		ResponseInfo responseInfo = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.school.example/Growth/StudentRecord/Index", nvps,
						false, true);

		return responseInfo.responseString;
	}

	@Override
	protected Chayimiao parseJson(String responseString) {
		Chayimiao mChayimiao = null;
		JSONObject obj;
		System.out.println("======="+responseString);
		try {
			obj = new JSONObject(responseString);
			int ResultType = obj.getInt("ResultType");
			// Only case 0 has a branch; any other result code skips the switch and leaves the
			// result null.
			switch (ResultType) {
			case 0:
				mChayimiao = new Chayimiao(); 
				JSONObject jsonappdata = obj.getJSONObject("AppendData");
				mChayimiao.StudentIdDes = jsonappdata.getString("StudentIdDes");
				mChayimiao.Name=jsonappdata.getString("Name");
				mChayimiao.StudentNo=jsonappdata.getString("StudentNo");
				mChayimiao.KinderGartenClass=jsonappdata.getString("KinderGartenClass");
				mChayimiao.SexText=jsonappdata.getString("SexText");

				mChayimiao.Birthday=jsonappdata.getString("Birthday");
				mChayimiao.Telephone=jsonappdata.getString("Telephone");
				mChayimiao.Address=jsonappdata.getString("Address");
				mChayimiao.Head=jsonappdata.getString("Head");
				
				// Sex and Age are read with getInt, which throws when the value cannot be read as
				// an int, and that discards the record.
				mChayimiao.Sex=jsonappdata.getInt("Sex");
				mChayimiao.Age=jsonappdata.getInt("Age");
				
				// The three lists are read in order: parents, interests, growth. getJSONArray
				// throws when a key is absent, so each list key must be present even when the list
				// is empty.
				JSONArray parentList = jsonappdata.getJSONArray("parentList");
				if (parentList != null) {
					for (int i = 0; i < parentList.length(); i++) {
						JSONObject ParentListobj = parentList.getJSONObject(i);
						ParentList mlParentList = new ParentList();
						mlParentList.Name=ParentListobj.getString("Name");
						mlParentList.CompanyTel=ParentListobj.getString("CompanyTel");
						mlParentList.Company=ParentListobj.getString("Company");
						mlParentList.RelationText=ParentListobj.getString("RelationText");
						mlParentList.Relation=ParentListobj.getInt("Relation");
						// Parents are appended in the order the server sends them; the interest
						// and growth loops keep server order the same way.
						mChayimiao.lParentLists.add(mlParentList);
					}
				}
				JSONArray interestList = jsonappdata
						.getJSONArray("interestList");
				if (interestList != null) {
					for (int i = 0; i < interestList.length(); i++) {
						JSONObject interestListobj = interestList
								.getJSONObject(i);
						InterestList mInterestList = new InterestList();

						mInterestList.Text = interestListobj.getString("Text");
						mInterestList.Value = interestListobj.getString("Value");
						
						mChayimiao.lInterestLists.add(mInterestList);

					}

				}
				
				// Each growth entry carries its own resourceList, which is read in an inner loop
				// indexed by j.
				JSONArray growthList = jsonappdata.getJSONArray("growthList");
				
				if (growthList != null) {
					for (int i = 0; i < growthList.length(); i++) {
						JSONObject growthListobj = growthList
								.getJSONObject(i);
						GrowthList mGrowthList = new GrowthList();
						mGrowthList.Title=growthListobj.getString("Title");
						
						mGrowthList.StudentGrowthId=growthListobj.getInt("StudentGrowthId");
						mGrowthList.ResourceTypeId=growthListobj.getInt("ResourceTypeId");
						mGrowthList.CreateTime=growthListobj.getString("CreateTime");
						mGrowthList.StudentGrowthIdDes=growthListobj.getString("StudentGrowthIdDes");;
						mGrowthList.CreateTimeText=growthListobj.getString("CreateTimeText");;
						
				        JSONArray resourceList = growthListobj.getJSONArray("resourceList");
						if (resourceList != null) {
							for (int j = 0; j < resourceList.length(); j++) {
								JSONObject resourceListobj2 = resourceList.getJSONObject(j);
								TargetRes mTargetRes=new TargetRes();
								// Each resource becomes a TargetRes with its Type code and Url,
								// attached to the res list of the growth entry currently being
								// built.
								mTargetRes.Type=resourceListobj2.getInt("Type");
								mTargetRes.Url=resourceListobj2.getString("Url");
								mGrowthList.res.add(mTargetRes);
							}
							
						}
						// A growth entry is added only after all its resources are read, so an
						// error in any resource drops the whole record through the catch.
						mChayimiao.growthAimLists.add(mGrowthList);
						
					}
					
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mChayimiao = null;
		}

		return mChayimiao;
	}
}
