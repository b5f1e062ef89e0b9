/*
 * End-to-end Robolectric tests of the account screens, driven through AppHost the way a user would
 * against the stub KindergartenServer. Each test logs in, taps through to a screen, and then
 * checks either what the UI shows or what the server now holds. The server is read directly or
 * through a manager such as LoginManager or GetChildManager. The cases cover each role's home
 * screen, a rejected password, changing the password and phone, switching the shown child,
 * uploading parent and child avatars, and logging out. The password and parent-avatar tests use
 * their own accounts, teacher2 and parent2.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.Cookie;
import com.garlaria.nanyangkindergarten.activity.ChangePwdActivity;
import com.garlaria.nanyangkindergarten.activity.LoginActivity;
import com.garlaria.nanyangkindergarten.activity.MySystemActivity;
import com.garlaria.nanyangkindergarten.entity.Student;
import com.garlaria.nanyangkindergarten.manage.GetChildManager;
import com.garlaria.nanyangkindergarten.manage.LoginManager;
import com.garlaria.nanyangkindergarten.parent.ParentActivity;
import com.garlaria.nanyangkindergarten.teacher.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachKindOfUserLandsOnItsHomeWithItsNameOnTheMeTab() throws Exception {
		// Each row holds the account, the expected display name and the expected role label; only
		// the parent account lands on ParentActivity, the other three land on MainActivity.
		String[][] users = { { "teacher", "王老师", "带班教师" }, { "office", "陈主任", "教务老师" },
				{ "leader", "刘园长", "园长" }, { "parent", "李妈妈", "监护人" } };
		for (String[] user : users) {
			Activity home = AppHost.login(user[0], "123456");
			assertEquals(user[0].equals("parent") ? ParentActivity.class : MainActivity.class, home.getClass());
			// tv_username is looked up inside the my_rel_back block rather than across the whole
			// screen.
			assertEquals(user[1], ((TextView) home.findViewById(R.id.my_rel_back).findViewById(R.id.tv_username)).getText().toString());
			assertEquals(user[2], text(home, R.id.tv_result02));
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		Activity screen = AppHost.login("teacher", "wrong");
		assertEquals(LoginActivity.class, screen.getClass());
		// The toast carries the server's failure message, and the returned screen is still
		// LoginActivity because login did not finish.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passwordChangedInSettingsIsTheOneThatLogsIn() throws Exception {
		Activity home = AppHost.login("teacher2", "123456");
		home.findViewById(R.id.myteacher_system_LinLayout).performClick();
		Activity settings = AppHost.next(home);
		settings.findViewById(R.id.SystemActivity_pwd).performClick();
		// Settings asks for confirmation before opening the password screen; the positive button
		// accepts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final Activity change = AppHost.next(settings);
		assertEquals(ChangePwdActivity.class, change.getClass());
		((EditText) change.findViewById(R.id.editText1)).setText("abcdef");
		((EditText) change.findViewById(R.id.editText2)).setText("abcdef");
		change.findViewById(R.id.add).performClick();
		// Saving finishes the screen only after the server answers, so the checks below wait for
		// that first.
		AppHost.waitFor(change::isFinishing);
		// The old password now gives resultType 1 and the new one gives 0; the test takes 0 as a
		// successful login.
		assertEquals(1, new LoginManager(home, "teacher2", "123456").getDataFromServer(null).resultType);
		assertEquals(0, new LoginManager(home, "teacher2", "abcdef").getDataFromServer(null).resultType);
	}

	@Test
	public void phoneChangedOnUpdatePhoneIsWhatTheServerHolds() throws Exception {
		Activity home = AppHost.login("teacher", "123456");
		home.findViewById(R.id.update_phone).performClick();
		final Activity update = AppHost.next(home);
		((EditText) update.findViewById(R.id.editText1)).setText("13912345678");
		((EditText) update.findViewById(R.id.editText2)).setText("13912345678");
		update.findViewById(R.id.add).performClick();
		AppHost.waitFor(update::isFinishing);
		// Reads the user record straight from the stub server, so the check does not depend on
		// anything the app cached.
		assertEquals("13912345678", KindergartenServer.instance().find("users", "Account", "teacher").getString("Mobile"));
	}

	@Test
	public void switchedChildIsWhatTheMeTabShows() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		AppHost.tap(home, "我的");
		// Before switching, the Me tab shows the first child.
		assertEquals("李小明", text(home, R.id.tv_result03));
		home.findViewById(R.id.class_change).performClick();
		final Activity change = AppHost.next(home);
		final ListView children = (ListView) change.findViewById(R.id.listView1);
		// The child list fills asynchronously; waiting for both rows avoids clicking an empty
		// list.
		AppHost.waitFor(() -> children.getCount() == 2);
		shadowOf(children).performItemClick(1);
		// Choosing row 1 must clear the chosen flag on row 0, so only one child is chosen at a
		// time.
		assertFalse(((Student) children.getItemAtPosition(0)).isChoose);
		change.findViewById(R.id.back).performClick();
		// Home is brought back through pause, stop, restart and resume, as it would be after the
		// covering screen closes, and only then shows the newly chosen child.
		AppHost.returnTo(home);
		assertEquals("李小红", text(home, R.id.tv_result03));
	}

	@Test
	public void avatarFromTheCameraIsThePictureTheServerReturns() throws Exception {
		final Activity home = AppHost.login("parent2", "123456");
		home.findViewById(R.id.img_head).performClick();
		AppHost.takePhoto(home);
		// Once the upload answers, the app stores the new avatar in preferences under Head;
		// polling that key waits for the upload.
		AppHost.waitFor(() -> !new Cookie(home).getShare().getString("Head", "").isEmpty());
		// The stored value must equal the head that a fresh login returns from the server.
		assertEquals(new Cookie(home).getShare().getString("Head", ""),
				new LoginManager(home, "parent2", "123456").getDataFromServer(null).head);
	}

	@Test
	public void childsAvatarIsThePictureTheServerListsForIt() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		home.findViewById(R.id.class_change).performClick();
		final Activity change = AppHost.next(home);
		final ListView children = (ListView) change.findViewById(R.id.listView1);
		AppHost.waitFor(() -> children.getCount() == 2);
		// Every row has its own avatar button; row 0 is the first child in the server's list,
		// which the assertion below reads back.
		children.getChildAt(0).findViewById(R.id.change_head_lin).performClick();
		AppHost.takePhoto(change);
		AppHost.waitFor(() -> !new Cookie(change).getShare().getString("StudentHead", "").isEmpty());
		assertEquals(new Cookie(change).getShare().getString("StudentHead", ""),
				new GetChildManager(change).getDataFromServer(null).get(0).head);
	}

	@Test
	public void logOutFromSettingsComesBackToTheLoginScreen() throws Exception {
		Activity home = AppHost.login("leader", "123456");
		home.findViewById(R.id.myteacher_system_LinLayout).performClick();
		Activity settings = AppHost.next(home);
		assertEquals(MySystemActivity.class, settings.getClass());
		settings.findViewById(R.id.SystemActivity_out).performClick();
		// Logging out from settings starts LoginActivity.
		assertEquals(LoginActivity.class, AppHost.next(settings).getClass());
	}
}
