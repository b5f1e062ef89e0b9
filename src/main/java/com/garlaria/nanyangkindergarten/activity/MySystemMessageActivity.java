/*
 * Settings screen for chat notifications, sound and vibration. Each setting is a row with an open
 * icon and a close icon, exactly one of them visible, and both start from the values saved in the
 * DemoHXSDKModel. Tapping a row flips its icons, writes the new flag to the EMChatOptions taken
 * from EMChatManager and hands them back with setChatOptions, then saves the flag through the
 * helper's model and redraws the icons from it. The sound and vibrate rows are hidden while
 * notifications are off.
 */
package com.garlaria.nanyangkindergarten.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.garlaria.nanyangkindergarten.DemoHXSDKModel;
import com.garlaria.nanyangkindergarten.R;

public class MySystemMessageActivity extends MyBaseActivity {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.add)
    private ImageView add;
    @ViewInject(R.id.rl_switch_sound)
    private RelativeLayout rl_switch_sound;
    @ViewInject(R.id.iv_switch_close_sound)
    private ImageView iv_switch_close_sound;
    @ViewInject(R.id.iv_switch_open_sound)
    private ImageView iv_switch_open_sound;

    @ViewInject(R.id.rl_switch_vibrate)
    private RelativeLayout rl_switch_vibrate;
    @ViewInject(R.id.iv_switch_close_vibrate)
    private ImageView iv_switch_close_vibrate;
    @ViewInject(R.id.iv_switch_open_vibrate)
    private ImageView iv_switch_open_vibrate;

    @ViewInject(R.id.rl_switch_notification)
    private RelativeLayout rl_switch_notification;
    @ViewInject(R.id.iv_switch_close_notification)
    private ImageView iv_switch_close_notification;
    @ViewInject(R.id.iv_switch_open_notification)
    private ImageView iv_switch_open_notification;



    /**
     * A single options object read once in intview; each toggle changes one flag on it and passes
     * the whole object back to EMChatManager, so flags set by earlier toggles go along with it.
     */
    private EMChatOptions chatOptions;
    /**
     * Model cast from the helper in intview; the toggles read their final icon state back from it.
     */
    DemoHXSDKModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysystem_message);
        ViewUtils.inject(this);
        intview();
    }
    private void intview() {
        name.setText(R.string.System_message_Actrivity_title);
        add.setVisibility(View.INVISIBLE);
        chatOptions = EMChatManager.getInstance().getChatOptions();
        model = (DemoHXSDKModel)HXSDKHelper.getInstance().getModel();
        // With notifications off, the sound and vibrate rows are hidden with GONE so they take no
        // space, but their own icons are still set below from their saved values.
        boolean notify = model.getSettingMsgNotification();
        iv_switch_open_notification.setVisibility(notify ? View.VISIBLE : View.INVISIBLE);
        iv_switch_close_notification.setVisibility(notify ? View.INVISIBLE : View.VISIBLE);
        rl_switch_sound.setVisibility(notify ? View.VISIBLE : View.GONE);
        rl_switch_vibrate.setVisibility(notify ? View.VISIBLE : View.GONE);
        boolean sound = model.getSettingMsgSound();
        iv_switch_open_sound.setVisibility(sound ? View.VISIBLE : View.INVISIBLE);
        iv_switch_close_sound.setVisibility(sound ? View.INVISIBLE : View.VISIBLE);
        boolean vibrate = model.getSettingMsgVibrate();
        iv_switch_open_vibrate.setVisibility(vibrate ? View.VISIBLE : View.INVISIBLE);
        iv_switch_close_vibrate.setVisibility(vibrate ? View.INVISIBLE : View.VISIBLE);
    }
    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.rl_switch_notification)
    public void onClicknotification(View v) {
        // The current state is read from which icon is visible, so the icons set from the saved
        // settings at start decide the first toggle.
        if(iv_switch_open_notification.getVisibility() == View.VISIBLE){
            iv_switch_open_notification.setVisibility(View.INVISIBLE);
            iv_switch_close_notification.setVisibility(View.VISIBLE);
            rl_switch_sound.setVisibility(View.GONE);
            rl_switch_vibrate.setVisibility(View.GONE);
            chatOptions.setNotificationEnable(false);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
        }else{
            // Turning notifications back on shows the sound and vibrate rows again with the icons
            // they had before, because their state is not changed here.
            iv_switch_open_notification.setVisibility(View.VISIBLE);
            iv_switch_close_notification.setVisibility(View.INVISIBLE);
            rl_switch_sound.setVisibility(View.VISIBLE);
            rl_switch_vibrate.setVisibility(View.VISIBLE);
            chatOptions.setNotificationEnable(true);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
        }
        // Redraws the icons from what the model now reports, so the final icons follow the stored
        // value rather than only the flip above.
        if (model.getSettingMsgNotification()) {
            iv_switch_open_notification.setVisibility(View.VISIBLE);
            iv_switch_close_notification.setVisibility(View.INVISIBLE);
        } else {
            iv_switch_open_notification.setVisibility(View.INVISIBLE);
            iv_switch_close_notification.setVisibility(View.VISIBLE);
        }
    }
    @OnClick(R.id.rl_switch_sound)
    public void onClicksound(View v) {
        // Same order as the notification toggle: for example, with sound on, a tap hides the open
        // icon, shows the close icon, applies setNoticeBySound(false), saves false and then sets
        // the icons again from getSettingMsgSound().
        if(iv_switch_open_sound.getVisibility() == View.VISIBLE){
            iv_switch_open_sound.setVisibility(View.INVISIBLE);
            iv_switch_close_sound.setVisibility(View.VISIBLE);
            chatOptions.setNoticeBySound(false);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
        }else{
            iv_switch_open_sound.setVisibility(View.VISIBLE);
            iv_switch_close_sound.setVisibility(View.INVISIBLE);
            chatOptions.setNoticeBySound(true);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
        }
        if (model.getSettingMsgSound()) {
            iv_switch_open_sound.setVisibility(View.VISIBLE);
            iv_switch_close_sound.setVisibility(View.INVISIBLE);
        } else {
            iv_switch_open_sound.setVisibility(View.INVISIBLE);
            iv_switch_close_sound.setVisibility(View.VISIBLE);
        }
    }
    @OnClick(R.id.rl_switch_vibrate)
    public void onClickvibrate(View v) {
        // Only the vibrate flag changes on chatOptions here; the notification and sound flags set
        // earlier are sent again unchanged in the same object.
        if(iv_switch_open_vibrate.getVisibility() == View.VISIBLE){
            iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
            iv_switch_close_vibrate.setVisibility(View.VISIBLE);
            chatOptions.setNoticedByVibrate(false);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
        }else{
            iv_switch_open_vibrate.setVisibility(View.VISIBLE);
            iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
            chatOptions.setNoticedByVibrate(true);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
        }
        // Re-syncs the vibrate icons with the model after the save, as the other two toggles do
        // for theirs.
        if (model.getSettingMsgVibrate()) {
            iv_switch_open_vibrate.setVisibility(View.VISIBLE);
            iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
        } else {
            iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
            iv_switch_close_vibrate.setVisibility(View.VISIBLE);
        }
    }
}
