/*
 * Checks attendance screens for the class teacher account and several parent accounts by driving
 * the app under Robolectric, then reading results back from the screens and from the server
 * through the app's own manager classes. signBook and attendanceTab log in and wait until the tab
 * has loaded. row and tap find a child's line in the attendance book. pick and cancel drive a
 * picker screen by tapping a row, acting on the picker, and handing its outcome back with
 * AppHost.answer. Server answers arrive asynchronously, so checks after a tap go through
 * AppHost.waitFor. The two whole-day leave tests end by choosing 取消请假, and the afternoon leave
 * test compares against the absent count read beforehand.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.calendar.CalendarView;
import com.garlaria.nanyangkindergarten.entity.Count;
import com.garlaria.nanyangkindergarten.entity.GetMorningCheckStudentsDetails;
import com.garlaria.nanyangkindergarten.entity.TeacherSign;
import com.garlaria.nanyangkindergarten.entity.TeacherSignClockStat;
import com.garlaria.nanyangkindergarten.entity.TeacherSignDayClock;
import com.garlaria.nanyangkindergarten.entity.TeacherSignstudents;
import com.garlaria.nanyangkindergarten.manage.TeacherSignManage;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** The class teacher's 签到 tab, observation and leave; the parent's 出勤 tab, leave, observation, absence counts and health file. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	/**
	 * The found view is cast to TextView, so a missing id or a non-text view throws and fails the
	 * test at that point.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view, so ids from any part of the activity's window are found.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The class teacher's home, once the 签到 tab shows the class. */
	static Activity signBook() throws Exception {
		final Activity home = AppHost.login("teacher", "123456");
		final ListView book = (ListView) home.findViewById(R.id.lv_sign_book);
		// The book fills only when the server answers; returning earlier would leave row() with no
		// children to search.
		AppHost.waitFor(() -> book.getChildCount() > 0);
		return home;
	}

	/** The attendance book's row of the child. */
	private static View row(Activity home, String name) {
		// Only the rows the ListView has laid out as children are searched; a child without a
		// laid-out row is not found and ends in an AssertionError.
		ListView book = (ListView) home.findViewById(R.id.lv_sign_book);
		for (int i = 0; i < book.getChildCount(); i++) {
			if (name.equals(text(book.getChildAt(i), R.id.tv_username))) {
				return book.getChildAt(i);
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Taps a button of the child's row, again while the book's second load has emptied its list. */
	static void tap(final Activity home, final String name, final int button) throws InterruptedException {
		// An IndexOutOfBoundsException during lookup or click is treated as the list reloading,
		// and the attempt is repeated; the AssertionError from row() is not caught here.
		AppHost.waitFor(() -> {
			try {
				row(home, name).findViewById(button).performClick();
				return true;
			} catch (IndexOutOfBoundsException reloading) {
				return false;
			}
		});
	}

	/** Taps the row of a screen that opens a picker, picks the choice, and hands it back. */
	private static void pick(Activity screen, String row, String choice) {
		AppHost.tap(screen, row);
		Activity picker = AppHost.next(screen);
		AppHost.tap(picker, choice);
		// Hands the picker's outcome back to the screen that opened it, so the form's row takes
		// the choice.
		AppHost.answer(screen, picker);
	}

	/** Taps the row of a screen that opens a picker and leaves the picker with 取消. */
	private static void cancel(Activity screen, String row) {
		AppHost.tap(screen, row);
		Activity picker = AppHost.next(screen);
		// The cancel control is clicked by its id rather than by its text.
		picker.findViewById(R.id.ly_cancel).performClick();
		AppHost.answer(screen, picker);
	}

	/** The parent's home, once the 出勤 tab shows the child's day and the weather. */
	private static Activity attendanceTab(String account) throws Exception {
		final Activity home = AppHost.login(account, "123456");
		// The in-garden words and the weather are filled separately, so both must be non-empty
		// before later reads.
		AppHost.waitFor(() -> !text(home, R.id.tv_text_inGarden).isEmpty() && !text(home, R.id.weather_state).isEmpty());
		return home;
	}

	@Test
	public void signTabShowsTodaysCountsAndChildrenAndASwipeCallsAParent() throws Exception {
		Activity home = signBook();
		// The same sheet the tab shows is fetched again, so the expected counts and names come
		// from the server rather than being fixed in the test.
		TeacherSign held = new TeacherSignManage(home).getDataFromServer(null);
		assertEquals("今天是" + LocalDate.now(), text(home, R.id.Btn_date));
		// Only the first ClockStatList entry is compared, as four space-joined counts against the
		// four count fields.
		TeacherSignClockStat counts = held.ClockStatList.get(0);
		assertEquals(counts.AllStudentCount + " " + counts.NoAbsentCount + " " + counts.AbsentCount + " " + counts.ObserveCount,
				text(home, R.id.tv_AllStudentCount) + " " + text(home, R.id.tv_NoAbsentCount) + " " + text(home, R.id.tv_AbsentCount) + " "
						+ text(home, R.id.tv_ObserveCount));
		// row() throws for a child the book does not show, so this loop checks that every child
		// the server lists has a row.
		for (TeacherSignstudents child : held.studentsList) {
			row(home, child.Name);
		}
		// a swipe to the left shows the call icon; it lists the child's parents
		View row = row(home, "周小宇");
		ListView book = (ListView) home.findViewById(R.id.lv_sign_book);
		// y is the row's vertical middle. The gesture runs from 10 pixels inside the list's right
		// edge to its middle, which is a leftward swipe, and all three events share one timestamp.
		float y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, book.getWidth() - 10, y, 0));
		book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, book.getWidth() / 2f, y, 0));
		book.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, book.getWidth() / 2f, y, 0));
		// The call icon is taken as the first child of the row's second child.
		View call = ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
		assertTrue(call.isShown());
		call.performClick();
		String parents = AppHost.screen(AppHost.next(home));
		assertTrue(parents, parents.contains("周爸爸") && parents.contains("周妈妈"));
		AppHost.leaveBeforeTheAnswer(home);
	}

	@Test
	public void observationIsRecordedWithASignatureOnThePadAndWaitsForTheHealthCheck() throws Exception {
		Activity home = signBook();
		// This child has no submitted morning check, so adding an observation only shows the toast
		// and the screen stays open.
		tap(home, "吴可可", R.id.img_gc);
		Activity unchecked = AppHost.next(home);
		unchecked.findViewById(R.id.add).performClick();
		assertEquals("教务老师还未提交晨检结果，请稍后再试", ShadowToast.getTextOfLatestToast());

		tap(home, "李小明", R.id.img_gc);
		final Activity observe = AppHost.next(home);
		pick(observe, "体温", "偏高");
		// 处理 opens a handling screen; its choice and 提交 are answered back to the observation
		// screen.
		AppHost.tap(observe, "处理");
		Activity handling = AppHost.next(observe);
		AppHost.tap(handling, "多喝水");
		AppHost.tap(handling, "提交");
		AppHost.answer(observe, handling);
		// Item 7 of the observation list brings up the dialog whose 保存 uploads the signature, and
		// submitting waits for that upload's toast first.
		shadowOf((ListView) observe.findViewById(R.id.lv_observe02)).performItemClick(7);
		AppHost.idle();
		AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
		AppHost.waitFor(() -> "签名上传成功".equals(ShadowToast.getTextOfLatestToast()));
		observe.findViewById(R.id.add).performClick();
		// The observation screen finishing marks the end of the submit.
		AppHost.waitFor(observe::isFinishing);
		GetMorningCheckStudentsDetails check = child(home, "李小明").TeacherSignMorningCheckDetails.get(0);
		assertEquals("偏高 多喝水", check.Temperature + " " + check.SurveyDispose);
		assertTrue(check.TeacherSign.startsWith("http://"));
	}

	/** The child as the server holds the class teacher's sheet now. */
	private static TeacherSignstudents child(Activity home, String name) {
		// A fresh sheet is fetched on each call, so it reflects what the app has just sent; an
		// absent name throws.
		for (TeacherSignstudents child : new TeacherSignManage(home).getDataFromServer(null).studentsList) {
			if (child.Name.equals(name)) {
				return child;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void afternoonLeaveChangesTheCountsAndShowsOnTheParentsTabWithTheWeather() throws Exception {
		final Activity home = signBook();
		// The absent count is read before the leave, so the later check is relative rather than
		// fixed.
		final int absent = Integer.parseInt(text(home, R.id.tv_AbsentCount));
		tap(home, "赵乐乐", R.id.img_qj);
		Activity leave = AppHost.next(home);
		pick(leave, "请假时间", "下午");
		pick(leave, "请假方式", "电话询问");
		pick(leave, "请假原因", "患病");
		((EditText) leave.findViewById(R.id.edt_hb_reson_detail)).setText("低烧");
		// the note typed stays through the next pick, and a picker left with 取消 changes nothing
		pick(leave, "午饭", "吃午饭");
		// The cancelled time picker must leave the earlier 下午 choice in place.
		cancel(leave, "请假时间");
		leave.findViewById(R.id.add).performClick();
		AppHost.waitFor(leave::isFinishing);
		// The count must rise by exactly one once the home reloads after the leave screen closes.
		AppHost.waitFor(() -> text(home, R.id.tv_AbsentCount).equals(String.valueOf(absent + 1)));
		TeacherSignDayClock day = child(home, "赵乐乐").DayClockList.get(0);
		// The stored fields are compared as one space-joined string in the order Forenoon,
		// Afternoon, Lunch, AbsentType, ConditionType, DiseaseNotice, so the note typed before the
		// lunch pick must reach the server.
		assertEquals("1 0 1 4 2 低烧", day.Forenoon + " " + day.Afternoon + " " + day.Lunch + " " + day.AbsentType + " " + day.ConditionType + " " + day.DiseaseNotice);

		// This parent account logs in after the leave, so its 出勤 tab must show the afternoon-leave
		// words and the weather line.
		Activity parent = attendanceTab("parent2");
		assertEquals("您的孩子今天下午请假了，请注意孩子出行安全", text(parent, R.id.tv_text_inGarden));
		assertEquals("  今天  多云  8℃~15℃", text(parent, R.id.weather_state));
	}

	@Test
	public void parentAsksForAWholeDayOnAnotherDayThenCancels() throws Exception {
		final Activity home = attendanceTab("parent");
		GridView days = (GridView) home.findViewById(R.id.gridView1);
		CalendarView month = (CalendarView) days.getAdapter();
		// getPosition plus one picks a neighbouring cell, or minus one when that cell is the last.
		// For example, 12 with end 30 gives 13, and 30 with end 30 gives 29.
		int other = month.getPosition() < month.getEndPosition() ? month.getPosition() + 1 : month.getPosition() - 1;
		shadowOf(days).performItemClick(other);
		AppHost.waitFor(() -> text(home, R.id.tv_text_inGarden).equals("您的孩子今天也在健康快乐的成长"));
		leave(home, "全天");
		AppHost.waitFor(() -> text(home, R.id.tv_text_inGarden).equals("您的孩子今天请假了，请注意孩子出行安全"));
		// the form sent again with its time picker cancelled keeps the leave (the words cleared show the reload)
		((TextView) home.findViewById(R.id.tv_text_inGarden)).setText("");
		leave(home, null);
		AppHost.waitFor(() -> text(home, R.id.tv_text_inGarden).equals("您的孩子今天请假了，请注意孩子出行安全"));
		// Choosing 取消请假 as the time removes the leave and brings back the ordinary words.
		leave(home, "取消请假");
		AppHost.waitFor(() -> text(home, R.id.tv_text_inGarden).equals("您的孩子今天也在健康快乐的成长"));
	}

	/** Opens the leave form of the day shown, picks the time (or cancels its picker) and submits; the tip box that follows is closed. */
	private static void leave(Activity home, String time) throws Exception {
		home.findViewById(R.id.qj).performClick();
		final Activity leave = AppHost.next(home);
		// Waits for the dialog shown on opening the form to close before using the form.
		AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		if (time == null) {
			cancel(leave, "请假时间");
		} else {
			pick(leave, "请假时间", time);
		}
		leave.findViewById(R.id.add).performClick();
		// The tip screen is started once the submit is answered; next() needs that started
		// activity to be present.
		AppHost.waitFor(() -> shadowOf(leave).peekNextStartedActivity() != null);
		Activity tip = AppHost.next(leave);
		AppHost.tap(tip, "我知道了");
		AppHost.answer(leave, tip);
		// Once the tip box answers, the leave form must have finished itself.
		assertTrue(leave.isFinishing());
	}

	@Test
	public void parentOpensTheDaysObservation() throws Exception {
		Activity home = attendanceTab("parent");
		AppHost.tap(home, "全日观察");
		final Activity observe = AppHost.next(home);
		// 咳嗽 appears only once the day's observation has loaded.
		AppHost.waitFor(() -> AppHost.screen(observe).contains("咳嗽"));
		String shown = AppHost.screen(observe);
		assertTrue(shown, shown.contains("李小明") && shown.contains("咽部发红，体温正常") && shown.contains("已签字"));
		AppHost.leaveBeforeTheAnswer(home);
	}

	@Test
	public void absenceCountsOfAMonthAndItsDetail() throws Exception {
		Activity home = attendanceTab("parent");
		// a whole day's leave on the month's first Saturday (the calendar's seventh cell), which is no school day
		LocalDate saturday = LocalDate.now().withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
		final String today = text(home, R.id.tv_text_inGarden);
		shadowOf((GridView) home.findViewById(R.id.gridView1)).performItemClick(6);
		// today's morning check shows on no other day: the Saturday has loaded once the words change
		AppHost.waitFor(() -> saturday.equals(LocalDate.now()) || !text(home, R.id.tv_text_inGarden).equals(today));
		leave(home, "全天");
		AppHost.tap(home, "缺勤统计");
		final Activity counts = AppHost.next(home);
		final ListView months = (ListView) counts.findViewById(R.id.lv_count_data);
		// A set adapter marks the month list as loaded.
		AppHost.waitFor(() -> months.getAdapter() != null);
		int row = 0;
		// Count.day is matched against the month's first day; toString gives yyyy-MM-dd and
		// replacing '-' with '/' gives yyyy/MM/dd.
		while (!((Count) months.getItemAtPosition(row)).day.equals(saturday.withDayOfMonth(1).toString().replace('-', '/'))) {
			row++;
		}
		shadowOf(months).performItemClick(row);
		final Activity detail = AppHost.next(counts);
		AppHost.waitFor(() -> !text(detail, R.id.tv_all_day).isEmpty());
		// the month's school days, Monday to Friday up to today, and only those of them missed
		int schoolDays = 0;
		// Counts Monday to Friday (getValue 1 to 5) from the 1st through today inclusive. If the
		// 1st is a Monday and today is the 10th, days 1 to 5 and 8 to 10 give 8.
		for (LocalDate day = saturday.withDayOfMonth(1); !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
			schoolDays += day.getDayOfWeek().getValue() < 6 ? 1 : 0;
		}
		String missed = text(detail, R.id.tv_count);
		// Parses the number between the last 共 and the final character, so "...共3天" yields 3.
		int listed = Integer.parseInt(missed.substring(missed.lastIndexOf('共') + 1, missed.length() - 1));
		assertEquals(String.valueOf(schoolDays), text(detail, R.id.tv_all_day));
		assertEquals(String.valueOf(schoolDays - listed), text(detail, R.id.tv_fact_day));
		// The Saturday leave must not be listed as missed, since that day is no school day.
		assertFalse(missed, missed.contains(saturday.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
		// Removes the Saturday leave so later runs find none.
		leave(home, "取消请假");
	}

	@Test
	public void healthFileOpensTheKindergartenCheckAndTheYearlyCheck() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "健康档案");
		final Activity file = AppHost.next(home);
		// The health file lists exactly two entries once loaded.
		AppHost.waitFor(() -> ((ListView) file.findViewById(R.id.Lv_health)).getChildCount() == 2);
		AppHost.tap(file, "春季幼儿园园检");
		final Activity garden = AppHost.next(file);
		AppHost.waitFor(() -> text(garden, R.id.tv_height).equals("105.5"));
		assertEquals("小一班", text(garden, R.id.tv_grade));
		// The file screen stays beneath the opened check, so its second entry is tapped on it
		// directly.
		AppHost.tap(file, "年度健康检查");
		final Activity year = AppHost.next(file);
		AppHost.waitFor(() -> AppHost.screen(year).contains("龋齿"));
		assertTrue(AppHost.screen(year).contains("孩子发育正常，有一颗龋齿，请注意口腔卫生。"));
		// The weight comes from the stub server's medicalRecords entry with id 2, so the check is
		// on the layout: 体重, a newline, two spaces, the value and a newline.
		String weight = "体重\n  " + KindergartenServer.instance().find("medicalRecords", "id", "2").getString("Weight") + "\n";
		assertTrue(AppHost.screen(year), AppHost.screen(year).contains(weight));
	}
}
