/*
 * Drives the admissions screen as a class teacher. admission() logs in, opens the screen from the
 * function tab and waits until it is ready. act finds a visible row by its shown name, taps one of
 * its buttons and waits for the reload. child reads a student's record straight from the server
 * through AdmissionMattersManage. One test checks the counters and states after approving and
 * clearing; the other opens a child's web form, answers its five signing calls through the
 * JavaScript bridge, and uploads a photo.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.entity.AdmissionMattersStudent;
import com.garlaria.nanyangkindergarten.manage.AdmissionMattersManage;
import com.garlaria.nanyangkindergarten.utils.MyObject;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 入园事项: the class's admission counts, approving and clearing, and a child's form signed and given a photo. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionTest {

	private static Activity admission() throws Exception {
		Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "入园事项");
		return PostingTest.ready(AppHost.next(home));
	}

	private static String count(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps one of the three buttons on the row showing the name, and waits for the list's reload. */
	private static void act(Activity screen, String name, int button) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.lv_admissionmatters);
		// Only rows currently laid out are searched, and every row whose name matches gets the
		// tap.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_username)).getText().toString())) {
				list.getChildAt(i).findViewById(button).performClick();
			}
		}
		PostingTest.ready(screen);
	}

	private static AdmissionMattersStudent child(Activity activity, String sid) {
		for (AdmissionMattersStudent child : new AdmissionMattersManage(activity).getDataFromServer(null).mStudentsList) {
			if (child.StudentId.equals(sid)) {
				return child;
			}
		}
		// Null when no listed student has that id.
		return null;
	}

	@Test
	public void approvingAndClearingChangeTheStatesAndTheCounts() throws Exception {
		Activity screen = admission();
		assertEquals("小一班入院信息审核", ((TextView) screen.findViewById(R.id.Btn_date)).getText().toString());
		assertEquals("4", count(screen, R.id.tv_count1));
		// The passed and unfilled counts are read at the start rather than fixed, so the checks
		// are relative: approving one child must add exactly 1 to passed.
		int passed = Integer.parseInt(count(screen, R.id.tv_count2));
		int unfilled = Integer.parseInt(count(screen, R.id.tv_count4));

		act(screen, "周小果", R.id.img_1);
		assertEquals("审核成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(passed + 1), count(screen, R.id.tv_count2));
		assertEquals("2", child(screen, "j1").State);

		act(screen, "吴朵朵", R.id.img_2);
		assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
		// Clearing 吴朵朵 takes passed back to its starting value and adds one to unfilled, so this
		// child counted as passed before.
		assertEquals(String.valueOf(passed), count(screen, R.id.tv_count2));
		assertEquals(String.valueOf(unfilled + 1), count(screen, R.id.tv_count4));
	}

	@Test
	public void formFromTheSettingsServerIsSignedInFiveStepsAndGivenAPhoto() throws Exception {
		Activity screen = admission();
		// The row is matched by the text in its tv_username view, and img_3 opens the form screen.
		act(screen, "20260104", R.id.img_3);
		Activity form = AppHost.next(screen);
		// The form screen's first content child is its WebView.
		WebView page = (WebView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		// The form is loaded from the joinServer address AppHost sets at launch, with sid j4 for
		// this child.
		assertTrue(url, url.startsWith("http://127.0.0.1/join/Form?sid=j4"));
		try (InputStream in = new URL(url).openStream()) {
			// Fetching the page shows it contains the fifth signing call, the last one the loop
			// below makes.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("android.SignFromStep5()"));
		}

		MyObject bridge = (MyObject) shadowOf(page).getJavascriptInterface("android");
		for (int step = 1; step <= 5; step++) {
			// the page calls the bridge on a thread of its own
			final Method sign = bridge.getClass().getMethod("SignFromStep" + step);
			Thread call = new Thread(() -> {
				try {
					sign.invoke(bridge);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			});
			call.start();
			call.join();
			AppHost.idle();
			Dialog pad = ShadowDialog.getLatestDialog();
			// Each call opens a signing dialog; tapping 保存 saves it, and the wait holds until that
			// dialog closes.
			AppHost.tap(pad.getWindow().getDecorView(), "保存");
			AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		// After all five signatures the server holds state 3 for j4.
		assertEquals("3", child(form, "j4").State);

		bridge.UploadHead("");
		Activity photo = AppHost.next(form);
		AppHost.tap(photo, "拍照");
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 30 by 40 JPEG is written to the path the camera intent asked for, so a picture is
		// there when the result is delivered.
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.tap(photo, "上传");
		// Uploading finishes the photo screen; after that the server must hold a non-empty Head
		// for j4.
		AppHost.waitFor(photo::isFinishing);
		assertEquals("上传头像成功", ShadowToast.getTextOfLatestToast());
		assertFalse(child(form, "j4").Head.isEmpty());
	}
}
