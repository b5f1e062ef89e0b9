/*
 * Fetches one page of the newest replies for the stored student and parses them into a NewComments
 * result. getResponseString reads the user id and StudentId from Cookie storage, signs the request
 * with a timestamp and an MD5 token, and posts the page number. parseJson builds a result only
 * when ResultType is 0. It copies the four paging counters from AppendData, then turns each Parts
 * entry into a NewCommentsParts that holds the reply's fields and one NewCommentsClassFusionPart
 * built from the nested ClassFusionPart object.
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

/**
 * 家长查询最新回复
 */
public class ParentSearchNewCommentManage extends AbstractManager<NewComments> {
	private Cookie mCookie;
	private Context mContext;
	/**
	 * The requested page number is sent as decimal text, with no range check.
	 */
	private int page;
	public ParentSearchNewCommentManage(Context context, int page) {
		super(context);
		mContext = context;
		this.page = page;
	}

	@Override
	protected String getResponseString(Bundle bd) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		
		// timestamp: 时间戳
				// tk: 接口安全验证码
				// uid: 用户id
				
		long time = System.currentTimeMillis();
		pairList.add(new BasicNameValuePair("timestamp", time+""));
		pairList.add(new BasicNameValuePair("page", page+""));
		// When no StudentId is stored, sid is sent as an empty string; appending "" does not
		// change the value.
		pairList.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
		// The token is derived the same way as in the other requests: MD5 of uid followed by the
		// timestamp, so uid "12" at time 1000 hashes "121000".
		pairList.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
		pairList.add(new BasicNameValuePair("uid", uid));
		
		Log.e("TAG", "======timestamp="+time + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + time));

		CSInteraction csInteraction = CSInteraction.getInstance();

		// 获取服务器返回的响应bean对象
		ResponseInfo response = csInteraction.requestServerWithPost(context, "http://api.kindergarten.example/Parent/ClassLife/NewReplies", pairList, false, true);

		return response.responseString;
	}

	@Override
	protected NewComments parseJson(String jSON) {

		System.out.println("10==============="+jSON);
		NewComments bean = null;
		try {
			JSONObject json = new JSONObject(jSON);
			int resultType = json.getInt("ResultType");
			// Any nonzero ResultType leaves bean null, so the return value alone does not tell a
			// failure reported by the server apart from a parse failure.
			if (0 == resultType) {
				bean = new NewComments();
				JSONObject AppendData = json.getJSONObject("AppendData");

				// The paging counters must be integers. If any one is missing, an exception is
				// thrown and the whole result becomes null.
				bean.TotalItemCount = AppendData.getInt("TotalItemCount");
				bean.TotalPageCount = AppendData.getInt("TotalPageCount");
				bean.PageNumber = AppendData.getInt("PageNumber");
				bean.PageSize = AppendData.getInt("PageSize");

				JSONArray dataArray = AppendData.getJSONArray("Parts");
				if(dataArray!=null){
					// An empty Parts array gives a bean that has paging data and no parts.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject PartsData = dataArray.getJSONObject(i);
						NewCommentsParts newCommentsParts = new NewCommentsParts();

						newCommentsParts.ClassFusionHostId = PartsData.getString("ClassFusionHostId");
						newCommentsParts.ClassFusionReplyId = PartsData.getString("ClassFusionReplyId");
						newCommentsParts.IsTeacher = PartsData.getString("IsTeacher");
						newCommentsParts.ReplyContent = PartsData.getString("ReplyContent");
						newCommentsParts.UserId = PartsData.getString("UserId");
						newCommentsParts.UserName = PartsData.getString("UserName");
						newCommentsParts.UserHead = PartsData.getString("UserHead");
						newCommentsParts.ClassFusionPart  = PartsData.getString("ClassFusionPart");
						newCommentsParts.CreateTime = PartsData.getString("CreateTime");
						

						// The nested object describes the post that the reply belongs to. A
						// missing key here, or in the reply itself, aborts the whole page, not
						// just this entry.
						JSONObject ClassFusionPart = PartsData.getJSONObject("ClassFusionPart");
						NewCommentsClassFusionPart newCommentsClassFusionPart = new NewCommentsClassFusionPart();
						newCommentsClassFusionPart.ClassFusionId = ClassFusionPart.getString("ClassFusionId");
						newCommentsClassFusionPart.ClassId = ClassFusionPart.getString("ClassId");
						newCommentsClassFusionPart.ClassName = ClassFusionPart.getString("ClassName");
						newCommentsClassFusionPart.Content = ClassFusionPart.getString("Content");
						
						// PraiseCount and ReplyCount are read as integers; the other fields of the
						// post are read as strings.
						newCommentsClassFusionPart.PraiseCount = ClassFusionPart.getInt("PraiseCount");
						newCommentsClassFusionPart.PraiseText = ClassFusionPart.getString("PraiseText");
						newCommentsClassFusionPart.ReplyCount = ClassFusionPart.getInt("ReplyCount");
						newCommentsClassFusionPart.ModulesTypeId = ClassFusionPart.getString("ModulesTypeId");
						newCommentsClassFusionPart.ResourceTypeId = ClassFusionPart.getString("ResourceTypeId");
						
						newCommentsClassFusionPart.ResourceTypeText = ClassFusionPart.getString("ResourceTypeText");
						newCommentsClassFusionPart.CreateTime = ClassFusionPart.getString("CreateTime");
						newCommentsClassFusionPart.Week = ClassFusionPart.getString("Week");
						newCommentsClassFusionPart.CollectText = ClassFusionPart.getString("CollectText");
						
						
						// Each reply gets its post added to its own list. The reply is then
						// appended in loop order, so bean.newCommentsParts keeps the order of the
						// Parts array.
						newCommentsParts.newCommentsClassFusionParts .add(newCommentsClassFusionPart);
						
						bean.newCommentsParts.add(newCommentsParts);
					}
				}
				
			} 

		} catch (Exception e) {
			// Every Exception is caught, not only JSONException, so any failure while parsing
			// returns null.
			e.printStackTrace();
			bean = null;

		}
		return bean;
	}

}
