/*
 * Shows the "广场" square tab: a grid of feature tiles that open the morning check and class time
 * screens, an auto-playing banner built from two local images, and a row of send buttons that open
 * the picture, video and voice screens. onActivityCreated sets the title and builds the grid and
 * banner once. Every onResume starts a WorkerTask that fetches NewMsgCount and hands the outcome
 * to the handler, which runs loadData or loadErrorData. On a successful result the grid is rebuilt
 * with counts through MyMsgAdapter. mNewMsgCount is the state shared between the task and the
 * handler, so the handler reads it only after the task has stored it.
 */
package com.garlaria.nanyangkindergarten.educational.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.thread.WorkerTask;
import com.common.utils.thread.WorkerTaskWipeRepeat;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.R;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.RecordingVoiceActivity;
import com.garlaria.nanyangkindergarten.apater.MyMsgAdapter;
import com.garlaria.nanyangkindergarten.educational.ClassTime2Activity;
import com.garlaria.nanyangkindergarten.educational.MorningCheckActivity;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;
import com.garlaria.nanyangkindergarten.manage.NewMsgManage;
import com.garlaria.nanyangkindergarten.teacher.ChaYiSendVideoActivity;
import com.garlaria.nanyangkindergarten.view.MyGridView;
import com.garlaria.nanyangkindergarten.view.viewPager.AbSlidingPlayView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducationalSquareFragment extends Fragment {
    private MyGridView gview;
    private SimpleAdapter sim_adapter;
    private MyMsgAdapter myMsgAdapter;
    private AbSlidingPlayView slidingView;
    /**
     * Holds the banner pages built in initView; it is a field, so it outlives the view and has to
     * be cleared before reuse.
     */
    List<View> pagerList = new ArrayList<View>();
    private List<Map<String, Object>> data_list;
    NewMsgCount mNewMsgCount;
    @ViewInject(R.id.img_square_send_msg)
    private ImageView img_square_send_msg;
    @ViewInject(R.id.img_square_send_pic)
    private ImageView img_square_send_pic;
    @ViewInject(R.id.img_square_send_video)
    private ImageView img_square_send_video;
    @ViewInject(R.id.img_square_send_voice)
    private ImageView img_square_send_voice;
    @ViewInject(R.id.lin_fast_send)
    private LinearLayout lin_fast_send;

    /**
     * icon, iconName and iconNum are parallel arrays read by the same index in getData and
     * getData2, so they must stay the same length (three here).
     */
    private int icon[] = {R.drawable.gc_gntb_cjdc, R.drawable.gc_gntb_mjsg, R.drawable.gc_gntb_tj};
    private String[] iconName = {"晨间检查", "班级时光", ""};
    /**
     * Only index 1 is ever overwritten (in initMsg with the class count); the other entries keep
     * "0".
     */
    private String[] iconNum = {"0", "0", "0"};
    private int[] viewpager_bg = {R.drawable.gc_ggt2, R.drawable.gc_ggt1};

    private boolean isFlag = false;
    WorkerTaskWipeRepeat wipeRepeat = new WorkerTaskWipeRepeat();

    /**
     * Receives the outcome of the background fetch: what 1 means a NewMsgCount arrived and 2 means
     * none did. The getView() check drops messages that arrive after the fragment's view is gone,
     * so loadData and loadErrorData never touch a destroyed grid.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (getView() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    loadData();
                    break;
                case 2:
                    loadErrorData();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; ViewUtils.inject then fills the @ViewInject
        // fields and binds @OnClick methods against this view, so those fields are usable only
        // after this returns.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_teachersquare, null);
        ViewUtils.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both calls need the created view: titleClick reads getView(), and initView finds the
        // banner and grid through the activity, which works only once this fragment's view is
        // attached.
        titleClick();
        initView();
        lin_fast_send.setVisibility(View.GONE);
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        // Looked up in the activity's view tree rather than through getView(); the IDs resolve
        // because the fragment's layout is already attached at this point.
        slidingView = (AbSlidingPlayView) getActivity().findViewById(R.id.layout_sliding_advertisement);
        gview = (MyGridView) getActivity().findViewById(R.id.gc_gview);
        // getData appends to data_list, so a fresh list is needed here; reusing the old one would
        // add a second set of three tiles.
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = {"image", "text"};
        sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.gc_item, from, new int[]{R.id.gc_gview_image, R.id.gc_gview_text});
        gview.setAdapter(sim_adapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow the order of the icon array: 0 is the first tile and 1 the
                // second. Any other position has no case, so its tap does nothing. The listener
                // stays on gview after initMsg swaps the adapter, so these positions keep working.
                switch (position) {
                    case 0:
                        Intent intent_0 = new Intent(getActivity(), MorningCheckActivity.class);
                        startActivity(intent_0);
                        break;
                    case 1:
                        Intent intent_1 = new Intent(getActivity(), ClassTime2Activity.class);
                        startActivity(intent_1);
                        break;
                }
            }
        });
        // 视图重建时（如从别的界面回来）横幅换上新的页
        pagerList.clear();
        // Builds one page per viewpager_bg entry (two pages), each an inflated gc_viewpager_item
        // with its image swapped in.
        for (int i = 0; i < viewpager_bg.length; i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.gc_viewpager_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_recommended);
            Drawable drawable = getActivity().getResources().getDrawable(viewpager_bg[i]);
            imageView.setImageDrawable(drawable);
            pagerList.add(view);
        }

        slidingView.setNavHorizontalGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        slidingView.addViews(pagerList);
        slidingView.startPlay();

        slidingView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
            @Override
            public void onChange(int position) {
            }
        });
    }

    public void titleClick() {
        ImageView im_back = (ImageView) getView().findViewById(R.id.back);
        ImageView im_add = (ImageView) getView().findViewById(R.id.add);
        TextView tv = (TextView) getView().findViewById(R.id.name);
        tv.setText("广场");
        im_back.setVisibility(View.INVISIBLE);
        im_add.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds one map per icon with the keys "image" (resource id) and "text", matching the from
     * array that SimpleAdapter binds to gc_item.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @OnClick({R.id.img_square_send_msg, R.id.img_square_send_pic, R.id.img_square_send_video, R.id.img_square_send_voice})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.img_square_send_pic:
                Intent intent = new Intent(getActivity(), HalfScreenActivity.class);
                List<String> list = new ArrayList<>();
                list.add("多彩生活");
                list.add("班级时光");
                list.add("取 消");
                intent.putExtra("listvalue", (Serializable) list);
                // Launched through the host activity rather than this fragment, so the result with
                // code 1001 goes to the activity's onActivityResult and not to this class.
                getActivity().startActivityForResult(intent, 1001);
                break;
            case R.id.img_square_send_video:
                Intent intent_video = new Intent(getActivity(), ChaYiSendVideoActivity.class);
                startActivity(intent_video);
                break;
            case R.id.img_square_send_voice:
                Intent intent_voice = new Intent(getActivity(), RecordingVoiceActivity.class);
                startActivity(intent_voice);
                break;
        }
    }

    /**
     * Replaces the grid's SimpleAdapter with MyMsgAdapter over a fresh list. For example, a
     * ClassFusionCount of 5 makes the second tile's "count" "5", while the others stay "0".
     */
    private void initMsg() {
        iconNum[1] = mNewMsgCount.ClassFusionCount + "";
        data_list = new ArrayList<Map<String, Object>>();
        getData2();
        myMsgAdapter = new MyMsgAdapter(getActivity(), data_list);
        gview.setAdapter(myMsgAdapter);
    }

    /**
     * Unlike getData, this stores a Drawable rather than a resource id under "image" and adds a
     * "count" entry taken from iconNum.
     */
    public List<Map<String, Object>> getData2() {
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", getResources().getDrawable(icon[i]));
            map.put("count", iconNum[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFlag = isVisibleToUser;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the counts are fetched again each time the tab comes back into
        // view.
        getMsgData();
        super.onResume();
    }

    public void getMsgData() {
        // The fetch runs inside a WorkerTask scheduled on wipeRepeat. The UI is updated only
        // through the handler, on the looper it was created on.
        wipeRepeat.scheduleWorkerTask(new WorkerTask() {
            @Override
            public void run() {
                // The result is stored in the shared field before the message is sent, so loadData
                // can read it when the handler runs.
                mNewMsgCount = new NewMsgManage(getActivity()).getDataFromServer(null);
                if (mNewMsgCount != null) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                // Called after either message is sent, once the fetch has finished.
                wipeRepeat.done();
            }
        });
    }

    private void loadData() {
        int error = mNewMsgCount.ResultType;
        // A ResultType of 0 counts as success; any other value shows the server's Message text
        // instead of updating the grid.
        if (error == 0) {
            initMsg();
        } else {
            Toast.makeText(getActivity(), mNewMsgCount.Message, Toast.LENGTH_LONG).show();
        }
    }

    public void loadErrorData() {
        Toast.makeText(getActivity(), "服务器出故障啦", Toast.LENGTH_LONG).show();
    }
}
