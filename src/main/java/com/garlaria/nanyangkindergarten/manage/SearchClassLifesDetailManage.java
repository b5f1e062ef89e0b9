/*
 * Loads the detail of one class-life entry. getResponseString posts the entry id with the stored
 * user id, a timestamp and the MD5 token to manage/ClassLife/ClassLifeDetail. parseJson fills a
 * ClassTimeFile with the entry's fields, its list of Replies, each with an optional teacher part,
 * and its list of ClassTimeResourceParts. A non-zero ResultType or any parse error gives null, so
 * a non-null result always comes from a successful ResultType 0 reply.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeResourceParts;
import com.garlaria.nanyangkindergarten.entity.Replies;
import com.garlaria.nanyangkindergarten.entity.Replies_TPart;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 班级生活详情
 */
public class SearchClassLifesDetailManage extends AbstractManager<ClassTimeFile> {

	private Context mContext;
	private Cookie mCookie;
	/**
	 * Entry id; it is an int here and is converted to text for the request.
	 */
	private int cfid;

	public SearchClassLifesDetailManage(Context context, int cfid) {
		super(context);
		mContext = context;
		this.cfid = cfid;
	}

	@Override
	protected String getResponseString(Bundle args) {
		// Built per request so the uid used is the id stored at call time.
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Shared by timestamp and tk; for example, uid 8 and time 40 give the MD5 of "840".
		long time = System.currentTimeMillis();
		nameValuePairs.add(new BasicNameValuePair("uid", uid));
		nameValuePairs.add(new BasicNameValuePair("cfid", cfid + ""));
		nameValuePairs.add(new BasicNameValuePair("timestamp", time + ""));
		nameValuePairs.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid
				+ time)));

		ResponseInfo resposeInfo = CSInteraction.getInstance().requestServerWithPost(
				context, "http://api.campus-app.example/" + "manage/ClassLife/ClassLifeDetail",
				nameValuePairs, false, true);
		return resposeInfo.responseString;
	}

	@Override
	protected ClassTimeFile parseJson(String text) {

		// The entity is filled in three stages: the scalar fields, then the replies, then the
		// resource parts. A failure in any stage discards all of them.
		ClassTimeFile entity = null;
		try {
			entity = new ClassTimeFile();

			JSONObject object = new JSONObject(text);
			int resultType = object.getInt("ResultType");
			if (resultType == 0) {
				JSONObject jsonPart = object.getJSONObject("AppendData");

				if (jsonPart != null) {
					// Counts and type ids are read with getInt, so a non-numeric value throws and
					// the result becomes null.
					entity.ClassFusionId = jsonPart.getInt("ClassFusionId");
					entity.ClassName = jsonPart.getString("ClassName");
					entity.Content = jsonPart.getString("Content");
					entity.PraiseCount = jsonPart.getInt("PraiseCount");
					entity.PraiseText = jsonPart.getString("PraiseText");
					entity.ReplyCount = jsonPart.getInt("ReplyCount");
					entity.ModulesTypeId = jsonPart.getInt("ModulesTypeId");
					entity.ModulesTypeText = jsonPart
							.getString("ModulesTypeText");
					entity.ResourceTypeId = jsonPart.getInt("ResourceTypeId");
					entity.ResourceTypeText = jsonPart
							.getString("ResourceTypeText");
					entity.CreateTime = jsonPart.getString("CreateTime");
					entity.Week = jsonPart.getString("Week");
					// Replies is read as text and parsed again, so an empty value or the word null
					// skips the reply loop instead of failing; a missing Replies key still throws.
					String Replies = jsonPart.getString("Replies");

					// 1.回复（Replies）
					if (!"".equals(Replies) && !"null".equals(Replies)) {
						JSONArray arrReplies = new JSONArray(Replies);
						if (arrReplies != null) {
							for (int i = 0; i < arrReplies.length(); i++) {
								JSONObject jsonObject = arrReplies
										.getJSONObject(i);
								Replies rp = new Replies();
								rp.ClassFusionHostId = jsonObject
										.getString("ClassFusionHostId");
								rp.ClassFusionReplyId = jsonObject
										.getString("ClassFusionReplyId");
								rp.CreateTime = jsonObject
										.getString("CreateTime");
								rp.CanReply = jsonObject.getString("CanReply");
								rp.IsTeacher = jsonObject
										.getString("IsTeacher");
								rp.ReplyContent = jsonObject
										.getString("ReplyContent");
								rp.UserId = jsonObject.getString("UserId");
								rp.UserName = jsonObject.getString("UserName");
								rp.UserHead = jsonObject.getString("UserHead");
								// 回复中的TPart
								String TPart = jsonObject.getString("TPart");
								// The TPart text only serves as a guard; it is then read again as
								// an object, so a non-empty TPart must be a JSON object. A reply
								// holds at most one such part, left unset when the guard fails.
								if (!"".equals(TPart) && !"null".equals(TPart)) {
									JSONObject json_Tpart = jsonObject
											.getJSONObject("TPart");
									Replies_TPart replies_TPart = new Replies_TPart();
									replies_TPart.CanDelete = json_Tpart
											.getString("CanDelete");
									replies_TPart.ClassFusionHostId = json_Tpart
											.getString("ClassFusionHostId");
									replies_TPart.ClassFusionReplyId = json_Tpart
											.getString("ClassFusionReplyId");
									replies_TPart.ClassFusionTReplyId = json_Tpart
											.getString("ClassFusionTReplyId");
									replies_TPart.CreateTime = json_Tpart
											.getString("CreateTime");
									replies_TPart.ReplyContent = json_Tpart
											.getString("ReplyContent");
									replies_TPart.UserId = json_Tpart
											.getString("UserId");
									replies_TPart.UserName = json_Tpart
											.getString("UserName");
									replies_TPart.UserHead = json_Tpart
											.getString("UserHead");

									rp.replies_TPart = replies_TPart;
								}

								// Replies are appended in the order the server lists them.
								entity.RepliesList.add(rp);
							}
						}
					}

					// 2.资源路径（ResourceParts）
					String ResourceParts = jsonPart.getString("ResourceParts");
					// The same text guard applies to ResourceParts: empty or null leaves
					// classResourcePartsList untouched, while a missing key aborts the whole
					// parse.
					if (!"".equals(ResourceParts)
							&& !"null".equals(ResourceParts)) {
						JSONArray jsonArrayResourceParts = new JSONArray(
								ResourceParts);
						if (jsonArrayResourceParts != null) {
							for (int i = 0; i < jsonArrayResourceParts.length(); i++) {
								JSONObject jsonResourceParts = jsonArrayResourceParts
										.getJSONObject(i);
								ClassTimeResourceParts classTimeResourceParts = new ClassTimeResourceParts();
								// Both ids and Type are read with getInt, while Name, Url,
								// TypeText and CreateTime stay as text.
								classTimeResourceParts.ClassFusionResourceId = jsonResourceParts
										.getInt("ClassFusionResourceId");
								classTimeResourceParts.Name = jsonResourceParts
										.getString("Name");
								classTimeResourceParts.Url = jsonResourceParts
										.getString("Url");
								classTimeResourceParts.Type = jsonResourceParts
										.getInt("Type");
								classTimeResourceParts.TypeText = jsonResourceParts
										.getString("TypeText");
								classTimeResourceParts.CreateTime = jsonResourceParts
										.getString("CreateTime");
								classTimeResourceParts.ClassFusionId = jsonResourceParts
										.getInt("ClassFusionId");

								entity.classResourcePartsList
										.add(classTimeResourceParts);
							}
						}
					}
				}
			} else {
				// A non-zero ResultType is reported as null, the same as a parse error, so the two
				// cannot be told apart from the return value.
				entity = null;
			}
			
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
			entity = null;
			// Any exception, from malformed text to one missing key in a nested reply, ends here
			// with null.
			return entity;
		}
	}
}
