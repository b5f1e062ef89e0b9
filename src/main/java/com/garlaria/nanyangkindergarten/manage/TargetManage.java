/*
 * Loads one student's profile together with that student's growth aims and builds a single Target
 * tree from the reply. getResponseString posts sid, uid, timestamp and the MD5 token tk. parseJson
 * fills Target and, for each aim, a GrowthAimList holding TargetRes resources and
 * GrowthAimPRelpayList groups of ReplayList entries. Parsing is all-or-nothing: a missing key or
 * wrong type anywhere in the tree throws, and the method returns null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.common.utils.Cookie;
import com.common.utils.MyMD5;
import com.garlaria.nanyangkindergarten.entity.GrowthAimList;
import com.garlaria.nanyangkindergarten.entity.GrowthAimPRelpayList;
import com.garlaria.nanyangkindergarten.entity.ReplayList;
import com.garlaria.nanyangkindergarten.entity.Target;
import com.garlaria.nanyangkindergarten.entity.TargetRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TargetManage extends AbstractManager<Target> {
	private Context mContext;
	private Cookie mCookie;
	/**
	 * Starts as "" but the constructor always overwrites it; a null argument is sent as "null"
	 * because of the concatenation at request time.
	 */
	private String sid="";
	public TargetManage(Context context, String sid) {
		super(context);
		this.mContext = context;
		this.sid=sid;
	}

	@Override
	protected String getResponseString(Bundle params) {
		mCookie = new Cookie(mContext);
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
		// This one timestamp is both sent and hashed with uid into tk. For example, uid "7" with
		// temp 500 hashes "7500".
		long temp = System.currentTimeMillis();
		requestParams
				.add(new BasicNameValuePair("timestamp", temp + ""));
		requestParams.add(new BasicNameValuePair("sid", sid+""));
		requestParams.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode((uid + temp))));
		requestParams.add(new BasicNameValuePair("uid", uid));
	
		ResponseInfo resp = CSInteraction.getInstance()
				.requestServerWithPost(context,
						"http://api.nursery.example/Growth/GrowthAim/Index",
						requestParams, false, true);
		return resp.responseString;
	}

	@Override
	protected Target parseJson(final String jsonString) {
		System.out.println("3===============" + jsonString);
		// Null is returned for a non-zero ResultType as well as for a failed parse, so the two
		// cases look the same to a caller.
		Target target=null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			int resultType = jsonObject.getInt("ResultType");
			if (resultType == 0) {
				target=new Target();
				// Here AppendData is a single object, not an array as in the list endpoints.
				JSONObject data = jsonObject.getJSONObject("AppendData");
				target.StudentIdDes=data.getString("StudentIdDes");
				target.Name=data.getString("Name");
				target.StudentNo=data.getString("StudentNo");
				target.Sex=data.getString("Sex");
				target.SexText=data.getString("SexText");
				target.Birthday=data.getString("Birthday");
				target.Head=data.getString("Head");
				// Age must be an integer, or a value org.json can convert to one; otherwise the
				// whole Target is dropped.
				target.Age=data.getInt("Age");
				// getJSONArray throws when growthAimList is absent, so a reply without it yields
				// null rather than a Target with no aims.
				JSONArray list = data.getJSONArray("growthAimList");
				if(list!=null){
					for (int j = 0; j < list.length(); j++) {
						JSONObject dataList_0 = list.getJSONObject(j);
					    GrowthAimList growthAimList=new GrowthAimList();
					    growthAimList.GrowthAimId=dataList_0.getInt("GrowthAimId");
					    growthAimList.GradeId=dataList_0.getInt("GradeId");
					    growthAimList.Semester=dataList_0.getInt("Semester");
					    growthAimList.Score=dataList_0.getInt("Score");
					    growthAimList.GrowthAimType=dataList_0.getInt("GrowthAimType");
					    growthAimList.GrowthAimIdDes=dataList_0.getString("GrowthAimIdDes");
					    growthAimList.Info=dataList_0.getString("Info");
					    growthAimList.GradeText=dataList_0.getString("GradeText");
					    growthAimList.SemesterText=dataList_0.getString("SemesterText");
					    growthAimList.SummarizeTime=dataList_0.getString("SummarizeTime");
					    growthAimList.CreateTime=dataList_0.getString("CreateTime");
					    growthAimList.SummarizeTimeText=dataList_0.getString("SummarizeTimeText");
					    growthAimList.CreateTimeText=dataList_0.getString("CreateTimeText");
					    growthAimList.AgreeTime=dataList_0.getString("AgreeTime");
					    growthAimList.AgreeTimeText=dataList_0.getString("AgreeTimeText");
					    growthAimList.Summarize=dataList_0.getString("Summarize");
					    // resourceList is required for every aim; each entry keeps only its Url
					    // and its integer Type.
					    JSONArray resourceList = dataList_0.getJSONArray("resourceList");
					    for (int k = 0; k < resourceList.length(); k++) {
					    	JSONObject dataList_0_0 = resourceList.getJSONObject(k);
					    	TargetRes targetRes=new TargetRes();
					    	targetRes.Url=dataList_0_0.getString("Url");
					    	targetRes.Type=dataList_0_0.getInt("Type");
					    	growthAimList.resList.add(targetRes);
						}
					    // Replies sit two levels deep: each element of growthAimPRelpayList wraps
					    // its own growthAimRelpayList array. The group object receives only those
					    // replies and no other fields of the element.
					    JSONArray growthAimPRelpayList = dataList_0.getJSONArray("growthAimPRelpayList");
					    for (int k = 0; k < growthAimPRelpayList.length(); k++) {
					    	JSONObject growthAim_childlist = growthAimPRelpayList.getJSONObject(k);
					    	GrowthAimPRelpayList growthAimPReplay_child=new GrowthAimPRelpayList();
					    	JSONArray replayList = growthAim_childlist.getJSONArray("growthAimRelpayList");
					    	for (int l = 0; l < replayList.length(); l++) {
					    		JSONObject replay_obj = replayList.getJSONObject(l);
					    		ReplayList replay=new ReplayList();
					    		replay.GrowthAimIdDes=replay_obj.getString("GrowthAimIdDes");
					    		replay.GrowthAimRelpyIdDes=replay_obj.getString("GrowthAimRelpyIdDes");
					    		replay.GrowthAimTReplyIdDes=replay_obj.getString("GrowthAimTReplyIdDes");
					    		replay.UserContent=replay_obj.getString("UserContent");
					    		replay.ReplyContent=replay_obj.getString("ReplyContent");
					    		replay.CreateTime=replay_obj.getString("CreateTime");
					    		replay.CreateTimeText=replay_obj.getString("CreateTimeText");
					    		growthAimPReplay_child.growthAimLists.add(replay);
							}
					    	growthAimList.growthAimPRelpayList.add(growthAimPReplay_child);
						}
					    // An aim is appended only after all its resources and reply groups are
					    // parsed, so growthAimLists keeps the JSON order.
					    target.growthAimLists.add(growthAimList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			target=null;
		}
		return target;
	}

}
