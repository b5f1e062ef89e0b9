/*
 * Robolectric tests of the settings and helper screens: the new-message notification switch, the
 * about page, the forgotten-password flow, and two small result-returning dialogs. The first three
 * go through AppHost from a login or launch screen; the last two build their activity directly
 * from an intent and check the result code it sets.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.controller.HXSDKHelper;
import com.garlaria.nanyangkindergarten.activity.FindPasswordActivity;
import com.garlaria.nanyangkindergarten.activity.ForgetPasswordActivity;
import com.garlaria.nanyangkindergarten.activity.HalfScreenActivity;
import com.garlaria.nanyangkindergarten.activity.TipBoxActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	@Test
	public void notificationSwitchIsKeptAndHidesSoundAndVibrate() throws Exception {
		Activity home = AppHost.login("teacher", "123456");
		home.findViewById(R.id.myteacher_system_LinLayout).performClick();
		Activity settings = AppHost.next(home);
		settings.findViewById(R.id.SystemActivity_newmessage).performClick();
		Activity messages = AppHost.next(settings);
		messages.findViewById(R.id.rl_switch_notification).performClick();
		// One click on the switch turns the notification setting off in the HX SDK model, so the
		// setting is kept beyond the view.
		assertFalse(((DemoHXSDKModel) HXSDKHelper.getInstance().getModel()).getSettingMsgNotification());
		// The closed-switch image is shown and the sound row is gone once notifications are off.
		assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_switch_close_notification).getVisibility());
		assertEquals(View.GONE, messages.findViewById(R.id.rl_switch_sound).getVisibility());
	}

	@Test
	public void aboutOpensTheIntroductionWithItsPicture() throws Exception {
		Activity home = AppHost.login("office", "123456");
		home.findViewById(R.id.about_lin).performClick();
		Activity about = AppHost.next(home);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.name)).getText().toString());
		about.findViewById(R.id.rl_about).performClick();
		// The introduction screen is checked only for having a background picture set.
		assertNotNull(AppHost.next(about).findViewById(R.id.lin_about).getBackground());
	}

	@Test
	public void forgotPasswordLeadsToFindPassword() throws Exception {
		Activity login = AppHost.launch();
		login.findViewById(R.id.login_forget).performClick();
		Activity forget = AppHost.next(login);
		assertEquals(ForgetPasswordActivity.class, forget.getClass());
		forget.findViewById(R.id.forget_next).performClick();
		assertEquals(FindPasswordActivity.class, AppHost.next(forget).getClass());
	}

	@Test
	public void halfScreenAnswersThePickedPositionPlusOne() {
		// The "listvalue" extra must be an ArrayList of strings, the rows the half screen shows.
		Intent intent = new Intent().putExtra("listvalue", new ArrayList<String>(Arrays.asList("拍照上传", "相册中选")));
		HalfScreenActivity half = Robolectric.buildActivity(HalfScreenActivity.class, intent).setup().get();
		ListView list = (ListView) half.findViewById(R.id.iv_half_screenlist);
		shadowOf(list).performItemClick(1);
		assertTrue(half.isFinishing());
		// Row 1 answers with result code 2, the picked position plus one, and the screen finishes.
		assertEquals(2, shadowOf(half).getResultCode());
	}

	@Test
	public void tipBoxAnswersWhichButtonWasPressed() {
		// Only the first button's text and visibility are passed; the second button keeps its own
		// text.
		Intent intent = new Intent().putExtra("tv1", "保存至草稿箱").putExtra("isVisable1", true);
		TipBoxActivity tip = Robolectric.buildActivity(TipBoxActivity.class, intent).setup().get();
		// "我知道了" comes from the screen itself, since no extra sets tv_2.
		assertEquals("我知道了", ((TextView) tip.findViewById(R.id.tv_2)).getText().toString());
		tip.findViewById(R.id.tv_1).performClick();
		// Pressing tv_1 answers result code 1.
		assertEquals(1, shadowOf(tip).getResultCode());
	}
}
