/*
 * Checks the parent's messages tab and the message centre it opens: a chat started from a
 * teacher's card, the centre's six counts and screens, a notice download, signing a class notice,
 * booking an appointment slot, answering a survey and a consultation, and asking and deleting a
 * goal question. centre() waits for the tab's unread badge before opening the system messages.
 * row() opens a centre row, and first() opens its first item, retrying because that list loads
 * twice. Results are checked from the other side, through the teacher account's detail, the stub
 * server, or the app's manage classes refetching the data.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.activity.ParentNewMsgActivity;
import com.garlaria.nanyangkindergarten.entity.GrowthAimList;
import com.garlaria.nanyangkindergarten.entity.NewMsgCount;
import com.garlaria.nanyangkindergarten.entity.Order;
import com.garlaria.nanyangkindergarten.entity.OrderDetail;
import com.garlaria.nanyangkindergarten.entity.QuestionInformationData;
import com.garlaria.nanyangkindergarten.manage.OrderManage;
import com.garlaria.nanyangkindergarten.manage.ParentNewMsgManage;
import com.garlaria.nanyangkindergarten.manage.TargetManage;
import com.garlaria.nanyangkindergarten.parent.ClassMsgActivity;
import com.garlaria.nanyangkindergarten.parent.CollectActivity;
import com.garlaria.nanyangkindergarten.parent.DevelopmentTargetActivity;
import com.garlaria.nanyangkindergarten.parent.NoticeActivity;
import com.garlaria.nanyangkindergarten.parent.OrderActivity;
import com.garlaria.nanyangkindergarten.parent.QuestionnaireActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** The parent's 消息 tab and the message centre it opens. */
@RunWith(RobolectricTestRunner.class)
public class ParentMessagesTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Logs in and opens the message centre from the 消息 tab once the counts have arrived. */
	private static Activity centre(String account) throws Exception {
		final Activity home = AppHost.login(account, "123456");
		AppHost.tap(home, "消息");
		// The badge on the first item becomes visible once the counts have arrived, which is the
		// cue to open the centre.
		AppHost.waitFor(() -> home.findViewById(R.id.list_item01).findViewById(R.id.unread_msg_number).isShown());
		AppHost.tap(home, "系统消息");
		return AppHost.next(home);
	}

	/** Taps a row of the message centre and waits for the screen's list to fill. */
	private static Activity row(Activity centre, String row, final int listId) throws Exception {
		AppHost.tap(centre, row);
		final Activity screen = AppHost.next(centre);
		final ListView list = (ListView) screen.findViewById(listId);
		AppHost.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return screen;
	}

	/** Taps the list's first row until it opens a screen (the list loads twice, a tap in between finds it empty). */
	private static Activity first(final Activity screen, int listId) throws Exception {
		final ListView list = (ListView) screen.findViewById(listId);
		// Each check retries the tap. An IndexOutOfBoundsException means the list was empty at
		// that moment, and the loop ends once a screen has been started.
		AppHost.waitFor(() -> {
			try {
				shadowOf(list).performItemClick(0);
			} catch (IndexOutOfBoundsException reloading) {
				// the screen's second load has emptied its list for now
			}
			return shadowOf(screen).peekNextStartedActivity() != null;
		});
		return AppHost.next(screen);
	}

	/** Taps the shown text and answers the screen it opens, once the condition on it holds. */
	private static Activity open(Activity from, String text) {
		AppHost.tap(from, text);
		return AppHost.next(from);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		AppHost.waitFor(condition);
	}

	@Test
	public void messagesTabListsTheTeachersAndTheConversationSentFromACard() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		AppHost.tap(home, "消息");
		View tab = home.findViewById(R.id.list_item01);
		// Climbs from the list item to its ancestor directly under main_content, the tab's root,
		// so the add button found is the one inside this tab.
		while (((View) tab.getParent()).getId() != R.id.main_content) {
			tab = (View) tab.getParent();
		}
		final View add = tab.findViewById(R.id.add);
		// until the teachers have arrived, the tap says that there are none
		waitFor(() -> {
			add.performClick();
			return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
		});
		ListView teachers = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_address);
		// This parent has exactly one teacher to choose from.
		assertEquals(1, teachers.getCount());
		shadowOf(teachers).performItemClick(0);
		Activity card = AppHost.next(home);
		assertEquals("王老师-带班教师", text(card, R.id.tv_teacher_addressname));
		card.findViewById(R.id.btn_sendmsg).performClick();
		Activity chat = AppHost.next(card);
		((EditText) chat.findViewById(android.R.id.edit)).setText("老师好，孩子今天有点咳嗽。");
		chat.findViewById(android.R.id.button1).performClick();
		// Back on the home, the conversation list must hold one conversation, with the teacher's
		// name and the sent text.
		AppHost.returnTo(home);
		final ListView conversations = (ListView) home.findViewById(R.id.list);
		waitFor(() -> AppHost.screen(home).contains("王老师"));
		assertEquals(1, conversations.getCount());
		assertTrue(AppHost.screen(home).contains("老师好，孩子今天有点咳嗽。"));
	}

	@Test
	public void messageCentreShowsTheServersCountsAndOpensEachRow() throws Exception {
		Activity centre = centre("parent");
		assertEquals(ParentNewMsgActivity.class, centre.getClass());
		// the counts as the server sends them, not as the app reads them
		final String[] answered = new String[1];
		new ParentNewMsgManage(centre) {
			@Override
			protected NewMsgCount parseJson(String json) {
				answered[0] = json;
				return null;
			}
		}.getDataFromServer(null);
		JSONObject held = new JSONObject(answered[0]).getJSONObject("AppendData");
		// The count keys and the screens line up with the centre's rows by index. Each row's badge
		// shows its count, and tapping the row opens the matching screen.
		String[] counts = { "NoticeCount", "ClassNoticeCount", "OrderNoticeCount", "ConsultCount", "SurveyCount", "GrowthAimCount" };
		Class<?>[] screens = { NoticeActivity.class, ClassMsgActivity.class, OrderActivity.class, CollectActivity.class,
				QuestionnaireActivity.class, DevelopmentTargetActivity.class };
		ListView rows = (ListView) centre.findViewById(R.id.lv_msg);
		for (int i = 0; i < counts.length; i++) {
			assertEquals(String.valueOf(held.getInt(counts[i])), ((TextView) rows.getChildAt(i).findViewById(R.id.unread_msg_number)).getText().toString());
			shadowOf(rows).performItemClick(i);
			assertEquals(screens[i], AppHost.next(centre).getClass());
		}
	}

	@Test
	public void noticesAttachmentDownloadsAndOpens() throws Exception {
		Activity notices = row(centre("parent"), "幼儿园公告", R.id.lv_msg_data);
		final Activity notice = open(notices, "本学期教学计划");
		notice.findViewById(R.id.img_file).performClick();
		waitFor(() -> shadowOf(notice).peekNextStartedActivity() != null);
		Intent view = shadowOf(notice).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The downloaded file must exist and be non-empty.
		assertTrue(new java.io.File(view.getData().getPath()).length() > 0);
	}

	@Test
	public void classNoticeSignedOnThePadIsOneMoreSignedForTheTeacher() throws Exception {
		// Reads the count the teacher sees before signing. The parent's signature must raise it by
		// exactly one.
		int signed = Integer.parseInt(teachersSigned());
		Activity notices = row(centre("parent"), "班级消息", R.id.lv_class_msg);
		final Activity detail = open(notices, "亲子运动会回执");
		detail.findViewById(R.id.btn_sign).performClick();
		// The sign button opens the pad as the latest dialog. Pending work runs before 保存 is
		// looked up inside the dialog's window.
		Dialog pad = ShadowDialog.getLatestDialog();
		AppHost.idle();
		AppHost.tap(pad.getWindow().getDecorView(), "保存");
		waitFor(() -> "签名上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(signed + 1, Integer.parseInt(teachersSigned()));
	}

	/** The signed count the class teacher's detail of the class notice shows. */
	private static String teachersSigned() throws Exception {
		Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		shadowOf((ListView) home.findViewById(android.R.id.list)).performItemClick(0);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Activity notices = row(AppHost.next(home), "班级消息", R.id.lv_class_msg);
		// tv_003 is the signed count on the teacher's detail.
		return text(open(notices, "亲子运动会回执"), R.id.tv_003);
	}

	@Test
	public void bookingShowsTheParentInTheSlotAndAFullSlotTheServersMessage() throws Exception {
		Activity orders = row(centre("parent2"), "预约消息", R.id.lv_order_msg);
		Activity detail = open(orders, "户外活动志愿者预约");
		ListView slots = (ListView) detail.findViewById(R.id.lv_parentlist);
		// Slot 0 is already full on the server, so booking it brings the server's refusal message.
		// Slot 1 then books.
		book(slots, 0);
		waitFor(() -> "该时段已约满".equals(ShadowToast.getTextOfLatestToast()));
		book(slots, 1);
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Refetches the orders. In the matching order, the second slot's last listed name must be
		// this parent's.
		for (Order order : new OrderManage(detail, 1, 0).getDataFromServer(null)) {
			if (order.Title.equals("户外活动志愿者预约")) {
				OrderDetail slot = order.orderDetails.get(1);
				assertEquals("赵爸爸", slot.list.get(slot.list.size() - 1).nameString);
			}
		}
	}

	/** Taps a seat of a slot and confirms the booking. */
	private static void book(ListView slots, int slot) {
		// Taps the first seat in the slot's grid, confirms the dialog and runs pending work.
		GridView seats = (GridView) slots.getChildAt(slot).findViewById(R.id.gv_order_data);
		shadowOf(seats).performItemClick(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	@Test
	public void surveyAnsweredCountsInItsStatistics() throws Exception {
		Activity surveys = row(centre("parent"), "问卷消息", R.id.lv_questionnaire);
		// The first survey opens an intermediate screen, which then starts the answer screen.
		Activity redirect = first(surveys, R.id.lv_questionnaire);
		final Activity answer = AppHost.next(redirect);
		final ListView choices = (ListView) answer.findViewById(R.id.lv_list);
		waitFor(() -> choices.getAdapter() != null);
		// Submitting before any choice only shows a toast.
		answer.findViewById(R.id.add).performClick();
		assertEquals("请选择答案后提交", ShadowToast.getTextOfLatestToast());
		// The last choice is the "other" option, and picking it shows the words field.
		shadowOf(choices).performItemClick(choices.getCount() - 1);
		AppHost.idle();
		EditText words = (EditText) answer.findViewById(R.id.edit);
		assertTrue(words.isShown());
		words.setText("多一些面食");
		answer.findViewById(R.id.add).performClick();
		waitFor(answer::isFinishing);
		// The stub server files the answer under user u4. Its first choice holds the choice id and
		// the typed words, joined here with a space.
		JSONObject chosen = KindergartenServer.instance().find("surveyAnswers", "UserId", "u4").getJSONArray("Choices").getJSONObject(0);
		assertEquals("sc7 多一些面食", chosen.getString("SurveyQuestionItemChoiceId") + " " + chosen.getString("Words"));

		// Opening the same survey again now shows its statistics, where the other option counts
		// one person. The screen text is the failure message.
		Activity again = row(centre("parent"), "问卷消息", R.id.lv_questionnaire);
		final Activity statistics = first(again, R.id.lv_questionnaire);
		final ListView counted = (ListView) statistics.findViewById(R.id.lv_list);
		waitFor(() -> counted.getAdapter() != null);
		assertTrue(AppHost.screen(statistics), AppHost.screen(statistics).contains("其他（请填写）（1人）"));
	}

	@Test
	public void consultationAnsweredWithWordsIsMarkedAnswered() throws Exception {
		Activity consultations = row(centre("parent2"), "征询消息", R.id.lv_questionnaire);
		final Activity answer = first(consultations, R.id.lv_questionnaire);
		final ListView choices = (ListView) answer.findViewById(R.id.lv_list);
		waitFor(() -> choices.getAdapter() != null);
		shadowOf(choices).performItemClick(choices.getCount() - 1);
		AppHost.idle();
		EditText words = (EditText) answer.findViewById(R.id.edit);
		assertTrue(words.isShown());
		words.setText("希望安排在周末。");
		answer.findViewById(R.id.add).performClick();
		waitFor(answer::isFinishing);
		final Activity after = row(centre("parent2"), "征询消息", R.id.lv_questionnaire);
		ListView list = (ListView) after.findViewById(R.id.lv_questionnaire);
		// Once answered, the consultation's hasAnswer reads "1".
		assertEquals("1", ((QuestionInformationData) list.getItemAtPosition(0)).hasAnswer);
	}

	@Test
	public void goalQuestionAskedThenDeletedAndTheGoalConfirmed() throws Exception {
		Activity goals = row(centre("parent2"), "发展目标", R.id.target_list);
		final ListView list = (ListView) goals.findViewById(R.id.target_list);
		shadowOf(list).performItemClick(0);
		final Activity detail = AppHost.next(goals);
		// The question is asked from the first goal. Once sent, the server's goal holds one
		// question.
		detail.findViewById(R.id.btn_question).performClick();
		Activity question = AppHost.next(detail);
		((EditText) question.findViewById(R.id.edt_content)).setText("孩子在家也要提醒洗手吗？");
		AppHost.tap(question, "完成");
		AppHost.answer(detail, question);
		waitFor(() -> goal(detail).growthAimPRelpayList.size() == 1);

		// Returning to the goals makes the list reload with a new adapter, so comparing against
		// the old one waits for that reload.
		final Object shown = list.getAdapter();
		AppHost.returnTo(goals);
		waitFor(() -> list.getAdapter() != shown);
		shadowOf(list).performItemClick(0);
		final Activity again = AppHost.next(goals);
		((ListView) again.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.delete).performClick();
		waitFor(() -> goal(again).growthAimPRelpayList.isEmpty());
		again.findViewById(R.id.btn_goal).performClick();
		waitFor(() -> goal(again).GrowthAimType == 2);
	}

	/** parent2's child's goal, as the server holds it now. */
	private static GrowthAimList goal(Activity activity) {
		// Fetches for student id s3 and takes the first goal.
		List<GrowthAimList> goals = new TargetManage(activity, "s3").getDataFromServer(null).growthAimLists;
		return goals.get(0);
	}
}
