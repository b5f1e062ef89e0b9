/*
 * Robolectric tests of the office account's home grid and what it leads to: the unread class-life
 * badge against the server's count, the morning health check from class list to signed record and
 * its effect on the teacher and parent views, and the all-class feed with paging, post detail and
 * the drawer's own-class filter. square() logs in and waits until the grid has a MyMsgAdapter and
 * at least two children, because the tests read child 1.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.apater.MyMsgAdapter;
import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheck;
import com.garlaria.nanyangkindergarten.manage.GetMorningCheckManager;
import com.garlaria.nanyangkindergarten.manage.NewMsgManage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** The principal's office's 广场: the unread class-life count, the morning check by class, the all-class feed. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {

	private static Activity square() throws Exception {
		final Activity home = AppHost.login("office", "123456");
		final GridView grid = (GridView) home.findViewById(R.id.gc_gview);
		// Both conditions are needed: the adapter is swapped once the unread counts arrive, and
		// child 1 is the 班级时光 cell that is read next.
		AppHost.waitFor(() -> grid.getAdapter() instanceof MyMsgAdapter && grid.getChildCount() > 1);
		return home;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a row of the office's check, picks the choice on the handling list, and hands it back. */
	private static void pick(Activity check, String row, String choice) {
		AppHost.tap(check, row);
		Activity handling = AppHost.next(check);
		AppHost.tap(handling, choice);
		AppHost.tap(handling, "提交");
		AppHost.answer(check, handling);
	}

	@Test
	public void squareShowsTheServersUnreadClassLifeCount() throws Exception {
		Activity home = square();
		// The expected count is fetched straight from the server, so the badge is compared with
		// live data instead of a fixed number.
		int unread = new NewMsgManage(home).getDataFromServer(null).ClassFusionCount;
		assertTrue(unread > 0);
		View classLife = ((GridView) home.findViewById(R.id.gc_gview)).getChildAt(1);
		assertEquals(String.valueOf(unread), ((TextView) classLife.findViewById(R.id.unread_msg)).getText().toString());

		// back from another screen, the banner still has its two pages
		AppHost.returnTo(home);
		// The banner is the layout's first child, and its first child is the ViewPager, so this
		// walk depends on that nesting.
		ViewGroup banner = (ViewGroup) ((ViewGroup) home.findViewById(R.id.layout_sliding_advertisement)).getChildAt(0);
		assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
		AppHost.leaveBeforeTheAnswer(home);
	}

	@Test
	public void healthCheckEditedSignedAndSavedIsWhatTheTeacherAndTheParentThenSee() throws Exception {
		Activity home = square();
		AppHost.tap(home, "晨间检查");
		Activity classes = PostingTest.ready(AppHost.next(home));
		// The screen text is the failure message, and the classes must appear in this order with
		// this spacing.
		assertTrue(AppHost.screen(classes), AppHost.screen(classes).contains("小一班\n  中班\n  中一班\n  大班\n  大一班"));
		AppHost.tap(classes, "小一班");
		Activity day = PostingTest.ready(AppHost.next(classes));
		// Reads class "c1"'s check directly from the server to compare its first date's totals
		// with the screen.
		GetMorningCheck held = new GetMorningCheckManager(day, "c1").getDataFromServer(null);
		assertEquals(held.GetMorningCheckDateList.get(0).AllStudentCount + " " + held.GetMorningCheckDateList.get(0).NoAbsentCount,
				text(day, R.id.AllStudentCount_GetMorningCheckDetails) + " " + text(day, R.id.NoAbsentCount_GetMorningCheckDetails));

		AppHost.tap(day, "赵乐乐");
		Activity check = AppHost.next(day);
		pick(check, "幼儿情况", "发烧");
		pick(check, "保健检查情况", "咽红");
		pick(check, "处理建议", "多休息");
		assertTrue(AppHost.screen(check).contains("发烧"));
		// Row 3 of the observation list opens the signature dialog.
		shadowOf((ListView) check.findViewById(R.id.lv_observe01)).performItemClick(3);
		// Runs the queued work so that the dialog exists before getLatestDialog reads it.
		AppHost.idle();
		// 保存 is tapped inside the dialog's own window, not on the activity.
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
		AppHost.waitFor(() -> "签名上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The record is saved only after the signature has uploaded; the screen then finishes and
		// toasts 保存成功.
		check.findViewById(R.id.add).performClick();
		AppHost.waitFor(check::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// the class teacher's observation of the child now goes through
		Activity teacher = AttendanceTest.signBook();
		// The teacher's observation of the same child now saves and finishes.
		AttendanceTest.tap(teacher, "赵乐乐", R.id.img_gc);
		Activity observe = AppHost.next(teacher);
		observe.findViewById(R.id.add).performClick();
		AppHost.waitFor(observe::isFinishing);

		final Activity parent = AppHost.login("parent2", "123456");
		AppHost.tap(parent, "全日观察");
		final Activity seen = AppHost.next(parent);
		// The parent of this child sees the office's choices in the all-day observation.
		AppHost.waitFor(() -> AppHost.screen(seen).contains("发烧"));
		assertTrue(AppHost.screen(seen).contains("咽红"));
	}

	@Test
	public void classLifeOfAllClassesPagesAndOpensAPost() throws Exception {
		Activity home = square();
		AppHost.tap(home, "班级时光");
		Activity feed = PostingTest.ready(AppHost.next(home));
		ListView list = (ListView) feed.findViewById(R.id.lv_data);
		// The count before paging; 查看更多 must add rows.
		int first = list.getAdapter().getCount();
		AppHost.tap(feed, "查看更多");
		PostingTest.ready(feed);
		assertTrue(list.getAdapter().getCount() > first);
		assertFalse(AppHost.screen(feed).isEmpty());
		final String words = ((ClassTimeFile) list.getItemAtPosition(1)).Content;
		// Scrolls back to the top and lets the looper run 100 ms so that the row with this text is
		// laid out for the tap by text.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AppHost.tap(feed, words);
		Activity detail = AppHost.next(feed);
		AppHost.waitFor(() -> AppHost.screen(detail).contains(words));
		// Two known posts are checked, each by the view id of its file area.
		ClassLifeTest.opensWithItsFilesGone(feed, "本周安全教育活动安排，请家长查看附件。", R.id.img_file);
		ClassLifeTest.opensWithItsFilesGone(feed, "小朋友们一起表演了手指操。", R.id.video_lin);

		// after paging, the drawer's 本班 lists the office's own class from its first post
		AppHost.tap(feed, "···");
		AppHost.tap(feed, "本班");
		PostingTest.ready(feed);
		// The office's own class is read from the stub server's user record, and its first
		// class-life row gives the expected ClassFusionId at position 1.
		String own = KindergartenServer.instance().find("users", "Account", "office").getString("KinderGartenClassId");
		assertEquals(KindergartenServer.instance().find("classLifes", "KinderGartenClassId", own).getInt("ClassFusionId"),
				((ClassTimeFile) list.getItemAtPosition(1)).ClassFusionId);
	}
}
