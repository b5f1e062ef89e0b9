/*
 * Fetches the parent-side address book for the stored student and turns the reply into a
 * TeacherAddress that holds groups, each with its contacts. getResponseString reads the user id
 * and student id from the Cookie preferences, signs the request with an MD5 of uid plus the
 * current millisecond time, and posts it. parseJson then walks the JSON. getResponseString creates
 * the mCookie that parseJson writes to, so the request step must run first on the same instance,
 * or parseJson fails and returns null. On a successful reply, parseJson also caches every contact
 * entry and comma-joined names and mobiles in the cookie store.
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
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressChildList;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家长通讯录
 */
public class ParentAddressManager extends AbstractManager<TeacherAddress>{
	private Context mContext;
	/**
	 * Created in getResponseString and reused by parseJson to cache the contact data, so both
	 * calls must share one instance.
	 */
	private Cookie mCookie;
	public ParentAddressManager(Context context) {
		super(context);
		TAG = this.getClass().getSimpleName();
		this.mContext = context;
	}

	@Override
	protected String getResponseString(Bundle parameters) {
		mCookie = new Cookie(mContext);
		// When no id is stored, the literal "uid" is used, and it then feeds both the uid
		// parameter and the tk hash.
		String uid = mCookie.getShare().getString("id", "uid");
		String sid = mCookie.getShare().getString("StudentId", ""); 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("Sid", sid));
		// One time reading feeds both timestamp and tk, so they always match; e.g. uid 12 at time
		// 5000 hashes the string "125000".
		long time = System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp", time+""));
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(uid+time)));
		Log.e("TAG", "2======http://api.school-app.example/AddressList/GetParentAddress"+"timestamp="+time+"&uid="+uid+"&tk="+MyMD5.MD5Encode(uid+time));
		System.out.println("2==============执行2");
		// Blocking POST whose raw body is passed to parseJson.
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context,
				"http://api.school-app.example/AddressList/GetParentAddress",
				params,			
				false, true);	
		return responseInfo.responseString;
	}

	@Override
	protected TeacherAddress parseJson(String json) {
		// Stays null, and is returned as null, when json is null or any key or type lookup below
		// throws.
		TeacherAddress user = null;
		System.out.println("2==================="+json);
		try {
			user = new TeacherAddress();
			JSONObject jsonObject = new JSONObject(json);
			// ResultType and Message are set for any well-formed reply, so a caller can still show
			// Message when ResultType is non-zero and teacherList is empty.
			user.ResultType 	= jsonObject.getInt("ResultType");
			user.Message 		= jsonObject.getString("Message");
			// Collects every contact across all groups, each followed by a comma; e.g. contacts
			// Ann and Bob give "Ann,Bob,".
			StringBuffer sb_username=new StringBuffer();
			StringBuffer sb_phone=new StringBuffer();  
			if(jsonObject.getInt("ResultType") == 0)
			{	
				JSONArray type = jsonObject.getJSONArray("AppendData");
				// Flat copy of the raw GroupContent entries from every group, stored as one JSON
				// string after the loop.
				JSONArray allContent = new JSONArray();
				for (int i = 0; i < type.length(); i++) {
					TeacherAddressList userList= new TeacherAddressList();
					JSONObject sub = type.getJSONObject(i);
					userList.GroupName 		= sub.getString("GroupName");
					userList.PersonCount 	= sub.getInt("PersonCount");			
					userList.type 			= sub.getInt("Type");					
					JSONArray type1 = sub.getJSONArray("GroupContent");
					// Raw entries are copied before they are parsed, but a failure in the parse
					// below still aborts the whole method before any cookie write.
					for (int k = 0; k < type1.length(); k++) {
						allContent.put(type1.get(k));
					}
					System.out.println("7============="+sub.getString("GroupContent"));
					for (int j = 0; j < type1.length(); j++) {
						TeacherAddressChildList childList= new TeacherAddressChildList();			
						JSONObject sub1 = type1.getJSONObject(j);
						// getString throws when a key is missing, so every contact must carry all
						// of these keys or the whole result is discarded.
						childList.Account 			= sub1.getString("Account");
						childList.UserId 			= sub1.getString("userid");
						childList.Head 				= sub1.getString("Head");
						childList.UserName 			= sub1.getString("UserName");
						sb_username.append(childList.UserName+",");
						childList.Mobile 			= sub1.getString("Mobile");
						sb_phone.append(childList.Mobile+",");
						childList.Phone 			= sub1.getString("Phone");
						childList.Appellation1		= sub1.getString("Appellation1");
						childList.Appellation2 		= sub1.getString("Appellation2");
						childList.Hxuuid			= sub1.getString("Hxuuid");
						childList.CompanyMoblie 	= sub1.getString("CompanyMoblie");
					    // Each contact inherits its group's Type, so code that only has the child
					    // can still tell which group it came from.
					    childList.type				= userList.type;
						userList.childList.add(childList);
					}
					user.teacherList.add(userList);
				}
				// Reached only when ResultType is 0 and every group parsed; it overwrites whatever
				// was cached before.
				mCookie.set("student_adress",allContent.toString());
				mCookie.set("address_name", sb_username.toString());
				mCookie.set("address_mobile",sb_phone.toString());
			}
		} catch (Exception e) {
			// Drops the partly filled object so that callers never receive half-parsed groups.
			user = null;
			e.printStackTrace();
		}
		return user;
	}

}
