/*
 * Requests one page of month themes for the stored student and builds a SearchMonthThemes from the
 * reply. getResponseString sends the page number and the flag (as parameter s) with a time-based
 * token. parseJson reads paging totals, a list of months with a has-data marker, and a list of
 * theme parts that may each carry attached resources. The result is null unless the server reports
 * ResultType 0 and every expected field parses.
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
import com.garlaria.nanyangkindergarten.entity.Months;
import com.garlaria.nanyangkindergarten.entity.MonthsPart;
import com.garlaria.nanyangkindergarten.entity.SearchMonthThemes;
import com.garlaria.nanyangkindergarten.entity.TargetRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParentMonthManage extends AbstractManager<SearchMonthThemes> {
    private Cookie mCookie;
    private Context mContext;
    /**
     * Page number requested, sent as the page parameter.
     */
    private int page;
    /**
     * Sent as the s parameter; for example, page 2 and flag 1 go out as page=2 and s=1.
     */
    private int flag;

    public ParentMonthManage(Context context, int page, int flag) {
        super(context);
        this.mContext = context;
        this.page = page;
        this.flag = flag;
    }

    @Override
    protected String getResponseString(Bundle extras) {
        mCookie = new Cookie(mContext);
        String uid = mCookie.getShare().getString("id", "uid");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        long timestamp = System.currentTimeMillis();
        params.add(new BasicNameValuePair("timestamp", timestamp + ""));
        params.add(new BasicNameValuePair("page", page + ""));
        // Token hashes uid concatenated with the same timestamp sent above, e.g. uid "42" and
        // timestamp 1000 give the text "421000".
        params.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + timestamp)));
        String sid = mCookie.getShare().getString("StudentId", "");
        params.add(new BasicNameValuePair("sid", sid + ""));
        params.add(new BasicNameValuePair("s", flag + ""));
        params.add(new BasicNameValuePair("uid", uid));
        Log.e("TAG", "======http://api.school.example/Parent/MonthTheme/SearchMonthThemes?timestamp=" + timestamp + "&uid=" + uid + "&tk=" + MyMD5.MD5Encode(uid + timestamp + "")  + "&page+" + page+"&sid="+sid+"&s="+flag);
        ResponseInfo responseInfo = CSInteraction.getInstance().requestServerWithPost(context, "http://api.school.example/Parent/MonthTheme/SearchMonthThemes", params, false, true);
        return responseInfo.responseString;
    }

    @Override
    protected SearchMonthThemes parseJson(String jsonString) {
        // Stays null for any non-zero ResultType, so callers see the same null as on a parse
        // failure.
        SearchMonthThemes mDetails = null;
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            int ResultType = jsonObject.getInt("ResultType");
            if (ResultType == 0){


                mDetails = new SearchMonthThemes();

                JSONObject jsonDetails = jsonObject.getJSONObject("AppendData");
                mDetails.ClassName=jsonDetails.getString("ClassName");
                mDetails.SemesterName=jsonDetails.getString("SemesterName");
                // Paging totals are copied as the server reports them; nothing here ties
                // PageNumber to the requested page.
                mDetails.TotalItemCount=jsonDetails.getInt("TotalItemCount");
                mDetails.TotalPageCount=jsonDetails.getInt("TotalPageCount");
                mDetails.PageNumber=jsonDetails.getInt("PageNumber");
                mDetails.PageSize=jsonDetails.getInt("PageSize");


                // Each Months entry records a year, a month and whether that month has data.
                // Entries are appended in server order to the result's month list.
                JSONArray jsonArray=jsonDetails.getJSONArray("Months");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonDetailss = jsonArray.getJSONObject(i);

                        Months newMonths=new Months();
                        newMonths.Year=jsonDetailss.getInt("Year");
                        newMonths.Month=jsonDetailss.getInt("Month");
                        newMonths.HasData=jsonDetailss.getBoolean("HasData");

                        mDetails.mList.add(newMonths);
                    }
                }

                // Parts are the theme posts for the page; each becomes a MonthsPart appended to
                // monthsParts in server order.
                JSONArray jsonArray1=jsonDetails.getJSONArray("Parts");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonDetailause = jsonArray1.getJSONObject(i);

                        MonthsPart mm=new MonthsPart();
                        mm.MonthThemeId=jsonDetailause.getInt("MonthThemeId");
                        mm.UserId=jsonDetailause.getInt("UserId");
                        mm.Year=jsonDetailause.getInt("Year");
                        mm.Month=jsonDetailause.getInt("Month");
                        mm.UserName=jsonDetailause.getString("UserName");
                        mm.UserHead=jsonDetailause.getString("UserHead");
                        mm.KinderGartenClassId=jsonDetailause.getString("KinderGartenClassId");
                        mm.Title=jsonDetailause.getString("Title");
                        mm.Con=jsonDetailause.getString("Con");
                        mm.ResourceTypeId=jsonDetailause.getString("ResourceTypeId");
                        mm.ResourceTypeText=jsonDetailause.getString("ResourceTypeText");
                        mm.KeyWords=jsonDetailause.getString("KeyWords");
                        mm.CreateTime=jsonDetailause.getString("CreateTime");

                        // 资源字段为 "null" 时不解析资源列表
                        if (!"null".equals(jsonDetailause.getString("ResourceParts"))) {
                            JSONArray jsonResultList = jsonDetailause
                                    .getJSONArray("ResourceParts");
                            if (jsonResultList != null) {
                                    for (int a =0; a < jsonResultList.length(); a++) {
                                        TargetRes tres=new TargetRes();
                                            JSONObject myResult = jsonResultList
                                                    .getJSONObject(a);
                                        // Each resource keeps its URL and numeric type and is
                                        // appended to the part's own list.
                                        tres.Url=myResult.getString("Url");
                                        tres.Type=myResult.getInt("Type");;
                                        mm.list.add(tres);
                                    }

                            }

                        }

                        mDetails.monthsParts.add(mm);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null keeps a partly built result from reaching the caller when a later
            // field fails.
            mDetails = null;
        }



            return mDetails;


    }
}
