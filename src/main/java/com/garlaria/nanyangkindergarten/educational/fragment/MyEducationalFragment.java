/*
 * Shows the "我的" profile tab for an educational-staff user: the name and avatar come from the
 * preferences held by Cookie, and three rows open the phone update, system and about screens.
 * Tapping the avatar opens HalfScreenActivity to choose between the camera and the gallery.
 * onActivityResult turns the chosen image into a file path in filePath and then calls uploadFile.
 * uploadFile posts that file with a timestamp and an MD5 token, stores the returned avatar URL
 * under "Head" and shows it. A loading dialog is kept in mDialog from showRequestDialog until the
 * upload callback dismisses it.
 */
package com.garlaria.nanyangkindergarten.educational.fragment;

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

public class MyEducationalFragment extends Fragment {
    @ViewInject(R.id.img_head)
    private CircleImageView img_head;
    @ViewInject(R.id.tv_grade)
    private TextView tv_grade;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_result02)
    private TextView tv_result02;
    @ViewInject(R.id.tv_school_name)
    private TextView tv_school_name;
    @ViewInject(R.id.tv_result01)
    private TextView tv_result01;
    @ViewInject(R.id.my_rel_back)
    private RelativeLayout my_rel_back;
    @ViewInject(R.id.lin_03)
    private LinearLayout lin_03;
    @ViewInject(R.id.update_phone)
    private LinearLayout update_phone;
    @ViewInject(R.id.myteacher_system_LinLayout)
    private LinearLayout myteacher_system_LinLayout;
    @ViewInject(R.id.about_lin)
    private LinearLayout about_lin;

    DisplayImageOptions options;
    /**
     * Request codes used to tell the three results apart in onActivityResult: the chooser sheet,
     * the camera capture and the gallery pick.
     */
    private final int IMGREQUESTCODE = 1101;
    private final int IMGCAMERACODE = 5001;
    private final int IMGPICKCODE = 1102;

    private Bitmap backgroundBitmap;
    private File mPhotoFile;//照片保存路径和文件
    private String mPhotoPath;
    /**
     * Set by onActivityResult from the camera file or the gallery query, then read by uploadFile;
     * it must be non-null before uploadFile runs.
     */
    private String filePath = null;//上传文件的路径
    private String fileName = null;  //上传文件的名字
    private String fileSuffix = "";
    /**
     * At most one loading dialog is referenced at a time; every branch of the upload callback
     * dismisses it and sets it back to null.
     */
    private Dialog mDialog = null;
    Cookie cookie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_myteacher, null);
        ViewUtils.inject(this, v);
        cookie = new Cookie(getActivity());
        // The decoded bitmap is kept in a field so onDestroy can recycle it. onDestroy assumes
        // this assignment has run.
        backgroundBitmap = BitmapUtils.readBitMap(getActivity(), R.drawable.wd_pic);
        BitmapDrawable bd = new BitmapDrawable(getResources(), backgroundBitmap);
        my_rel_back.setBackgroundDrawable(bd);
        return v;
    }

    @Override
    public void onDestroy() {
        if (!backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The default_user image is used as the placeholder, for an empty URI and on failure.
        // Images are cached in memory and on disc and drawn with a corner radius of 20.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_user)
                .showImageForEmptyUri(R.drawable.default_user)
                .showImageOnFail(R.drawable.default_user)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        titleClick();
        lin_03.setVisibility(View.GONE);
        tv_result01.setText(cookie.getShare().getString("UserName", ""));
        tv_result02.setText("教务老师");
        tv_grade.setText("教务老师");
        tv_username.setText(cookie.getShare().getString("UserName", ""));
        String head = cookie.getShare().getString("Head", "");
        // The avatar is requested only when a "Head" URL is stored; otherwise the image from the
        // layout stays.
        if (!"".equals(head)) {
            ImageLoader.getInstance().displayImage(head, img_head, options);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void titleClick() {
        ImageView im_back = (ImageView) getView().findViewById(R.id.back);
        ImageView im_add = (ImageView) getView().findViewById(R.id.add);
        TextView tv = (TextView) getView().findViewById(R.id.name);
        tv.setText("我的");
        im_back.setVisibility(View.INVISIBLE);
        im_add.setVisibility(View.INVISIBLE);
    }

    @OnClick({R.id.myteacher_system_LinLayout, R.id.update_phone, R.id.about_lin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_phone:
                Intent phoneActivity = new Intent(getActivity(), UpdatePhoneActivity.class);
                startActivity(phoneActivity);
                break;
            case R.id.myteacher_system_LinLayout:
                Intent openActivity = new Intent(getActivity(), MySystemActivity.class);
                startActivity(openActivity);
                break;
            case R.id.about_lin:
                Intent aboutActivity = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutActivity);
                break;
        }
    }

    @OnClick({R.id.img_head})
    public void img_head(View view) {
        Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
        List<String> list = new ArrayList<>();
        list.add("拍照上传");
        list.add("相册中选");
        intent.putExtra("listvalue", (Serializable) list);
        // Started from the fragment itself, so the choice comes back to this fragment's
        // onActivityResult under IMGREQUESTCODE.
        startActivityForResult(intent, IMGREQUESTCODE);
    }

    /**
     * 检查SD卡后拍照
     */
    public void selectPicFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getActivity(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        openCameraImage();
    }

    /**
     * 打开摄像头照相
     */
    public void openCameraImage() {
        String storageState = Environment.getExternalStorageState();
        // If external storage is not mounted, nothing happens and no message is shown.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //INTENT指定照相的放回的方式
            File fileDirectory = new File(LocalUrl.localPhotoCachePath);
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            try {
                // An empty file is created up front, so the camera has a target to write into. If
                // that fails, the method returns without starting the camera.
                mPhotoPath = LocalUrl.localPhotoCachePath + "/" + ImageUtils.getPhotoFileName();
                mPhotoFile = new File(mPhotoPath);
                if (!mPhotoFile.exists()) {
                    mPhotoFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The target URI is kept in the static ImageUtils.imageUriFromCamera, because
            // onActivityResult reads it back there. With EXTRA_OUTPUT set, the photo goes to that
            // file, not into the result Intent.
            ImageUtils.imageUriFromCamera = Uri.fromFile(mPhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
            intent.putExtra("return-data", false);
            startActivityForResult(intent, IMGCAMERACODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so a cancelled chooser, camera or gallery returns here
        // before any branch runs.
        if (resultCode == 0) return;//没有值直接返回
        if (requestCode == IMGREQUESTCODE) {
            // HalfScreenActivity reports the chosen row as the result code: 1 for "拍照上传" (camera)
            // and 2 for "相册中选" (gallery).
            if (resultCode == 1) {
                selectPicFromCamera();//拍照照片
            } else if (resultCode == 2) {
                Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                imageIntent.setType("image/*");
                // 判断系统中是否有处理该 Intent 的 Activity
                if (imageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivityForResult(imageIntent, IMGPICKCODE);
                } else {
                    Toast.makeText(getActivity(), "SD卡中未发现图片文件", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Only a successful capture (RESULT_OK, which is -1) is uploaded; the path comes from
            // the URI saved in openCameraImage.
            if (resultCode == Activity.RESULT_OK && requestCode == IMGCAMERACODE) {//如果是拍照
                String myImageUrl = ImageUtils.imageUriFromCamera.toString();
                Uri myImageUri = Uri.parse(myImageUrl);
                String url = myImageUri.getScheme();
                if (url.compareTo("file") == 0) {
                    filePath = myImageUri.toString();
                    filePath = myImageUri.toString().replace("file://", "");
                    if (filePath.contains(".")) {
                        fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
                    }
                } else {
                    filePath = myImageUri.toString();
                }
                showRequestDialog();
                uploadFile();
            }
            if (requestCode == IMGPICKCODE) {//如果是从相册中选择
                // The result Intent is read without a null check on data; only the URI inside it
                // is checked.
                Uri uri = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                if (uri == null) {
                    Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                    return;
                }
                // The MIME type from the ContentResolver decides the branch: only types starting
                // with "image" go on to the path lookup.
                String type = cr.getType(uri);
                if (type == null) {
                    Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    if (type.startsWith("image")) {//图片类型
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = cr.query(uri, proj, null, null, null);
                        // Reset before the query, so a path from an earlier pick is never uploaded
                        // when the cursor gives no row or column.
                        filePath = null;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (column_index >= 0) {
                                    filePath = cursor.getString(column_index);
                                }
                            }
                            cursor.close();
                        }
                        if (filePath == null) {
                            Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The suffix is taken only when the last dot comes after the last slash.
                        // For example, "/x.d/photo" has its dot at index 2 and its slash at index
                        // 4, so no suffix is taken from that directory name.
                        if (filePath.lastIndexOf(".") > filePath.lastIndexOf("/")) {
                            String tempName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
                            fileSuffix = filePath.substring(filePath.lastIndexOf(".") + 1);
                        }
                        showRequestDialog();
                        uploadFile();
                    } else {
                        Toast.makeText(getActivity(), "请选择正确的文件上传", Toast.LENGTH_LONG).show();
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Dismisses any dialog that is still showing before creating a new one, so a second upload
     * does not leave an earlier dialog on screen.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(getActivity(), "正在加载中...");
        mDialog.show();
    }

    /**
     * 上传头像图片
     */
    public void uploadFile() {
        // The user id comes from the "id" preference, and the token is the MD5 of the id followed
        // by the timestamp in milliseconds. For example, uid "7" at time 1000 hashes "71000". The
        // same time value is sent as "timestamp", so both values have to come from this one
        // reading.
        String uid = cookie.getShare().getString("id", "uid");
        long time = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.addBodyParameter("timestamp", time + "");
        params.addBodyParameter("tk", MyMD5.MD5Encode(uid + time));
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("filedata", new File(filePath));
        // Logs the full request, including the token and local file path, under the "AAA" tag.
        Log.e("AAA", "---http://kindergarten.example//Profile/UploadUserHead?timestamp=" + time + "&tk=" + MyMD5.MD5Encode(uid + time) + "&uid=" + uid + "&filedata=" + filePath.toString());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://kindergarten.example//Profile/UploadUserHead", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;//成功之后得到的值返回JSON格式
                try {
                    // The server replies with JSON that has ResultType and Message. AppendData,
                    // the new avatar URL, is read only when ResultType is 0.
                    JSONObject jsonObject = new JSONObject(result);  //将字符串解析成Josn类型
                    int ResultType = jsonObject.getInt("ResultType");
                    String Message = jsonObject.getString("Message");
                    if (ResultType == 0) {
                        String Data = jsonObject.getString("AppendData");
                        // Saving the URL under "Head" lets onActivityCreated show the new avatar
                        // the next time the view is built.
                        cookie.set("Head", Data);
                        if (!"".equals(Data)) {
                            ImageLoader.getInstance().displayImage(Data, img_head, options);
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    } else {
                        // The callback can arrive after the fragment has left its activity, so the
                        // toast is shown only while getActivity() is non-null.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), Message, Toast.LENGTH_LONG).show();
                        }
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
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "头像上传发生错误", Toast.LENGTH_LONG).show();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
    }
}
