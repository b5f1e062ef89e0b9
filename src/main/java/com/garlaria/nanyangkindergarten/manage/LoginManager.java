/*
 * Logs in with an account and password, parses the reply into a Login and, on success, persists
 * the user, class and first-student details through Cookie for later requests. getResponseString
 * must run first on the same instance, because it creates the mCookie that parseJson writes the
 * raw Students text into before replacing it. Other managers read the stored "id" as their uid,
 * and OrderManage reads "StudentId". On a parse failure parseJson returns null; on a non-zero
 * ResultType it returns a Login holding only resultType and msg.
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
import com.garlaria.nanyangkindergarten.entity.Login;
import com.garlaria.nanyangkindergarten.entity.Student;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager extends AbstractManager<Login> {
	private String account;
	private String password;
	private Context mContext;
	private Cookie mCookie;

	/**
	 * Leaves account and password null, so a login sent from this instance hashes "nullnull" plus
	 * the timestamp into tk.
	 */
	public LoginManager(Context context) {
		super(context);
		TAG = getClass().getSimpleName();
		mContext = context;
	}

	public LoginManager(Context context, String account, String password) {
		super(context);
		mContext = context;
		TAG = getClass().getSimpleName();
		this.account = account;
		this.password = password;
	}

	@Override
	protected Login parseJson(String responseString) {
		Login ret =null;

		try {
			ret =new Login();
			Log.e("result", "result" + responseString);
			JSONObject response = new JSONObject(responseString);
			ret.resultType=response.getInt("ResultType");
			ret.msg=response.getString("Message");
			if(ret.resultType==0)//成功
			{
				JSONObject jsonAppendData=response.getJSONObject("AppendData");
				ret.id=jsonAppendData.getString("id");
				ret.userName=jsonAppendData.getString("UserName");
				ret.head=jsonAppendData.getString("Head");
				ret.userTypeId=jsonAppendData.getInt("UserTypeId");
				ret.kinderGartenId=jsonAppendData.getInt("KinderGartenId");
				ret.RoleId=jsonAppendData.getInt("RoleId");
				ret.isAdmin=jsonAppendData.getInt("IsAdmin");
				ret.kinderGartenClassName=jsonAppendData.getString("KinderGartenClassName");
				ret.kinderGartenClassId=jsonAppendData.getString("KinderGartenClassId");
				// Stores the Students array as raw JSON text through the mCookie created in
				// getResponseString; if that has not run, the NullPointerException is caught and
				// null is returned.
				mCookie.set("students",jsonAppendData.getString("Students"));
				JSONArray jsonStudentArray=jsonAppendData.getJSONArray("Students");
				if(jsonStudentArray!=null)
					for(int i=0;i<jsonStudentArray.length();i++)
					{
						JSONObject jsonObject=jsonStudentArray.getJSONObject(i);
						Student student =new Student();
						student.studentId=jsonObject.getString("StudentId");
						student.name=jsonObject.getString("Name");
						student.head=jsonObject.getString("Head");
						ret.list.add(student);
					}
				// 把用户ID存储到缓存中
				mCookie = new Cookie(mContext);
				mCookie.set("id", ret.id);
				mCookie.set("UserName",ret.userName);
				mCookie.set("Head",ret.head);
				mCookie.set("UserTypeId",ret.userTypeId);
				mCookie.set("RoleId",ret.RoleId);
				mCookie.set("kinderGartenId", ret.kinderGartenId);
				mCookie.set("KinderGartenClassName", ret.kinderGartenClassName);
				mCookie.set("KinderGartenClassId", ret.kinderGartenClassId);
				mCookie.set("isAdmin",ret.isAdmin);
			    mCookie.set("booleanlogin", true);
				// Only the first student becomes the current one, which OrderManage sends as Sid;
				// with no students these three keys are not written.
				if(ret.list!=null&&ret.list.size()>0){
				mCookie.set("StudentId", ret.list.get(0).studentId);
				mCookie.set("StudentName", ret.list.get(0).name);
				mCookie.set("StudentHead",ret.list.get(0).head);}
				mCookie.set("pwd",password);
			}
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected String getResponseString(Bundle bundle) {
		mCookie = new Cookie(mContext);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("name", account));
		params.add(new BasicNameValuePair("pwd", password));
		long time=System.currentTimeMillis();
		params.add(new BasicNameValuePair("timestamp",time+""));
		// tk is the MD5 of account, password and timestamp joined with no separator, e.g. "ann",
		// "pw" and 1000 hash "annpw1000".
		params.add(new BasicNameValuePair("tk",MyMD5.MD5Encode(account+password+time)));
		ResponseInfo response = CSInteraction.getInstance().requestServerWithPost(context, "http://server.example/account/login", params,
				false, true);

		return response.responseString;
	}
}
