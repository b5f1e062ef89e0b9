/*
 * Builds a teacher's right-hand menu from menu_layout_right and routes taps on its items.
 * onCreateView inflates the layout, lets xUtils bind the fields and the onClick handler, then
 * calls initView to show items by two stored int flags. Taps either start one of four sending
 * screens or broadcast "update" with a "type" code from 0 to 6. It has no draft-box item, its
 * voice entry passes resultCode 2, and it shows items only for UserTypeId 1.
 */
package com.garlaria.nanyangkindergarten.teacher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.common.utils.Cookie;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.RecordingVoiceActivity;
import com.garlaria.nanyangkindergarten.teacher.SendPicActivity;
import com.garlaria.nanyangkindergarten.teacher.SendTextActivity;
import com.garlaria.nanyangkindergarten.teacher.SendVideoActivity;

/**老师右边菜单
 */
public class MenuRightFragment extends Fragment {

    /**
     * Created in initView on every view creation, and read only there.
     */
    private Cookie mCookie;

    @ViewInject(R.id.ll_class1_menu_right)
    private LinearLayout ll_class1_menu_right;

    @ViewInject(R.id.ll_class2_menu_right)
    private LinearLayout ll_class2_menu_right;

    @ViewInject(R.id.ll_class3_menu_right)
    private LinearLayout ll_class3_menu_right;


    //发图片
    @ViewInject(R.id.ll_send_pic_menu_right)
    private LinearLayout ll_send_pic_menu_right;

    //发视频
    @ViewInject(R.id.ll_send_vid_menu_right)
    private LinearLayout ll_send_vid_menu_right;

    //发语音
    @ViewInject(R.id.ll_send_voi_menu_right)
    private LinearLayout ll_send_voi_menu_right;

    //发文字
    @ViewInject(R.id.ll_send_txt_menu_right)
    private LinearLayout ll_send_txt_menu_right;

    //老师
    @ViewInject(R.id.ll_teacher_menu_right)
    private LinearLayout ll_teacher_menu_right;


    //家长
    @ViewInject(R.id.ll_parents_menu_right)
    private LinearLayout ll_parents_menu_right;

    //收藏箱
    @ViewInject(R.id.ll_collection_menu_right)
    private LinearLayout ll_collection_menu_right;

    //首页
    @ViewInject(R.id.ll_home_menu_right)
    private LinearLayout ll_home_menu_right;


    /**
     * Public no-argument constructor, which the platform needs in order to re-create the fragment.
     */
    public MenuRightFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //加载xml界面
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.menu_layout_right, container, false);
        // Must run before initView, since the visibility calls there depend on the injected
        // LinearLayout fields.
        ViewUtils.inject(this, v);
        //初始化数据
        initView();
        return v;
    }

    /**
     * Only UserTypeId 1 changes anything. isAdmin 1 shows the three class-scope items, and isAdmin
     * 2 shows the four send items and collection but not teacher or parents. Every other
     * combination, including both flags absent and read as 0, leaves the layout's visibility as it
     * is. Teacher, parents and home are never set visible here, yet onClick still handles them.
     */
    private void initView() {
        mCookie = new Cookie(getActivity());
        int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);//默认是0
        int isAdamin = mCookie.getShare().getInt("isAdmin", 0);//默认是0
        //根据用户类型显示不同的右侧菜单项
        if (userTypeId == 1) {
            //根据isAdmin显示不同的菜单项
            if (isAdamin == 1) {
                ll_class1_menu_right.setVisibility(View.VISIBLE);
                ll_class2_menu_right.setVisibility(View.VISIBLE);
                ll_class3_menu_right.setVisibility(View.VISIBLE);
            } else if (isAdamin ==2) {
                ll_send_pic_menu_right.setVisibility(View.VISIBLE);
                ll_send_vid_menu_right.setVisibility(View.VISIBLE);
                ll_send_voi_menu_right.setVisibility(View.VISIBLE);
                ll_send_txt_menu_right.setVisibility(View.VISIBLE);
                ll_collection_menu_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One handler covers all eleven ids and dispatches on the tapped view's id.
     */
    @OnClick({R.id.ll_send_pic_menu_right, R.id.ll_send_voi_menu_right, R.id.ll_send_vid_menu_right,
            R.id.ll_send_txt_menu_right, R.id.ll_teacher_menu_right, R.id.ll_parents_menu_right,
            R.id.ll_class1_menu_right, R.id.ll_class2_menu_right, R.id.ll_class3_menu_right,
            R.id.ll_collection_menu_right, R.id.ll_home_menu_right})
    public void onClick(View view) {
        Intent intent_pic;
        Intent intent_voi;
        Intent intent;//发视频页面
        Intent intent_txt;//发文字页面
        Intent intent_class1;//发本班
        Intent intent_class2;//发跨班
        Intent intent_class3;//发全园
        Intent intent_teacher;//老师
        Intent intent_parents;//家长
        Intent intent_collection;//收藏箱
        Intent intent_home;//首页
        // Four items start an activity. Seven broadcast "update" with type 0 for home, 1 to 3 for
        // the class items, 4 for parents, 5 for teacher and 6 for collection, the same codes
        // DCSHMenuRightFragment sends.
        switch (view.getId()) {
            case R.id.ll_send_pic_menu_right://发图片
                intent_pic = new Intent(getActivity(), SendPicActivity.class);
                startActivity(intent_pic);
                break;
            case R.id.ll_send_voi_menu_right://发语音
                intent_voi = new Intent(getActivity(), RecordingVoiceActivity.class);
                // The value 2 is what tells this voice entry apart from DCSHMenuRightFragment's,
                // which passes 1.
                intent_voi.putExtra("resultCode", 2);
                startActivity(intent_voi);
                break;
            case R.id.ll_send_vid_menu_right://发视频
                intent = new Intent(getActivity(), SendVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_send_txt_menu_right://发文字
                intent_txt = new Intent(getActivity(), SendTextActivity.class);
                startActivity(intent_txt);
                break;
            case R.id.ll_collection_menu_right://收藏箱
                intent_collection = new Intent();
                intent_collection.putExtra("type", 6);
                intent_collection.setAction("update");
                // The broadcast carries only the action and the "type" extra, so any "update"
                // receiver tells the items apart by that number alone.
                getActivity().sendBroadcast(intent_collection);
                break;
            case R.id.ll_teacher_menu_right://老师
                intent_teacher = new Intent();
                intent_teacher.putExtra("type", 5);
                intent_teacher.setAction("update");
                getActivity().sendBroadcast(intent_teacher);
                break;
            case R.id.ll_parents_menu_right://家长
                intent_parents = new Intent();
                intent_parents.putExtra("type", 4);
                intent_parents.setAction("update");
                getActivity().sendBroadcast(intent_parents);
                break;
            case R.id.ll_class1_menu_right://本班
                intent_class1 = new Intent();
                intent_class1.putExtra("type", 1);
                intent_class1.setAction("update");
                getActivity().sendBroadcast(intent_class1);
                break;
            case R.id.ll_class2_menu_right://跨班
                intent_class2 = new Intent();
                intent_class2.putExtra("type", 2);
                intent_class2.setAction("update");
                getActivity().sendBroadcast(intent_class2);
                break;
            case R.id.ll_class3_menu_right://全园
                intent_class3 = new Intent();
                intent_class3.putExtra("type", 3);
                intent_class3.setAction("update");
                getActivity().sendBroadcast(intent_class3);
                break;
            case R.id.ll_home_menu_right://首页
                intent_home = new Intent();
                intent_home.putExtra("type", 0);
                intent_home.setAction("update");
                getActivity().sendBroadcast(intent_home);
                break;
        }

    }
}
