/*
 * Fetches current weather from a fixed endpoint and copies the temperatures, icon and description
 * from its weatherinfo object into a Weather, with ResultType 0 on success and 1 when parsing
 * fails.
 */
package com.garlaria.nanyangkindergarten.manage;

import android.content.Context;
import android.os.Bundle;

import com.common.connection.CSInteraction;
import com.common.connection.ResponseInfo;
import com.common.entity.AbstractManager;
import com.garlaria.nanyangkindergarten.entity.Weather;

import org.json.JSONObject;

public class WeatherManage extends AbstractManager<Weather>{
	private Context mContext;
	public WeatherManage(Context context) {
		super(context);
		mContext = context;
	}
	@Override
	protected String getResponseString(Bundle params) {
		// The city is fixed in the URL and params is not read.
		ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithGet(mContext, "http://www.weather.com.cn/adat/cityinfo/101020100.html", false, true);
		 return responseInfo.responseString;
	}
	@Override
	protected Weather parseJson(String result) {
		Weather  mWeather=null;
		try {
			 mWeather=new Weather();
		
			JSONObject jsonObject=new JSONObject(result);// 解析字符串jsonObject[key=value(泛型)]
			JSONObject json=jsonObject.getJSONObject("weatherinfo");
			if (json!=null) {
				mWeather.ResultType=0;
				mWeather.temp1=json.getString("temp1");
				mWeather.temp2=json.getString("temp2");
				mWeather.img1=json.getString("img1");
				mWeather.weather=json.getString("weather");

			}else {
				mWeather.ResultType=1;
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike TeacherSignManage, a failed parse still returns the Weather object, marked
			// ResultType 1, rather than null. Any fields filled before the failure stay set.
			if (mWeather!=null) {
				mWeather.ResultType=1;
			}
			
		}
		return mWeather;
	}

}
