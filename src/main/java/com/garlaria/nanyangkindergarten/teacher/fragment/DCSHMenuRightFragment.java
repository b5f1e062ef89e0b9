/*
 * Builds a teacher's right-hand menu from menu_layout_right and routes taps on its items.
 * onCreateView inflates the layout and lets xUtils fill the @ViewInject fields and register
 * onClick for the listed ids. initView then shows items according to two stored int flags. A tap
 * either starts a sending or draft screen directly, or sends an "update" broadcast whose "type"
 * extra, from 0 to 6, names the chosen item. Injection has to happen before initView, because both
 * initView and onClick depend on the bound fields and handler.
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
import com.garlaria.nanyangkindergarten.teacher.DCSHSendPicActivity;
import com.garlaria.nanyangkindergarten.teacher.DCSHSendTextActivity;
import com.garlaria.nanyangkindergarten.teacher.DCSHSendVideoActivity;
import com.garlaria.nanyangkindergarten.teacher.DraftBoxActivity;

/**老师右边菜单
 */
public class DCSHMenuRightFragment extends Fragment {

    /**
     * Created anew in initView each time the view is built, and used only there to read the user
     * flags.
     */
    private Cookie mCookie;

    @ViewInject(R.id.ll_class1_menu_right)
    private LinearLayout ll_class1_menu_right;// 本班短信

    @ViewInject(R.id.ll_class2_menu_right)
    private LinearLayout ll_class2_menu_right;// 跨班短信

    @ViewInject(R.id.ll_class3_menu_right)
    private LinearLayout ll_class3_menu_right;// 全园短信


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

    //草稿箱
    @ViewInject(R.id.ll_draft_box_menu_right)
    private LinearLayout ll_draft_box_menu_right;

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
    public DCSHMenuRightFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //加载xml界面
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.menu_layout_right, container, false);
        // Binds the annotated fields and the @OnClick handler against v; it must run before
        // initView, which would otherwise call setVisibility on null fields.
        ViewUtils.inject(this, v);
        //初始化数据
        initView();
        return v;
    }

    /**
     * Only ever sets items VISIBLE, so any item not named in the branch taken keeps the visibility
     * the layout gives it. For example, UserTypeId 1 with isAdmin 1 shows just the three
     * class-scope items, while UserTypeId 1 with isAdmin 0 or 3 shows nothing extra. Any other
     * UserTypeId, including the default 0, shows the seven send, teacher, parents and collection
     * items. The draft box and home items are never touched here.
     */
    private void initView() {
        mCookie = new Cookie(getActivity());
        // Both flags fall back to 0 when the key is absent, which sends that case into the else
        // branch below.
        int userTypeId = mCookie.getShare().getInt("UserTypeId", 0);//默认是0
        int isAdamin = mCookie.getShare().getInt("isAdmin", 0);//默认是0
        //根据用户类型显示不同的右侧菜单项
        if (userTypeId == 1) {
            //根据isAdmin显示不同的菜单项
            if (isAdamin == 1) {
                ll_class1_menu_right.setVisibility(View.VISIBLE);// 本班短信
                ll_class2_menu_right.setVisibility(View.VISIBLE);// 跨班短信
                ll_class3_menu_right.setVisibility(View.VISIBLE);// 全园短信
            } else if (isAdamin ==2) {
                // These are the same seven items as the branch for any UserTypeId other than 1.
                ll_send_pic_menu_right.setVisibility(View.VISIBLE);
                ll_send_vid_menu_right.setVisibility(View.VISIBLE);
                ll_send_voi_menu_right.setVisibility(View.VISIBLE);
                ll_send_txt_menu_right.setVisibility(View.VISIBLE);
                ll_teacher_menu_right.setVisibility(View.VISIBLE);
                ll_parents_menu_right.setVisibility(View.VISIBLE);
                ll_collection_menu_right.setVisibility(View.VISIBLE);
            }
        } else {
            ll_send_pic_menu_right.setVisibility(View.VISIBLE);
            ll_send_vid_menu_right.setVisibility(View.VISIBLE);
            ll_send_voi_menu_right.setVisibility(View.VISIBLE);
            ll_send_txt_menu_right.setVisibility(View.VISIBLE);
            ll_teacher_menu_right.setVisibility(View.VISIBLE);
            ll_parents_menu_right.setVisibility(View.VISIBLE);
            ll_collection_menu_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ViewUtils.inject registers this one handler for all twelve ids, and it switches on the id of
     * the tapped view.
     */
    @OnClick({R.id.ll_send_pic_menu_right, R.id.ll_send_voi_menu_right, R.id.ll_send_vid_menu_right,
            R.id.ll_send_txt_menu_right, R.id.ll_teacher_menu_right, R.id.ll_parents_menu_right,
            R.id.ll_class1_menu_right, R.id.ll_class2_menu_right, R.id.ll_class3_menu_right, R.id.ll_draft_box_menu_right,
            R.id.ll_collection_menu_right, R.id.ll_home_menu_right})
    public void onClick(View view) {
        Intent intent_pic;
        Intent intent_voi;
        Intent intent;//发视频页面
        Intent intent_txt;//发文字页面
        Intent intent_class1;//发本班
        Intent intent_class2;//发跨班
        Intent intent_class3;//发全园
        Intent intent_draft;//草稿箱
        Intent intent_teacher;//老师
        Intent intent_parents;//家长
        Intent intent_collection;//收藏箱
        Intent intent_home;//首页
        // Five items open a screen with startActivity. The other seven broadcast action "update"
        // with only a "type" extra: home 0, class items 1 to 3, parents 4, teacher 5, collection
        // 6.
        switch (view.getId()) {
            case R.id.ll_send_pic_menu_right://发图片
                intent_pic = new Intent(getActivity(), DCSHSendPicActivity.class);
                startActivity(intent_pic);
                break;
            case R.id.ll_send_voi_menu_right://发语音
                intent_voi = new Intent(getActivity(), RecordingVoiceActivity.class);
                // The extra is 1 here and 2 in MenuRightFragment, and this value is the only
                // difference between the two menus' voice entries.
                intent_voi.putExtra("resultCode", 1);
                startActivity(intent_voi);
                break;
            case R.id.ll_send_vid_menu_right://发视频
                intent = new Intent(getActivity(), DCSHSendVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_send_txt_menu_right://发文字
                intent_txt = new Intent(getActivity(), DCSHSendTextActivity.class);
                startActivity(intent_txt);
                break;
            // This case opens the draft screen whenever the item is tapped, although initView
            // never makes that item visible itself.
            case R.id.ll_draft_box_menu_right:
                //草稿箱
                intent_draft = new Intent(getActivity(), DraftBoxActivity.class);
                startActivity(intent_draft);
                break;

            case R.id.ll_collection_menu_right://收藏箱
                intent_collection = new Intent();
                intent_collection.putExtra("type", 6);
                intent_collection.setAction("update");
                // The broadcast names only an action, so any receiver registered for "update" gets
                // it and must read the "type" extra to tell the items apart.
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
            case R.id.ll_class1_menu_right://本班短信
                intent_class1 = new Intent();
                intent_class1.putExtra("type", 1);
                intent_class1.setAction("update");
                getActivity().sendBroadcast(intent_class1);
                break;
            case R.id.ll_class2_menu_right://跨班短信
                intent_class2 = new Intent();
                intent_class2.putExtra("type", 2);
                intent_class2.setAction("update");
                getActivity().sendBroadcast(intent_class2);
                break;
            case R.id.ll_class3_menu_right://全园短信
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
