/*
 * Saves a LiveFusion Life entry by posting its content, keyword and module ids, file details,
 * visibility, student list and validity flag to LifeSave. The reply is reduced to its ResultType
 * text. The constructor fixes every value, and getResponseString maps each field to its form key.
 * The optional LiveFusionIdDes is sent only when the eleven-argument constructor supplied it.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddDCSHFileManage extends AbstractManager<String> {
	private Context mContext;
	private int mt;
	private String kws;
	private String content;
	private int ft;
	private String rs;
	private String isPublic;
	private String StudentList;
	private String sid;
	private Cookie mCookie;
	private int mIsValid;
	/**
	 * Left null by the ten-argument constructor, so its requests carry no LiveFusionIdDes field.
	 */
	private String mLiveFusionIdDes;

	/**
	 * Stores every value except the LiveFusionIdDes, which stays null.
	 */
	public AddDCSHFileManage(Context context, int mt, String kws,
			String content, int ft, String rs, String isPublic,
			String StudentList,String sid, int IsValid) {
		super(context);
		mContext = context;
		this.mt = mt;
		this.content = content;
		this.kws = kws;
		this.ft = ft;
		this.rs = rs;
		this.isPublic = isPublic;
		this.StudentList = StudentList;
		this.sid = sid;
		mIsValid=IsValid;
	}
	
	/**
	 * Same as the ten-argument constructor, except the LiveFusionIdDes is also kept and sent.
	 */
	public AddDCSHFileManage(Context context, String LiveFusionIdDes, int mt, String kws,
			String content, int ft, String rs, String isPublic,
			String StudentList,String sid, int IsValid) {
		super(context);
		mContext = context;
		this.mt = mt;
		this.content = content;
		this.kws = kws;
		this.ft = ft;
		this.rs = rs;
		this.isPublic = isPublic;
		this.StudentList = StudentList;
		this.sid = sid;
		mLiveFusionIdDes=LiveFusionIdDes;
		mIsValid=IsValid;
	}

	@Override
	protected String getResponseString(Bundle data) {
		mCookie = new Cookie(mContext);
		// Falls back to the literal "uid" when no "id" is stored; the value is both sent and
		// hashed.
		String uid = mCookie.getShare().getString("id", "uid");
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// This one time value feeds both the timestamp field and tk, so they agree.
		Long time = System.currentTimeMillis();
		// When present, LiveFusionIdDes is the first form field, ahead of timestamp.
		if(mLiveFusionIdDes!=null)
		{
			parameters.add(new BasicNameValuePair("LiveFusionIdDes", mLiveFusionIdDes));
		}
		parameters.add(new BasicNameValuePair("timestamp", String
				.valueOf(time)));
		// Form keys differ from the field names: mt goes out as ModulesTypeId, kws as KeywordIds,
		// content as PContent, ft as PFileType and rs as PResource.
		parameters.add(new BasicNameValuePair("ModulesTypeId", String.valueOf(mt)));
		parameters.add(new BasicNameValuePair("KeywordIds", String
				.valueOf(kws)));
		parameters.add(new BasicNameValuePair("PContent", String.valueOf(content)));
		parameters.add(new BasicNameValuePair("PFileType", String
				.valueOf(ft)));
		parameters.add(new BasicNameValuePair("PResource", String.valueOf(rs)));
		// isPublic and StudentList are strings passed through String.valueOf, so null becomes the
		// text "null".
		parameters.add(new BasicNameValuePair("IsPublic", String.valueOf(isPublic)));
		parameters.add(new BasicNameValuePair("StudentList", String.valueOf(StudentList)));
		parameters.add(new BasicNameValuePair("sid", String.valueOf(sid)));
		// mIsValid is an int and is sent as decimal text, e.g. 1 becomes "1".
		parameters.add(new BasicNameValuePair("IsValid", String.valueOf(mIsValid)));
		parameters.add(new BasicNameValuePair("tk", MyMD5
				.MD5Encode(uid + time)));
		parameters.add(new BasicNameValuePair("uid", uid));
		Log.e("TAG", "========http://api.school.example/Life/LiveFusion/LifeSave?timestamp="+time+"&ModulesTypeId="+String.valueOf(mt)
			+ "&KeywordIds="+String
				.valueOf(kws)+"&PContent="+String.valueOf(content)
				+"&PFileType="+String
				.valueOf(ft)
				+"&PResource="+String.valueOf(rs)
				+"&IsPublic="+String.valueOf(isPublic)
				+"&uid="+String.valueOf(uid)
				+"&sid="+String.valueOf(sid)
				+"&StudentList="+String.valueOf(StudentList)
				+"&tk="+MyMD5.MD5Encode(uid + time));
		ResponseInfo info;
		info = CSInteraction
				.getInstance()
				.requestServerWithPost(
						context,
						"http://api.school.example/Life/LiveFusion/LifeSave",
						parameters, false, true);
		return info.responseString;

	}

	@Override
	protected String parseJson(String responseString) {
		String ResultType = "";

		try {
			// Malformed JSON or a missing ResultType leaves the empty-string result.
			JSONObject jsonObject = new JSONObject(responseString);

			ResultType = jsonObject.getString("ResultType");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return ResultType;

	}

}
