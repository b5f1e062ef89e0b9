/*
 * Loads one page of the current user's collected class-life entries into a ClassTimeNews. It signs
 * the request the same way as the class-life list and reads the same entry, reply and resource
 * shapes. getResponseString posts uid, page, timestamp and tk to the Collects endpoint and returns
 * the reply text. parseJson fills the paging counters, then one ClassTimeFile per element of Parts
 * with its replies and resources. Failure takes two forms: a non-zero ResultType returns an empty
 * page, and any exception, including a single missing key, returns null.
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

/**
 * Parametrised on ClassTimeNews, so the parse result is a page of entries plus its counters.
 */
public class SearchTeacherCollectManage extends
        AbstractManager<ClassTimeNews> {

    private Context mContext;
    private Cookie mCookie;
    /**
     * Fixed per instance and sent as decimal text, so each page needs its own manager.
     */
    private int page;

    public SearchTeacherCollectManage(Context context, int page) {
        super(context);
        mContext = context;
        this.page = page;
    }

    @Override
    protected String getResponseString(Bundle params) {
        // A fresh Cookie per call means a change in the stored id takes effect on the next fetch.
        mCookie = new Cookie(mContext);

        // This value is both the uid field and the start of the tk digest input.
        String uid = mCookie.getShare().getString("id", "uid");

        List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
        // One reading shared by the timestamp field and the tk input below, so both carry the same
        // millisecond value.
        long time = System.currentTimeMillis();

        nvpList.add(new BasicNameValuePair("uid", uid));
        nvpList.add(new BasicNameValuePair("page", page + ""));
        nvpList.add(new BasicNameValuePair("timestamp", time + ""));
        // tk is MD5Encode of the uid followed by the decimal time, so uid "42" at 1700000000000
        // hashes "421700000000000".
        nvpList.add(new BasicNameValuePair("tk", MyMD5.MD5Encode(uid + time)));
        // Uses the context field inherited from AbstractManager; the two boolean flags go through
        // unchanged.
        ResponseInfo responseInfo = CSInteraction
                .getInstance()
                .requestServerWithPost(
                        context,
                        "http://api.kindergarten.example/HomeLand/ClassLife/Collects",
                        nvpList, false, true);

        // Returns the body text as received; parsing happens in parseJson.
        return responseInfo.responseString;

    }

    @Override
    protected ClassTimeNews parseJson(String responseString) {
        System.out.println("==============="+responseString);
        ClassTimeNews classTimeNews =null;
        try {
            // Built before any parsing, so a non-success reply still yields an object with default
            // counters and an empty list.
            classTimeNews = new ClassTimeNews();
            ClassTimeFile classTimeFile;// 班级文件
            ClassTimeResourceParts classTimeResourceParts;// 资源
            Replies rp;//评论回复
            Replies_TPart i_TPart;//回复作者详情
            JSONObject json = new JSONObject(responseString);
            // Only ResultType 0 leads into the parsing below; every other value skips straight to
            // returning the empty page.
            if (json.getInt("ResultType") == 0) {
                JSONArray jsonArrayPart;
                JSONObject appdataJsonObject = json.getJSONObject("AppendData");
                // ClassTypes is kept as a raw string, and no NewMessageCount is read for this
                // list, so that field keeps its initial value.
                classTimeNews.ClassTypes=appdataJsonObject.getString("ClassTypes");
                classTimeNews.PageNumber=appdataJsonObject.getInt("PageNumber");
                classTimeNews.TotalItemCount=appdataJsonObject.getInt("TotalItemCount");
                classTimeNews.TotalPageCount=appdataJsonObject.getInt("TotalPageCount");
                classTimeNews.PageSize=appdataJsonObject.getInt("PageSize");
                // Parts comes back as JSON text; when it is "" or "null", the counters above are
                // returned with an empty classtimefilelist.
                String parts = appdataJsonObject.getString("Parts");
                if (!"".equals(parts) && !"null".equals(parts)) {
                    jsonArrayPart = new JSONArray(parts);
                    JSONObject jsonPart;
                    if (jsonArrayPart != null) {
                        for (int i = 0; i < jsonArrayPart.length(); i++) {
                            jsonPart = jsonArrayPart.getJSONObject(i);
                            // A fresh entity per element keeps each entry's reply and resource
                            // lists separate.
                            classTimeFile=new ClassTimeFile();
                            // Each of these keys must be present, with numbers where getInt is
                            // used, or the whole page fails and null is returned.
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
                            classTimeFile.CreateTime=jsonPart.getString("CreateTime");
                            classTimeFile.Week=jsonPart.getString("Week");
                            
                            // Replies goes through the same string round trip: getString gives the
                            // array's JSON text, or "null" for a JSON null, and that text is
                            // parsed again.
                            String Replies = jsonPart.getString("Replies");
                            if (!"".equals(Replies) && !"null".equals(Replies)) {
                                JSONArray i_Replies = new JSONArray(Replies);
                                JSONObject jsonObject;
                                if (i_Replies != null) {
                                    for (int k = 0; k < i_Replies.length(); k++) {
                                        jsonObject = i_Replies.getJSONObject(k);
                                        rp = new Replies();
                                        rp.ClassFusionHostId = jsonObject.getString("ClassFusionHostId");
                                        rp.ClassFusionReplyId = jsonObject.getString("ClassFusionReplyId");
                                        rp.CreateTime = jsonObject.getString("CreateTime");
                                        rp.CanReply = jsonObject.getString("CanReply");
                                        rp.IsTeacher = jsonObject.getString("IsTeacher");
                                        rp.ReplyContent = jsonObject.getString("ReplyContent");
                                        rp.UserId = jsonObject.getString("UserId");
                                        rp.UserName = jsonObject.getString("UserName");
                                        rp.UserHead = jsonObject.getString("UserHead");
                                        // TPart is read twice: first as text for the empty or
                                        // "null" test, then as an object with getJSONObject, which
                                        // throws if the value is present but not an object.
                                        String TPart = jsonObject.getString("TPart");
                                        if (!"".equals(TPart) && !"null".equals(TPart)) {
                                            JSONObject json_Tpart = jsonObject
                                                    .getJSONObject("TPart");
                                            i_TPart = new Replies_TPart();
                                            i_TPart.CanDelete = json_Tpart.getString("CanDelete");
                                            i_TPart.ClassFusionHostId = json_Tpart.getString("ClassFusionHostId");
                                            i_TPart.ClassFusionReplyId = json_Tpart.getString("ClassFusionReplyId");
                                            i_TPart.ClassFusionTReplyId = json_Tpart.getString("ClassFusionTReplyId");
                                            i_TPart.CreateTime = json_Tpart.getString("CreateTime");
                                            i_TPart.ReplyContent = json_Tpart.getString("ReplyContent");
                                            i_TPart.UserId = json_Tpart.getString("UserId");
                                            i_TPart.UserName = json_Tpart.getString("UserName");
                                            i_TPart.UserHead = json_Tpart.getString("UserHead");
                                            rp.replies_TPart = i_TPart;
                                        }
                                        // Each reply is added whether or not it had a TPart, and
                                        // order follows the array.
                                        classTimeFile.RepliesList.add(rp);
                                    }
                                }
                            }
                            // No CollectText is read for collected entries, so that field keeps
                            // whatever a new ClassTimeFile starts with.
                            String ResourceParts = jsonPart.getString("ResourceParts");
                            if (!"".equals(ResourceParts)
                                    && !"null".equals(ResourceParts)) {
                                // The resource list text is parsed again as an array, just as
                                // Replies is.
                                JSONArray jsonArrayResourceParts = new JSONArray(
                                        ResourceParts);
                                JSONObject jsonResourceParts;
                                if (jsonArrayResourceParts != null) {
                                    for (int k = 0; k < jsonArrayResourceParts
                                            .length(); k++) {
                                        jsonResourceParts = jsonArrayResourceParts
                                                .getJSONObject(k);
                                        classTimeResourceParts = new ClassTimeResourceParts();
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
                                        // Each resource records its own ClassFusionId as the
                                        // server sends it; it is not taken from the enclosing
                                        // entry.
                                        classTimeResourceParts.ClassFusionId=jsonResourceParts.getInt("ClassFusionId");
                                        classTimeFile.classResourcePartsList
                                                .add(classTimeResourceParts);
                                    }
                                }
                            }
                            // The entry joins the page only once its replies and resources are
                            // fully parsed.
                            classTimeNews.classtimefilelist.add(classTimeFile);
                        }
                        // Returns the filled page with entries in the same order as Parts.
                        return classTimeNews;
                    } else {
                        return classTimeNews;
                    }
                } else {
                    return classTimeNews;
                }

            } else {
                return classTimeNews;
            }
        } catch (Exception e) {
            // Any JSONException or other error prints a trace and returns null, discarding entries
            // already parsed.
            e.printStackTrace();
            return null;
        }
    }
}
