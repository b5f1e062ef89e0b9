/*
 * Shows a teacher's profile page. The header shows the name, class and avatar saved in the Cookie
 * shared preferences, and three rows open the system, change-phone and about screens. Tapping the
 * avatar opens HalfScreenActivity with two choices. Result code 1 starts a camera capture into a
 * file under LocalUrl.localPhotoCachePath, and code 2 starts a system image picker. Either path
 * sets filePath and fileSuffix, shows a loading dialog, then calls uploadFile, which posts the
 * image signed with an MD5 of id and timestamp. mPhotoPath survives instance-state saves so a
 * camera result can still be matched to its file.
 */
package com.garlaria.nanyangkindergarten.teacher.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.Cookie;
import com.common.utils.DialogFactory;
import com.common.utils.MyMD5;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.AboutActivity;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.MySystemActivity;
import com.garlaria.nanyangkindergarten.activity.UpdatePhoneActivity;
import com.garlaria.nanyangkindergarten.picture.ImageUtils;
import com.garlaria.nanyangkindergarten.utils.BitmapUtils;
import com.garlaria.nanyangkindergarten.utils.LocalUrl;
import com.garlaria.nanyangkindergarten.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
我的界面
 */
public class MyTeacherFragment extends Fragment {

    @ViewInject(R.id.img_head)
    private  CircleImageView img_head;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_result01)
    private TextView tv_result01;
    @ViewInject(R.id.tv_result02)
    private TextView tv_result02;
    @ViewInject(R.id.tv_result03)
    private TextView tv_result03;
    @ViewInject(R.id.tv_school_name)
    private TextView tv_school_name;
    /**
     * Built in onActivityCreated and used for both the stored avatar and a freshly uploaded one;
     * default_user is shown while loading, for an empty URI and on failure, with corners rounded
     * by 20.
     */
    DisplayImageOptions options;
    /**
     * Created in onCreateView, which runs before onActivityCreated and uploadFile read from it; it
     * supplies UserName, KinderGartenClassName, Head and id.
     */
    Cookie cookie;
    @ViewInject(R.id.my_rel_back)
    private RelativeLayout my_rel_back;

    /**
     * Background bitmap decoded in onCreateView; it is held in a field so onDestroy can recycle
     * it.
     */
    private Bitmap b;
    @ViewInject(R.id.tv_grade)
    private TextView tv_grade;
    @ViewInject(R.id.lin_03)
    private LinearLayout lin_03;

    /**
     * Set by onActivityResult from the camera URI or the picker's DATA column, then read by
     * uploadFile as the file to send.
     */
    private String filePath = null;  // 文件路径
    private String fileName = null; // 文件名
    /**
     * Stays "" until a path containing a dot is seen; afterwards it keeps the text after the last
     * dot.
     */
    private String fileSuffix = "";  //文件后缀
    private Dialog mDialog=null;
    /**
     * Empty file created before the camera starts so the camera app has a target to write into;
     * mPhotoPath is its absolute path.
     */
    private File mPhotoFile;
    private String mPhotoPath;
    @ViewInject(R.id.myteacher_system_LinLayout)
    private LinearLayout myteacher_system_LinLayout;
    @ViewInject(R.id.update_phone)
    private LinearLayout update_phone;
    @ViewInject(R.id.about_lin)
    private LinearLayout about_lin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myteacher,null);
        // Binds every @ViewInject field and both @OnClick handlers against v; any use of those
        // fields before this line would find them null.
        ViewUtils.inject(this,v);
        cookie=new Cookie(getActivity());
        // A restored path is taken only when the field is still null, so a value already held by a
        // living instance is not overwritten.
        if (savedInstanceState != null && mPhotoPath == null) {
            mPhotoPath = savedInstanceState.getString("photoPath");
        }
        b= BitmapUtils.readBitMap(getActivity(),R.drawable.wd_pic);
        BitmapDrawable bd= new BitmapDrawable(this.getResources(), b);
        // wd_pic, decoded through BitmapUtils, becomes the header background; the same Bitmap
        // object is the one later recycled.
        my_rel_back.setBackgroundDrawable(bd);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path so a 5001 result can rebuild its URI after the
        // fragment is recreated and ImageUtils.imageUriFromCamera is null.
        outState.putString("photoPath", mPhotoPath);
    }

    @Override
    public void onDestroy() {
        // The check stops a second recycle of the same bitmap; System.gc only requests a
        // collection.
        if(!b.isRecycled()){
            b.recycle();
            System.gc();
        }
        super.onDestroy();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        options = new DisplayImageOptions.Builder()
               .showStubImage(R.drawable.default_user) //设置图片下载期间显示的图片
               .showImageForEmptyUri(R.drawable.default_user)//设置图片Uri为空或是错误的时候显示的图片
               .showImageOnFail(R.drawable.default_user)  //设置图片加载或解码过程中发生错误显示的图片
               .cacheInMemory(true)//设置下载的图片是否缓存在内存中
               .cacheOnDisc(true)  //设置下载的图片是否缓存在SD卡中
              .displayer(new RoundedBitmapDisplayer(20))  // 设置成圆角图片
               .build();  //创建配置过得DisplayImageOption对象

        // titleClick calls getView(), which returns the view only after onCreateView has returned,
        // so it has to run here rather than in onCreateView.
        titleClick();

        // Both name labels show UserName and both class labels show KinderGartenClassName; each is
        // blank when the key is missing.
        tv_result01.setText(cookie.getShare().getString("UserName", ""));
        tv_username.setText(cookie.getShare().getString("UserName", ""));
        tv_result03.setText(cookie.getShare().getString("KinderGartenClassName", ""));
        tv_grade.setText(cookie.getShare().getString("KinderGartenClassName", ""));
        tv_result02.setText("带班教师");

        String head=cookie.getShare().getString("Head","");
        // Only a stored, non-empty Head URL is handed to ImageLoader; otherwise img_head keeps the
        // image from the layout.
        if(!"".equals(head)){
            ImageLoader.getInstance().displayImage(head, img_head, options);
        }
        super.onActivityCreated(savedInstanceState);
    }

    //点击头像显示拍照或相机中选择 半屏页面
    @OnClick(R.id.img_head)
    public  void img_head(View view){
        Intent intent=new Intent(getActivity(), HalfScreenActivity.class);

        // onActivityResult treats result code 1 as the first entry (take photo) and 2 as the
        // second (pick from album), so the order here must match those codes.
        List<String> list=new ArrayList<>();
        list.add("拍照上传");
        list.add("相册中选");

        intent.putExtra("listvalue",(Serializable)list);
        startActivityForResult(intent,1101);
    }

    public  void selectPicFromCamera() {
        // Without an SD card a toast is shown and the camera is never opened.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        openCameraImage();
    }

    //调用相机
    public void openCameraImage() {
        final String state = Environment.getExternalStorageState();
        // When storage is not mounted the method returns without any message.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(LocalUrl.localPhotoCachePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // The name comes from ImageUtils.getPhotoFileName; if creating the file throws
                // IOException the camera is not launched.
                mPhotoPath = LocalUrl.localPhotoCachePath + "/"
                        + ImageUtils.getPhotoFileName();
                mPhotoFile = new File(mPhotoPath);
                if (!mPhotoFile.exists()) {
                    mPhotoFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The URI goes into the static ImageUtils.imageUriFromCamera and into EXTRA_OUTPUT, so
            // the full-size image is written to mPhotoFile; "return-data" false requests no bitmap
            // in the result intent.
            ImageUtils.imageUriFromCamera = Uri.fromFile(mPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, 5001);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED; any cancelled request stops here, so later branches never
        // see a cancelled picker result.
        if (resultCode == 0) {
            return;
        }
        //点击拍照上传/相册中选
        if (requestCode == 1101) {
            // 1 and 2 are the codes returned by HalfScreenActivity for the two listed choices;
            // other codes do nothing.
            if (resultCode == 1) {
                selectPicFromCamera();
            } else if (resultCode == 2) {
                // 相册中选
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");// 相片类型
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) { //判断是否有可选择图片的应用
                    startActivityForResult(intent, 1102);
                }else {
                    Toast.makeText(getActivity(),"SD卡中未发现图片文件", Toast.LENGTH_LONG).show();
                }
            }
        }else {
            // 5001 is the camera request from openCameraImage and needs RESULT_OK (-1).
            if (resultCode == Activity.RESULT_OK
                    && requestCode == 5001) {
                // If the static URI was lost, it is rebuilt from mPhotoPath; when neither exists
                // there is nothing to upload and the method returns.
                if (ImageUtils.imageUriFromCamera == null) {
                    if (mPhotoPath == null) {
                        return;
                    }
                    ImageUtils.imageUriFromCamera = Uri.fromFile(new File(mPhotoPath));
                }
                String myImageUrl = ImageUtils.imageUriFromCamera.toString();
                final Uri uri = Uri.parse(myImageUrl);
                if (uri.getScheme().compareTo("file") == 0) {
                    filePath = uri.toString();
                    filePath = uri.toString().replace("file://", "");
                    if (filePath.contains(".")) {
                        fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
                    }
                } else {
                    filePath = uri.toString();
                }
                showRequestDialog();
                uploadFile();
            }
            // 1102 is the picker request; at this point resultCode is known to be non-zero, and
            // data carries the chosen item's URI.
            if (requestCode == 1102) {
                Uri uri = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                if (uri == null) {
                    Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                    return;
                }
                // getType returns the item's MIME type; a null type or one not starting with
                // "image" is rejected with the same toast.
                String fileType = cr.getType(uri);
                if (fileType == null) {
                    Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                    return;
                }
                if (fileType.startsWith("image")) {
                    // The DATA column gives the file-system path of the picked image; filePath is
                    // cleared first so a path from an earlier pick is never uploaded when the
                    // query returns no row.
                    Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null,
                            null, null);
                    filePath = null;
                    if (cursor != null) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index >= 0 && cursor.moveToFirst()) {
                            filePath = cursor.getString(index);
                        }
                        cursor.close();
                    }
                    if (filePath == null) {
                        Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                        filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                    }
                    // Text after the last dot: "/a/b/img.png" gives "png".
                    fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
                    showRequestDialog();
                    uploadFile();
                } else {
                    Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                }
            }
            // Reached only for request codes other than 1101.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void uploadFile() {
        // The stored "id" identifies the user; when missing, the literal "uid" is used.
        String ttid = cookie.getShare().getString("id", "uid");
        long t=System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("timestamp", t+"");//当前时间戳
        // The signature is MD5 of id followed by the same millisecond value sent as timestamp,
        // e.g. id "42" at t=1000 signs "421000", so both fields must use the same t.
        params.addBodyParameter("tk", MyMD5.MD5Encode(ttid + t));// 签名：加密 uid + timestamp
        params.addBodyParameter("uid", ttid);
        params.addBodyParameter("filedata", new File(filePath));
        Log.e("AAA","---http://school.example//Profile/UploadUserHead?timestamp="+(t+"")+"&uid="+ttid+"&filedata="+filePath.toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://school.example//Profile/UploadUserHead", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // A reply has ResultType, Message and AppendData; ResultType 0 means
                        // success and AppendData is the new avatar URL.
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            int ResultType=jsonObject.getInt("ResultType");
                            // getString throws when Message is absent, which lands in the catch
                            // below with the generic error toast.
                            String Message=jsonObject.getString("Message");
                            if(ResultType==0){
                                String Data=jsonObject.getString("AppendData");
                                // Saving the URL under "Head" makes the next onActivityCreated
                                // show the new avatar.
                                cookie.set("Head",Data);
                                if(!"".equals(Data)){
                                    ImageLoader.getInstance().displayImage(Data, img_head, options);
                                }
                                if(mDialog != null){
                                    mDialog.dismiss() ;
                                    mDialog = null ;
                                }
                            }else {
                                // Any non-zero ResultType shows the server's own Message.
                                Toast.makeText(getActivity(),Message, Toast.LENGTH_LONG).show();
                                if(mDialog != null){
                                    mDialog.dismiss() ;
                                    mDialog = null ;
                                }
                            }
                        } catch (Exception e) {
                            // Invalid JSON or missing keys end here, and the loading dialog is
                            // still dismissed.
                            e.printStackTrace();
                            Toast.makeText(getActivity(),"头像上传发生错误", Toast.LENGTH_LONG).show();
                            if(mDialog != null){
                                mDialog.dismiss() ;
                                mDialog = null ;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP errors show a generic toast and close the loading
                        // dialog, as every reply path does.
                        Toast.makeText(getActivity(),"头像上传发生错误", Toast.LENGTH_LONG).show();
                        if(mDialog != null){
                            mDialog.dismiss() ;
                            mDialog = null ;
                        }
                    }
                });
    }


    // 显示加载中Dialog
    private void showRequestDialog() {
        // Dismisses any earlier dialog first so only one loading dialog is ever open; the upload
        // callbacks clear mDialog when they close it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
        mDialog.show();
    }


    // 设置标题栏：标题“我的”，隐藏返回和添加按钮
    public void titleClick() {
        ImageView im_back = (ImageView) getView().findViewById(R.id.back);
        ImageView im_add = (ImageView) getView().findViewById(R.id.add);
        TextView textView = (TextView) getView().findViewById(R.id.name);
        textView.setText("我的");
        // INVISIBLE hides the back and add icons but keeps their space, so the title stays in
        // place.
        im_back.setVisibility(View.INVISIBLE);
        im_add.setVisibility(View.INVISIBLE);
    }
   @OnClick({R.id.myteacher_system_LinLayout,R.id.update_phone,R.id.about_lin})
    public void onClick(View view){
        // One handler serves the three rows by view id; each opens its screen with no extras.
        switch (view.getId()){
            case R.id.myteacher_system_LinLayout:
                Intent openActivity = new Intent(getActivity(), MySystemActivity.class);
                startActivity(openActivity);
                break;

      //   修改手机号
            case R.id.update_phone:
                Intent phoneActivity = new Intent(getActivity(), UpdatePhoneActivity.class);
                startActivity(phoneActivity);
                break;
              // 关于
            case R.id.about_lin:
                Intent aboutActivity=new Intent(getActivity(), AboutActivity.class);

                startActivity(aboutActivity);

                break;

      }
    }
}
