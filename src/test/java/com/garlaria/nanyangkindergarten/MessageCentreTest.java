/*
 * Checks the class teacher's message centre: the unread counts on its four rows, notices with
 * paging, pictures and a document download, class-notice read and sign counts, appointment
 * filtering and detail, and replies on a child's goals. centre() logs in and taps the first row of
 * the 功能 list. row() opens one of the centre's rows and waits until its list holds more than
 * header and footer rows. open() finds a list item by its id field through reflection and taps it.
 * Expected values come from the stub server, either fetched through the app's manage classes or
 * read from its resources.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.activity.NewMsgActivity;
import com.garlaria.nanyangkindergarten.entity.ClassMsg;
import com.garlaria.nanyangkindergarten.entity.GrowthAimPRelpayList;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;
import com.garlaria.nanyangkindergarten.entity.Notice;
import com.garlaria.nanyangkindergarten.entity.Order;
import com.garlaria.nanyangkindergarten.entity.Target;
import com.garlaria.nanyangkindergarten.manage.NewMsgManage;
import com.garlaria.nanyangkindergarten.manage.TargetManage;
import com.garlaria.nanyangkindergarten.manage.TeacherClassMsgManage;
import com.garlaria.nanyangkindergarten.picture.GallaryActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.KindergartenServer;

/** The class teacher's message centre, reached from the home's 功能 tab. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		// Searching from the decor view covers the whole window.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Logs in as the class teacher and opens the message centre from the 功能 tab. */
	private static Activity centre() throws Exception {
		final Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(0);
		// The centre is started after the tap is handled, so the test waits for the start before
		// taking the screen.
		AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return AppHost.next(home);
	}

	/** Opens a row of the message centre and waits for its list to fill. */
	private static Activity row(int row, int listId) throws Exception {
		Activity centre = centre();
		shadowOf((ListView) centre.findViewById(R.id.lv_msg)).performItemClick(row);
		Activity screen = AppHost.next(centre);
		final ListView list = (ListView) screen.findViewById(listId);
		// getCount includes header and footer rows, so the list counts as filled only once it
		// exceeds them.
		AppHost.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return screen;
	}

	/** Taps the list row holding the item whose id field has this value. */
	private static Activity open(Activity screen, int listId, String id) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// The id field depends on the item's type: NoticeId for Notice, ClassNoticeId for
			// ClassMsg, and OrderNoticeId for any other type. Null items are skipped, and getField
			// throws if a type lacks the field.
			if (item != null && id.equals(item.getClass().getField(
					item instanceof Notice ? "NoticeId" : item instanceof ClassMsg ? "ClassNoticeId" : "OrderNoticeId").get(item))) {
				shadowOf(list).performItemClick(i);
				return AppHost.next(screen);
			}
		}
		// The failure message carries the screen text, to show what was listed instead.
		throw new AssertionError(id + " not listed on " + AppHost.screen(screen));
	}

	@Test
	public void messageRowOpensTheCentreWithTheCountsTheServerHolds() throws Exception {
		Activity centre = centre();
		assertEquals(NewMsgActivity.class, centre.getClass());
		NewMsgCount held = new NewMsgManage(centre).getDataFromServer(null);
		// The counts are in the same order as the centre's rows.
		int[] counts = { held.NoticeCount, held.ClassNoticeCount, held.OrderNoticeCount, held.GrowthAimCount };
		ListView rows = (ListView) centre.findViewById(R.id.lv_msg);
		for (int i = 0; i < counts.length; i++) {
			View row = rows.getChildAt(i);
			assertEquals(String.valueOf(counts[i]), text(row, R.id.unread_msg_number));
			// A row's badge is visible only when its count is non-zero.
			assertEquals(counts[i] != 0, row.findViewById(R.id.unread_msg_number).getVisibility() == View.VISIBLE);
		}

		// the row tapped, then the home left before the counts come
		final Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		// The home is left before the counts return. With no assertion here, the test fails only
		// if that throws.
		AppHost.leaveBeforeTheAnswer(home, () -> shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(0));
	}

	@Test
	public void noticesLoadTheirNextPageFromTheFooter() throws Exception {
		final Activity notices = row(0, R.id.lv_msg_data);
		final ListView list = (ListView) notices.findViewById(R.id.lv_msg_data);
		// Two of the adapter's rows are not notices, so five are listed, while the count text
		// reports six in all. The footer's 查看更多 loads the sixth.
		assertEquals(5, list.getAdapter().getCount() - 2);
		assertEquals("共有6消息", text(notices, R.id.tv_msg_count));
		AppHost.tap(notices, "查看更多");
		AppHost.waitFor(() -> list.getAdapter().getCount() - 2 == 6);
		// yesterday's notice is new; an older one shows its month and day
		assertEquals("NEW", text(list.getAdapter().getView(1, null, list), R.id.notice_date));
		Notice older = (Notice) list.getItemAtPosition(6);
		assertEquals(older.CreateTime.substring(5, 10), text(list.getAdapter().getView(6, null, list), R.id.notice_date));
	}

	@Test
	public void noticesPictureOpensFullScreenAndItsDocumentDownloadsToStorage() throws Exception {
		Activity notices = row(0, R.id.lv_msg_data);
		Activity pictures = open(notices, R.id.lv_msg_data, "n1");
		assertEquals("六一儿童节游园活动通知", text(pictures, R.id.notice_title));
		GridView grid = (GridView) pictures.findViewById(R.id.gv_pic);
		assertEquals(2, grid.getCount());
		// Tapping the second picture opens the gallery at that picture, so its counter reads
		// "2/2".
		grid.getChildAt(1).performClick();
		Activity gallery = AppHost.next(pictures);
		assertEquals(GallaryActivity.class, gallery.getClass());
		assertEquals("2/2", text(gallery, R.id.name));

		final Activity document = open(notices, R.id.lv_msg_data, "n2");
		document.findViewById(R.id.img_file).performClick();
		AppHost.waitFor(() -> shadowOf(document).peekNextStartedActivity() != null);
		Intent view = shadowOf(document).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/msword", view.getType());
		// The downloaded file must match the stub server's resource byte for byte.
		try (InputStream served = KindergartenServer.class.getResourceAsStream("files/plan.doc")) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(view.getData().getPath()).toPath()));
		}
	}

	@Test
	public void classNoticeDetailShowsItsReadAndSignedCounts() throws Exception {
		Activity detail = open(row(1, R.id.lv_class_msg), R.id.lv_class_msg, "cn1");
		assertEquals("亲子运动会回执", text(detail, R.id.tv_class_title));
		// The four fields are read, unread, signed and unsigned. Unread is UserCount minus
		// ReadUserCount, so 5 users with 2 reads show 3. Unsigned is computed the same way from
		// SignUserCount.
		String[] counts = { text(detail, R.id.tv_001), text(detail, R.id.tv_002), text(detail, R.id.tv_003), text(detail, R.id.tv_004) };
		for (ClassMsg held : new TeacherClassMsgManage(detail, 1).getDataFromServer(null)) {
			if (held.ClassNoticeId.equals("cn1")) {
				assertArrayEquals(new String[] { "" + held.ReadUserCount, "" + (held.UserCount - held.ReadUserCount),
						"" + held.SignUserCount, "" + (held.UserCount - held.SignUserCount) }, counts);
				assertEquals(5, held.UserCount);
			}
		}
	}

	@Test
	public void appointmentsFilterByTheChoiceMade() throws Exception {
		Activity orders = row(2, R.id.lv_order_msg);
		final ListView list = (ListView) orders.findViewById(R.id.lv_order_msg);
		assertEquals(5, list.getAdapter().getCount() - 2);
		AppHost.tap(orders, "筛选");
		Activity filter = AppHost.next(orders);
		// Choosing item 2 of the filter list and passing the result back leaves two appointments,
		// both in state 预约中.
		shadowOf((ListView) filter.findViewById(R.id.iv_half_screenlist)).performItemClick(2);
		AppHost.answer(orders, filter);
		AppHost.waitFor(() -> list.getAdapter().getCount() - 2 == 2);
		for (int i = 1; i <= 2; i++) {
			// Positions 1 and 2 are the two appointments after the header.
			assertEquals("预约中", text(list.getAdapter().getView(i, null, list), R.id.order_state));
		}
	}

	@Test
	public void appointmentDetailShowsItsSlotsSeatsLeftAndWhoBooked() throws Exception {
		Activity detail = open(row(2, R.id.lv_order_msg), R.id.lv_order_msg, "o1");
		assertEquals("家长个别约谈", text(detail, R.id.order_title));
		ListView slots = (ListView) detail.findViewById(R.id.lv_data);
		assertEquals(2, slots.getCount());
		// One seat is left. The first slot's booker names end with a comma, and the second slot
		// has none.
		assertEquals("1", text(detail, R.id.order_seat));
		assertEquals("李妈妈,", text(slots.getChildAt(0), R.id.parentname));
		assertEquals("", text(slots.getChildAt(1), R.id.parentname));
	}

	@Test
	public void replyToAParentsQuestionThenItsDeletionChangeTheGoals() throws Exception {
		Activity goals = row(3, R.id.target_list);
		assertEquals("李小明", text(goals, R.id.item_kid_name));
		shadowOf((ListView) goals.findViewById(R.id.target_list)).performItemClick(1);
		final Activity detail = AppHost.next(goals);
		ListView threads = (ListView) detail.findViewById(R.id.listView1);
		threads.getChildAt(0).findViewById(R.id.replay).performClick();
		Activity reply = AppHost.next(detail);
		// With no content, 完成 leaves the reply screen open.
		AppHost.tap(reply, "完成");
		assertFalse(reply.isFinishing());
		((TextView) reply.findViewById(R.id.edt_content)).setText("会的，他常常举手回答问题。");
		AppHost.tap(reply, "完成");
		// With content, the reply's result goes back to the detail. The server thread then has two
		// entries, the question and the reply as the second.
		AppHost.answer(detail, reply);
		AppHost.waitFor(() -> thread(detail).growthAimLists.size() == 2);
		assertEquals("会的，他常常举手回答问题。", thread(detail).growthAimLists.get(1).ReplyContent);

		final ListView list = (ListView) goals.findViewById(R.id.target_list);
		// Returning to the goals makes the list reload with a new adapter, so comparing against
		// the old one waits for that reload.
		final Object shown = list.getAdapter();
		AppHost.returnTo(goals);
		AppHost.waitFor(() -> list.getAdapter() != shown);
		shadowOf(list).performItemClick(1);
		Activity again = AppHost.next(goals);
		((ListView) again.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.delete2).performClick();
		// Deleting the reply brings the server thread back to one entry.
		AppHost.waitFor(() -> thread(detail).growthAimLists.size() == 1);
	}

	/** The question thread on the second goal of the child the centre shows, as the server holds it now. */
	private static GrowthAimPRelpayList thread(Activity activity) {
		// Fetches with the id string "null" and takes the first thread of the second goal, the
		// same thread the test replies to.
		Target target = new TargetManage(activity, "null").getDataFromServer(null);
		return target.growthAimLists.get(1).growthAimPRelpayList.get(0);
	}
}
