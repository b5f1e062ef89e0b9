/*
 * Bridges a web page to native code. The page calls the annotated methods to close the activity,
 * to open a signature pad for one of five signing steps, or to start an avatar upload. A finished
 * signature is saved as a JPEG on external storage and posted with sid and uid to the join server.
 * When the response has a ResultType of zero, a broadcast asks the page to reload. The progress
 * dialog in mDialog is shown before the upload and dismissed on success, on a server error, on a
 * parse error and on a network failure.
 */
package com.garlaria.nanyangkindergarten.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.garlaria.nanyangkindergarten.activity.UploadPicActivity;
import com.garlaria.nanyangkindergarten.entity.UploadSuccess;
import com.garlaria.nanyangkindergarten.handwriting.DialogListener;
import com.garlaria.nanyangkindergarten.handwriting.WritePadDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class MyObject {

    /**
     * Cast to Activity by the bridge methods, so it must be an Activity; broadcasts and toasts use
     * it as a plain Context.
     */
    Context mContext;
    /**
     * Set by the signature pad callback, then compressed by createFile.
     */
    private Bitmap mSignBitmap;
    /**
     * Written by createFile and read by uploadFile, so createFile must succeed before any upload.
     */
    private String signPath;
    String mUid;
    String mSid;
    /**
     * Holds the single progress dialog; it is null whenever none is showing.
     */
    private Dialog mDialog = null;

    /**
     * Leaves mSid and mUid unset, so uploads started from this instance carry no ids.
     */
    public MyObject(Context context){
        this.mContext=context;
    }
    public MyObject(Context context,String sid,String uid){
        this.mContext=context;
        this.mSid=sid;
        this.mUid=uid;
    }

    /** 入园表单的服务器：设置 "joinServer"，默认是表单原来的地址 */
    public static String joinServer(Context context) {
        // Reads the base address from shared preferences and falls back to a built-in default;
        // every step and avatar URL appends a path to it.
        return new Cookie(context).getShare().getString("joinServer", "http://192.168.5.147:92");
    }

    /**
     * Finishing the host activity closes the page along with it.
     */
    @JavascriptInterface
    public  void GoBack(){
        ((Activity)mContext).finish();
    }
    //签收界面一
    @JavascriptInterface
    public  void SignFromStep1(){
        // The five steps differ only in this path segment; for example, step 3 posts to the server
        // base plus /join/SignFromStep3?.
        String URL= joinServer(mContext) + "/join/SignFromStep1?";
        SignFromStep(URL);
    }
    //签收界面二
    @JavascriptInterface
    public  void SignFromStep2(){
        String URL= joinServer(mContext) + "/join/SignFromStep2?";
        SignFromStep(URL);
    }
    //签收界面三
    @JavascriptInterface
    public  void SignFromStep3(){
        String URL= joinServer(mContext) + "/join/SignFromStep3?";
        SignFromStep(URL);

    }
    //签收界面四
    @JavascriptInterface
    public  void SignFromStep4(){
        String URL= joinServer(mContext) + "/join/SignFromStep4?";
        SignFromStep(URL);
    }
    //签收界面五
    @JavascriptInterface
    public  void SignFromStep5(){
        String URL= joinServer(mContext) + "/join/SignFromStep5?";
        SignFromStep(URL);
    }

    /**
     * Shows the signature pad. When the user finishes, the pad saves the image and uploads it to
     * the given step URL.
     */
    public void SignFromStep(final String URL){
        // 网页在后台线程调用这些方法，签名板要在界面线程上建和显示
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WritePadDialog writeTabletDialog = new WritePadDialog((Activity)mContext, new DialogListener() {
                    @Override
                    public void refreshActivity(Object object) {
                        // The listener receives the drawn signature as a Bitmap.
                        mSignBitmap = (Bitmap) object;
                        signPath = createFile();
                        // A null path means the file could not be written, so the user gets a
                        // failure toast and no request is sent.
                        if(signPath != null){
                            // The dialog is shown first so that every upload callback can dismiss
                            // it.
                            showRequestDialog();
                            uploadFile((Activity)mContext,URL);
                        }else{
                            Toast.makeText((Activity)mContext,"签名失败",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                writeTabletDialog.show();
            }
        });
    }


    private String createFile() {
        String _path = null;
        ByteArrayOutputStream baos = null;
        try {
            String sign_dir = Environment.getExternalStorageDirectory() + File.separator;
            // The file name is the current time in milliseconds plus .jpg, placed directly in the
            // storage root.
            _path =sign_dir+ System.currentTimeMillis() +
                    ".jpg";

            baos = new ByteArrayOutputStream();
            // Quality 100 keeps the signature strokes at full JPEG quality.
            mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] photoBytes = baos.toByteArray();
            if (photoBytes != null) {
                // The stream is closed in finally even when write throws; that IOException then
                // reaches the outer catch.
                FileOutputStream fos = new FileOutputStream(new File(_path));
                try {
                    fos.write(photoBytes);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the pad callback that saving failed.
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return _path;
    }

    /**
     * Sends a multipart POST with sid, uid and the saved signature file under the field name
     * filedata.
     */
    public void uploadFile(Context context, String URL) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sid", mSid);
        params.addBodyParameter("uid", mUid);
        params.addBodyParameter("filedata", new File(signPath));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply must be JSON with an integer ResultType and a string Message; a
                    // missing key throws and lands in the catch below.
                    int ResultType = jsonObject.getInt("ResultType");
                    String Message = jsonObject.getString("Message");
                    if (ResultType == 0) {
                        UploadSuccess uploadSuccess = new UploadSuccess();
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }

                        // A ResultType of zero counts as success and triggers a page reload.
                        reload();  //重新加载界面

                    }else {
                        Toast.makeText(mContext, "签名上传错误", Toast.LENGTH_LONG).show();
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    Toast.makeText(mContext, "签名上传错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Toast.makeText((Activity)mContext, "签名上传发生错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showRequestDialog() {
        // Any earlier dialog is dismissed before it is replaced, so none is left on screen without
        // a reference.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog((Activity) mContext, "正在加载中...");
        mDialog.show();
    }

    private void reload() {
        Intent intent = new Intent();
        // Whatever is registered for the updatewebview action carries out the actual refresh.
        intent.setAction("updatewebview");
        mContext.sendBroadcast(intent);
    }

    //修改头像
    @JavascriptInterface
    public void UploadHead(String url){
        // The upload itself is done by UploadPicActivity, which gets the ids, the page's url, the
        // field name and the avatar endpoint as extras.
        Intent intent = new Intent(mContext, UploadPicActivity.class);
        intent.putExtra("uid",mUid);
        intent.putExtra("sid",mSid);
        intent.putExtra("url", url);
        intent.putExtra("temp", "filedata");
        intent.putExtra("mRequestUrl", joinServer(mContext) + "/join/UpdateAvatar");
        ((Activity) mContext).startActivity(intent);
    }
}
