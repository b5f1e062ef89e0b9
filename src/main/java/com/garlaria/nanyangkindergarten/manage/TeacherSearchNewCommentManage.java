/*
 * Fetches one page of the newest comments for a teacher and builds a NewComments tree from it.
 * getResponseString posts page with timestamp, MD5 token and uid, and returns the raw reply.
 * parseJson checks that ResultType is 0 and copies the paging figures from AppendData. It then
 * turns each Parts entry into a NewCommentsParts holding the reply fields and one
 * NewCommentsClassFusionPart built from its nested ClassFusionPart object. A missing key or wrong
 * type anywhere drops the whole result to null.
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
import com.garlaria.nanyangkindergarten.entity.NewComments;
import com.garlaria.nanyangkindergarten.entity.NewCommentsClassFusionPart;
import com.garlaria.nanyangkindergarten.entity.NewCommentsParts;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherSearchNewCommentManage extends
		AbstractManager<NewComments> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Sent as the page parameter; no range check is made here, so values such as 0 or past
	 * TotalPageCount go straight to the server.
	 */
	private int page;

	public TeacherSearchNewCommentManage(Context context,int page) {
		super(context);
		mContext = context;
		this.page = page;
	}

	@Override
	protected String getResponseString(Bundle parmBundle) {

		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> posts = new ArrayList<NameValuePair>();
		long time = System.currentTimeMillis();
		posts.add(new BasicNameValuePair("timestamp", new StringBuilder(
				String.valueOf(time)).toString()));
		posts.add(new BasicNameValuePair("page", new StringBuilder(
				String.valueOf(page)).toString()));
		posts.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));
		posts.add(new BasicNameValuePair("uid", uid));

		// Log output only; it carries neither the URL nor the page value.
		Log.e("TAG",
				"======"
						+"timestamp="+time
						+"&uid="+uid
						+"&tk="+MyMD5.MD5Encode(uid
						+ time));
		ResponseInfo response = CSInteraction.getInstance()
				.requestServerWithPost(
						context,
						"http://api.sample.example/HomeLand/ClassLife/NewComments",
						posts, false, true);
		return response.responseString;
	}

	@Override
	protected NewComments parseJson(String jsonString) {
		System.out.println("10===============" + jsonString);
		// Null covers both a nonzero ResultType and any parsing error.
		NewComments newComments = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int ResultType = jsonObject.getInt("ResultType");
			if (ResultType == 0) {
				newComments = new NewComments();
				JSONObject jsonObject2 = jsonObject.getJSONObject("AppendData");
				
				// All four paging counts are read with getInt, so if any is absent or not numeric
				// the result becomes null.
				newComments.TotalItemCount = jsonObject2.getInt("TotalItemCount");
				newComments.TotalPageCount = jsonObject2.getInt("TotalPageCount");
				newComments.PageNumber = jsonObject2.getInt("PageNumber");
				newComments.PageSize = jsonObject2.getInt("PageSize");
				JSONArray jsonArray = jsonObject2.getJSONArray("Parts");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject3 = jsonArray.getJSONObject(i);
						NewCommentsParts newCommentsParts = new NewCommentsParts();
						newCommentsParts.ClassFusionHostId = jsonObject3.getString("ClassFusionHostId");
						newCommentsParts.ClassFusionReplyId = jsonObject3.getString("ClassFusionReplyId");
						// IsTeacher is kept as text here, not as an integer.
						newCommentsParts.IsTeacher = jsonObject3.getString("IsTeacher");
						newCommentsParts.ReplyContent = jsonObject3.getString("ReplyContent");
						newCommentsParts.UserId  = jsonObject3.getString("UserId");
						newCommentsParts.UserName= jsonObject3.getString("UserName");
						newCommentsParts.UserHead= jsonObject3.getString("UserHead");
						// ClassFusionPart is an object, so getString stores its JSON text; the
						// same object is parsed into structured fields just below.
						newCommentsParts.ClassFusionPart = jsonObject3.getString("ClassFusionPart");
						newCommentsParts.CreateTime = jsonObject3.getString("CreateTime");
						JSONObject jsonObject4 = jsonObject3.getJSONObject("ClassFusionPart");
						
						NewCommentsClassFusionPart newCommentsClassFusionPart = new NewCommentsClassFusionPart();
						newCommentsClassFusionPart.ClassFusionId = jsonObject4.getString("ClassFusionId");
						newCommentsClassFusionPart.ClassId = jsonObject4.getString("ClassId");
						newCommentsClassFusionPart.ClassName = jsonObject4.getString("ClassName");
						newCommentsClassFusionPart.Content = jsonObject4.getString("Content");
						// PraiseCount and ReplyCount are the only integer fields read from the
						// nested object; the rest are strings.
						newCommentsClassFusionPart.PraiseCount = jsonObject4.getInt("PraiseCount");
						newCommentsClassFusionPart.PraiseText = jsonObject4.getString("PraiseText");
						newCommentsClassFusionPart.ReplyCount = jsonObject4.getInt("ReplyCount");
						newCommentsClassFusionPart.ModulesTypeId = jsonObject4.getString("ModulesTypeId");
						newCommentsClassFusionPart.ResourceTypeId=jsonObject4.getString("ResourceTypeId");
						newCommentsClassFusionPart.ResourceTypeText = jsonObject4.getString("ResourceTypeText");
						newCommentsClassFusionPart.CreateTime = jsonObject4.getString("CreateTime");
						newCommentsClassFusionPart.Week = jsonObject4.getString("Week");
						newCommentsClassFusionPart.CollectText = jsonObject4.getString("CollectText");
						// Each part receives exactly one class-fusion entry per parse. The part
						// joins newComments only after its nested object has parsed fully.
						newCommentsParts.newCommentsClassFusionParts.add(newCommentsClassFusionPart);
						newComments.newCommentsParts.add(newCommentsParts);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			newComments = null;
		}

		return newComments;
	}

}
