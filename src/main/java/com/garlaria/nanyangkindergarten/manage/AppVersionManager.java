/*
 * Asks the Common/GetAppVersion endpoint for the latest app version with an empty POST body and
 * parses the reply into an AppVersion. On ResultType 0 one AppVersionList holding the version
 * number and download URL is added to tempList; any other code leaves tempList as the entity
 * creates it. A parse failure returns null.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.garlaria.nanyangkindergarten.entity.AppVersion;
import com.garlaria.nanyangkindergarten.entity.AppVersionList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AppVersionManager extends AbstractManager<AppVersion> {
	private Context mContext;

	public AppVersionManager(Context mContext) {
		super(mContext);
		// Sets the inherited TAG to this class's simple name.
		TAG = getClass().getSimpleName();
		this.mContext = mContext;
	}

	@Override
	protected String getResponseString(Bundle paramBundle) {
		// 参数键值对
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ResponseInfo localResponseInfo = CSInteraction.getInstance()
				.requestServerWithPost(
						this.context,
						"http://api.school-portal.example/Common/GetAppVersion",
						params, false, true);
		return localResponseInfo.responseString;
	}

	@Override
	protected AppVersion parseJson(String paramString) {
		AppVersion mAppVersion =null;
		System.out.println("===================3"+paramString);
		try {
			mAppVersion = new AppVersion();
			JSONObject json = new JSONObject(paramString);
			mAppVersion.ResultType=json.getInt("ResultType");
			mAppVersion.Message=json.getString("Message");
			if (json.getInt("ResultType")==0) {
				JSONObject json_2=json.getJSONObject("AppendData");
				AppVersionList mAppVersionList=new AppVersionList();

				// Version is read as a double and cast, so a fractional value is truncated, e.g.
				// 3.9 becomes 3.
				mAppVersionList.Version=(int)json_2.getDouble("Version");
				mAppVersionList.DownloadUrl=json_2.getString("DownloadUrl");
				mAppVersion.tempList.add(mAppVersionList);
			}
			
			
		} catch (Exception e) {
			mAppVersion = null;
			e.printStackTrace();
		}
		return mAppVersion;
	}

}
