/*
 * Fetches one page of posts from the Collects endpoint and parses the reply into the same
 * ClassTimeNews structure as SearchParentClassLifesManage. The request carries the same parameters
 * and the same MD5 token over the user id and timestamp, without logging the URL. Unlike the
 * class-life manager, the result object is created before the ResultType check, so a non-zero code
 * returns an object with nothing filled in from the reply, while an exception still returns null.
 * NewMessageCount and CollectText are not read here.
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
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.entity.ClassTimeResourceParts;
import com.garlaria.nanyangkindergarten.entity.Replies;
import com.garlaria.nanyangkindergarten.entity.Replies_TPart;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParentCollectManage extends AbstractManager<ClassTimeNews>
{
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Sent unchanged as the "page" parameter; fixed for the life of the instance.
	 */
	private int page;

	/**
	 * 构造方法
	 */
	public SearchParentCollectManage(Context context, int page)
	{
		super(context);
		this.mContext = context;
		this.page = page;
	}

	@Override
	protected String getResponseString(Bundle bndl)
	{
		mCookie = new Cookie(mContext);

		// Falls back to the literal "uid" when no id is stored, and that value is also hashed into
		// tk.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// A single timestamp serves both the parameter and the token; uid "42" with timestamp 1000
		// gives tk = MD5 of "421000".
		long timeStamp = System.currentTimeMillis();
		list.add(new BasicNameValuePair("uid", uid));
		list.add(new BasicNameValuePair("page", page + ""));
		list.add(new BasicNameValuePair("timestamp", timeStamp + ""));
		// The student id is read inline; appending "" leaves the String unchanged.
		list.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "") + ""));
		list.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timeStamp)));

		// Uses the context field inherited from AbstractManager; mContext serves only for the
		// Cookie.
		ResponseInfo info = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.kindergarten.example/Parent/ClassLife/Collects", list, false, true);

		return info.responseString;
	}

	@Override
	protected ClassTimeNews parseJson(String responseString)
	{
		System.out.println("===============" + responseString);
		ClassTimeNews classTimeNews = null;
		try
		{
			// Created before parsing, so a non-zero ResultType falls through and returns this
			// object rather than null.
			classTimeNews = new ClassTimeNews();
			JSONObject json = new JSONObject(responseString);
			// A missing or non-numeric ResultType throws, and the catch returns null.
			int resultType = json.getInt("ResultType");

			if (resultType == 0)
			{
				JSONObject appdataJsonObject = json.getJSONObject("AppendData");
				classTimeNews.ClassTypes = appdataJsonObject.getString("ClassTypes");
				classTimeNews.PageNumber = appdataJsonObject.getInt("PageNumber");
				classTimeNews.TotalItemCount = appdataJsonObject.getInt("TotalItemCount");
				classTimeNews.TotalPageCount = appdataJsonObject.getInt("TotalPageCount");
				classTimeNews.PageSize = appdataJsonObject.getInt("PageSize");

				// An empty or "null" Parts returns the page header with no entries.
				String Parts = appdataJsonObject.getString("Parts");
				if (!"".equals(Parts) && !"null".equals(Parts))
				{
					JSONArray jsonArrayPart = new JSONArray(Parts);
					if (jsonArrayPart != null)
					{
						// Posts are appended in array order, each with its replies and resources.
						for (int i = 0; i < jsonArrayPart.length(); i++)
						{
							JSONObject jsonPart = jsonArrayPart.getJSONObject(i);
							ClassTimeFile classTimeFile = new ClassTimeFile();
							classTimeFile.ClassFusionId = jsonPart.getInt("ClassFusionId");
							classTimeFile.ClassName = jsonPart.getString("ClassName");
							classTimeFile.Content = jsonPart.getString("Content");
							classTimeFile.PraiseCount = jsonPart.getInt("PraiseCount");
							classTimeFile.PraiseText = jsonPart.getString("PraiseText");

							classTimeFile.ReplyCount = jsonPart.getInt("ReplyCount");
							classTimeFile.ModulesTypeId = jsonPart.getInt("ModulesTypeId");
							classTimeFile.ModulesTypeText = jsonPart.getString("ModulesTypeText");
							classTimeFile.ResourceTypeId = jsonPart.getInt("ResourceTypeId");
							classTimeFile.ResourceTypeText = jsonPart.getString("ResourceTypeText");
							classTimeFile.CreateTime = jsonPart.getString("CreateTime");
							classTimeFile.Week = jsonPart.getString("Week");// 星期
							// "" or "null" means the post gets no replies.
							String Replies = jsonPart.getString("Replies");
							if (!"".equals(Replies) && !"null".equals(Replies))
							{
								JSONArray jsonArray = new JSONArray(Replies);
								if (jsonArray != null)
								{
									for (int k = 0; k < jsonArray.length(); k++)
									{
										JSONObject jsonObject = jsonArray.getJSONObject(k);
										Replies rp = new Replies();
										rp.ClassFusionHostId = jsonObject.getString("ClassFusionHostId");
										rp.ClassFusionReplyId = jsonObject.getString("ClassFusionReplyId");
										rp.CreateTime = jsonObject.getString("CreateTime");
										rp.CanReply = jsonObject.getString("CanReply");
										rp.IsTeacher = jsonObject.getString("IsTeacher");
										rp.ReplyContent = jsonObject.getString("ReplyContent");
										rp.UserId = jsonObject.getString("UserId");
										rp.UserName = jsonObject.getString("UserName");
										rp.UserHead = jsonObject.getString("UserHead");
										// The check uses TPart's text form, but the value is then
										// fetched with getJSONObject, which throws if TPart is a
										// string holding JSON; the class-life manager instead
										// reparses the text, which accepts both forms.
										String TPart = jsonObject.getString("TPart");
										if (!"".equals(TPart) && !"null".equals(TPart))
										{
											JSONObject json_Tpart = jsonObject.getJSONObject("TPart");
											Replies_TPart replies_TPart = new Replies_TPart();
											replies_TPart.CanDelete = json_Tpart.getString("CanDelete");
											replies_TPart.ClassFusionHostId = json_Tpart.getString("ClassFusionHostId");
											replies_TPart.ClassFusionReplyId = json_Tpart.getString("ClassFusionReplyId");
											replies_TPart.ClassFusionTReplyId = json_Tpart.getString("ClassFusionTReplyId");
											replies_TPart.CreateTime = json_Tpart.getString("CreateTime");
											replies_TPart.ReplyContent = json_Tpart.getString("ReplyContent");
											replies_TPart.UserId = json_Tpart.getString("UserId");
											replies_TPart.UserName = json_Tpart.getString("UserName");
											replies_TPart.UserHead = json_Tpart.getString("UserHead");

											rp.replies_TPart = replies_TPart;
										}

										classTimeFile.RepliesList.add(rp);
									}
								}
							}

							// "" or "null" means the post has no attached resources.
							String ResourceParts = jsonPart.getString("ResourceParts");
							if (!"".equals(ResourceParts) && !"null".equals(ResourceParts))
							{
								JSONArray jsonArrayResourceParts = new JSONArray(ResourceParts);
								if (jsonArrayResourceParts != null)
								{
									for (int k = 0; k < jsonArrayResourceParts.length(); k++)
									{
										JSONObject jsonResourceParts = jsonArrayResourceParts.getJSONObject(k);
										ClassTimeResourceParts classTimeResourceParts = new ClassTimeResourceParts();
										classTimeResourceParts.ClassFusionResourceId = jsonResourceParts
												.getInt("ClassFusionResourceId");
										classTimeResourceParts.Name = jsonResourceParts.getString("Name");
										classTimeResourceParts.Url = jsonResourceParts.getString("Url");
										classTimeResourceParts.Type = jsonResourceParts.getInt("Type");
										classTimeResourceParts.TypeText = jsonResourceParts.getString("TypeText");

										classTimeResourceParts.CreateTime = jsonResourceParts.getString("CreateTime");
										classTimeResourceParts.ClassFusionId = jsonResourceParts.getInt("ClassFusionId");

										classTimeFile.classResourcePartsList.add(classTimeResourceParts);
									}
								}
							}

							classTimeNews.classtimefilelist.add(classTimeFile);

						}
						// Returns the same object as the final return; it only skips the remaining
						// checks.
						return classTimeNews;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception discards the partly built page, so callers get null rather than a
			// partial list.
			e.printStackTrace();
			classTimeNews = null;
		}
		return classTimeNews;
	}

}
