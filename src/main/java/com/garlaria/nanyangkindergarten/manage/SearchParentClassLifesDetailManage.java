/*
 * Fetches the detail of a single class-life post for a parent, picked by the cfid given at
 * construction, and parses it into a ClassTimeFile. getResponseString posts the user id, the post
 * id, the stored student id, a timestamp and an MD5 token, and returns the raw body. parseJson
 * reads the post fields from AppendData, then its replies with their optional sub-reply, then its
 * resource attachments. It yields null when ResultType is nonzero or when any expected key is
 * missing.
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

 //查看家长家园互动用的
public class SearchParentClassLifesDetailManage extends AbstractManager<ClassTimeFile>{
  /**
   * Post id sent as "cfid"; it is fixed per instance, so viewing another post needs a new manager.
   */
  private int cfid;
  private Context mContext;
  private Cookie mCookie;
  public SearchParentClassLifesDetailManage(Context context,int cfid) 
   {
	super(context);
	mContext=context;
	this.cfid=cfid;
   }
  @Override
  protected String getResponseString(Bundle params) 
  {
	    // A new Cookie per request means uid and StudentId are read at call time.
	    mCookie=new Cookie(mContext);
	    String uid=mCookie.getShare().getString("id", "uid");
		List<NameValuePair> pamars=new ArrayList<NameValuePair>();
		long timestamp=System.currentTimeMillis();
		pamars.add(new BasicNameValuePair("uid", uid));
		pamars.add(new BasicNameValuePair("cfid", cfid+""));
		// StudentId defaults to an empty string when nothing is stored, and is sent that way
		// rather than left out.
		pamars.add(new BasicNameValuePair("sid", mCookie.getShare().getString("StudentId", "")+""));
		pamars.add(new BasicNameValuePair("timestamp", timestamp+""));
		// Same token scheme as the list request: MD5 of the uid text followed by the timestamp
		// digits, using the timestamp value sent above.
		pamars.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid+timestamp)));
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,"http://api.example/Parent/ClassLife/ClassLifeDetail",pamars, false, true);
	    return responseInfo.responseString;
   }

	@Override
	protected ClassTimeFile parseJson(String string) 
	{
		System.out.println("2==============="+string);
        ClassTimeFile classTimeFile=null;
		try {
		    JSONObject json=new JSONObject(string);
		    // The result is created only inside this branch, so a nonzero ResultType returns null
		    // rather than an empty post.
		    if(json.getInt("ResultType")==0)
		    {
		    	  // AppendData is the post object itself, not a page wrapper; its keys match one
		    	  // element of the list reply's Parts array.
		    	  JSONObject jsonPart=json.getJSONObject("AppendData");
		    	  if(jsonPart!=null)
		    	  {
		    		 classTimeFile=new ClassTimeFile();
			    	classTimeFile.ClassFusionId=jsonPart.getInt("ClassFusionId");
			    	classTimeFile.ClassName=jsonPart.getString("ClassName");
			    	classTimeFile.Content=jsonPart.getString("Content");
			    	classTimeFile.PraiseCount=jsonPart.getInt("PraiseCount");
			    	classTimeFile.PraiseText=jsonPart.getString("PraiseText");
			    	classTimeFile.ReplyCount=jsonPart.getInt("ReplyCount");
			    	classTimeFile.ModulesTypeId=jsonPart.getInt("ModulesTypeId");
			    	classTimeFile.ModulesTypeText=jsonPart.getString("ModulesTypeText");
			    	classTimeFile.ResourceTypeId=jsonPart.getInt("ResourceTypeId");
			    	classTimeFile.ResourceTypeText=jsonPart.getString("ResourceTypeText");
			    	classTimeFile.CreateTime=jsonPart.getString("CreateTime");
			    	classTimeFile.Week=jsonPart.getString("Week");
				    JSONArray repArray=null;
			    	// Replies is read as text first, so an empty string or a JSON null, which
			    	// getString returns as "null", skips the array parse and leaves RepliesList
			    	// empty.
			    	String replies=jsonPart.getString("Replies");
			    	  if(!"".equals(replies) && !"null".equals(replies))
			    	  {
			    		  repArray=new JSONArray(replies);
						  if(repArray!=null)
							{
							for(int k=0;k<repArray.length();k++)
							{
								JSONObject jsonObject=repArray.getJSONObject(k);
								Replies rp=new Replies();
								rp.ClassFusionHostId=jsonObject.getString("ClassFusionHostId");
								rp.ClassFusionReplyId=jsonObject.getString("ClassFusionReplyId");
								rp.CreateTime=jsonObject.getString("CreateTime");
								rp.CanReply=jsonObject.getString("CanReply");
								rp.IsTeacher=jsonObject.getString("IsTeacher");
								rp.ReplyContent=jsonObject.getString("ReplyContent");
								rp.UserId=jsonObject.getString("UserId");
								rp.UserName=jsonObject.getString("UserName");
								rp.UserHead=jsonObject.getString("UserHead");
								// TPart is a single nested object, not an array; when it is empty
								// or null the reply keeps no sub-reply.
								String TPart=jsonObject.getString("TPart");
								if(!"".equals(TPart) && !"null".equals(TPart))
								{
									JSONObject json_Tpart=jsonObject.getJSONObject("TPart");
									Replies_TPart replies_TPart=new Replies_TPart();
							     	replies_TPart.CanDelete=json_Tpart.getString("CanDelete");
							     	replies_TPart.ClassFusionHostId=json_Tpart.getString("ClassFusionHostId");
							     	replies_TPart.ClassFusionReplyId=json_Tpart.getString("ClassFusionReplyId");
							     	replies_TPart.ClassFusionTReplyId=json_Tpart.getString("ClassFusionTReplyId");
							     	replies_TPart.CreateTime=json_Tpart.getString("CreateTime");
							     	replies_TPart.ReplyContent=json_Tpart.getString("ReplyContent");
							     	replies_TPart.UserId=json_Tpart.getString("UserId");
							     	replies_TPart.UserName=json_Tpart.getString("UserName");
							     	replies_TPart.UserHead=json_Tpart.getString("UserHead");
							     	rp.replies_TPart=replies_TPart;
								}
							     	// Each reply is appended after its optional TPart is attached,
							     	// so the list order matches the server's array order.
							     	classTimeFile.RepliesList.add(rp);
							};
						}
					}
			    	 // Attachments use the same empty-or-null guard; each must carry all seven
			    	 // keys read below or the whole detail is discarded.
			    	 String ResourceParts = jsonPart.getString("ResourceParts");
			    	 // 获取所有资源文件
			    	 if (!"".equals(ResourceParts) && !"null".equals(ResourceParts)) { 
			    	 JSONArray jsonArrayResourceParts = new JSONArray(ResourceParts); 
			    	 if(jsonArrayResourceParts != null){ 
			    		for(int k3=0; k3 < jsonArrayResourceParts.length(); k3++) {
			    			JSONObject jsonResourceParts = jsonArrayResourceParts.getJSONObject(k3);
			    			ClassTimeResourceParts classTimeResourceParts = new ClassTimeResourceParts(); 
			    			classTimeResourceParts.ClassFusionResourceId = jsonResourceParts.getInt("ClassFusionResourceId");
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
			    	return classTimeFile;
		    	  }
			}
		} catch (Exception e) {
			 // On any exception the partly built post is dropped and null is returned, the same
			 // result as a nonzero ResultType.
			 e.printStackTrace();
			 classTimeFile=null;
		}
	   return classTimeFile;
	}
}
