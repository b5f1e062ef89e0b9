/*
 * Drives the app's contacts tab through Robolectric for several staff accounts and checks what it
 * shows against the address book that TeacherAddressManager fetches from the stub server.
 * contacts() logs in, opens the tab and waits for the expandable list's adapter. shown() and
 * held() flatten the list and the server book into the same order, each group name followed by its
 * members, so one assertEquals compares them. card() taps a visible name and takes the activity
 * started next. confirm() presses the positive button of the latest alert dialog, so the call
 * buttons need it before a call screen or toast appears.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VideoCallActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.garlaria.nanyangkindergarten.entity.TeacherAddress;
import com.garlaria.nanyangkindergarten.entity.TeacherAddressList;
import com.garlaria.nanyangkindergarten.manage.TeacherAddressManager;
import com.garlaria.nanyangkindergarten.sortlistview.CharacterParser;
import com.garlaria.nanyangkindergarten.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The staff's 通讯录 tab, the contact card, chat and calls. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/** Logs in and opens the 通讯录 tab once its contacts have arrived. */
	private static Activity contacts(String account) throws Exception {
		final Activity home = AppHost.login(account, "123456");
		AppHost.tap(home, "通讯录");
		final ExpandableListView groups = groups(home);
		// The adapter is set only once the contacts have arrived. Callers read it right after this
		// returns, so returning earlier would hand them null.
		AppHost.waitFor(() -> groups.getExpandableListAdapter() != null);
		return home;
	}

	private static ExpandableListView groups(Activity home) {
		return (ExpandableListView) home.findViewById(R.id.teacher_address_expendlist);
	}

	/** The group names and, in each, the people, as a list shows them. */
	private static List<String> shown(ExpandableListAdapter adapter) {
		List<String> shown = new ArrayList<>();
		// Each group adds its name, then its members. Members are read from the group's childList
		// but bounded by the adapter's child count, so a filtered adapter yields only as many
		// members as it counts.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			shown.add(((TeacherAddressList) adapter.getGroup(i)).GroupName);
			for (int j = 0; j < adapter.getChildrenCount(i); j++) {
				shown.add(((TeacherAddressList) adapter.getGroup(i)).childList.get(j).UserName);
			}
		}
		return shown;
	}

	/** The groups of the given type the server holds for this user (0: all), as names and people. */
	private static List<String> held(Activity home, int type) {
		// The book is fetched again from the server each time rather than read from the screen, so
		// it gives an expectation independent of the tab's own state.
		TeacherAddress book = new TeacherAddressManager(home).getDataFromServer(null);
		List<String> held = new ArrayList<>();
		for (TeacherAddressList group : book.teacherList) {
			// Type 0 keeps every group. Any other value keeps only groups of that type, in server
			// order. For example, the leader and teacher checks below pass 2 and leave out groups
			// of every other type.
			if (type == 0 || group.type == type) {
				held.add(group.GroupName);
				for (int j = 0; j < group.childList.size(); j++) {
					held.add(group.childList.get(j).UserName);
				}
			}
		}
		return held;
	}

	/** The chat account the address book shows for a person. */
	private static String chatAccount(Activity home, String name) {
		// Groups and members are scanned in server order, and the first member whose UserName
		// matches wins. A name listed in two groups therefore yields the account from the first of
		// them.
		for (TeacherAddressList group : new TeacherAddressManager(home).getDataFromServer(null).teacherList) {
			for (int j = 0; j < group.childList.size(); j++) {
				if (group.childList.get(j).UserName.equals(name)) {
					return group.childList.get(j).Hxuuid;
				}
			}
		}
		// A missing name fails the test outright rather than returning null.
		throw new AssertionError(name + " not in the address book");
	}

	/** Taps a contact on the shown list and answers the card it opens. */
	private static Activity card(Activity home, String name) {
		// The name must be on screen for the tap to find it. The group holding it may need
		// expanding first.
		AppHost.tap(home, name);
		return AppHost.next(home);
	}

	private static void confirm() {
		// Uses whichever alert dialog was shown last, then runs pending work so the dialog's
		// effect can be asserted at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
	}

	@Test
	public void eachStaffRoleSeesTheContactsTheServerHolds() throws Exception {
		Activity office = contacts("office");
		// The office account sees every group (type 0), while the leader sees only groups of type
		// 2.
		assertEquals(held(office, 0), shown(groups(office).getExpandableListAdapter()));
		Activity leader = contacts("leader");
		assertEquals(held(leader, 2), shown(groups(leader).getExpandableListAdapter()));

		Activity teacher = contacts("teacher");
		assertEquals(held(teacher, 2), shown(groups(teacher).getExpandableListAdapter()));
		ListView parents = (ListView) teacher.findViewById(R.id.country_lvcountry);
		List<String> sorted = new ArrayList<>();
		for (int i = 0; i < parents.getCount(); i++) {
			sorted.add(((SortModel) parents.getItemAtPosition(i)).getName());
		}
		// The first entry of held(teacher, 1) is the group's name, so subList(1, …) keeps only the
		// members. They are then sorted by the spelling CharacterParser gives, which is the order
		// the parents list is expected to use.
		List<String> byPinyin = new ArrayList<>(held(teacher, 1).subList(1, held(teacher, 1).size()));
		byPinyin.sort((a, b) -> CharacterParser.getInstance().getSelling(a).compareTo(CharacterParser.getInstance().getSelling(b)));
		assertEquals(byPinyin, sorted);
		// the tab already shown stays shown when it is tapped again
		AppHost.tap(teacher, "家长");
		assertTrue(parents.isShown());
	}

	@Test
	public void searchNarrowsTheColleaguesAndATapOpensTheOneTapped() throws Exception {
		// the leader's and the office's searches: the colleague found opens as a colleague
		String[][] searches = { { "leader", "陈", "陈主任", "教务老师" }, { "office", "刘", "刘园长", "园长" } };
		// Each row gives the account, the search text, the colleague expected to be found, and the
		// role shown after a dash on that colleague's card.
		for (String[] search : searches) {
			Activity home = contacts(search[0]);
			((EditText) home.findViewById(R.id.query)).setText(search[1]);
			AppHost.idle();
			ExpandableListView found = groups(home);
			int group = 0;
			// The search can leave leading groups empty, so the loop skips to the first group with
			// members. That group must hold exactly the one match.
			while (found.getExpandableListAdapter().getChildrenCount(group) == 0) {
				group++;
			}
			assertEquals(1, found.getExpandableListAdapter().getChildrenCount(group));
			// The group is expanded so the match's row is shown and card() can tap it.
			found.expandGroup(group);
			AppHost.idle();
			Activity card = card(home, search[2]);
			// The card's heading joins name and role with "-", and the name field prefixes the
			// name with "教师姓名 : ".
			assertEquals(search[2] + "-" + search[3], ((TextView) card.findViewById(R.id.tv_teacher_addressname)).getText().toString());
			assertEquals("教师姓名 : " + search[2], ((TextView) card.findViewById(R.id.parent_name)).getText().toString());
		}
	}

	@Test
	public void cardOfAContactWithNoChatAccountCreatesOne() throws Exception {
		Activity office = contacts("office");
		// The last group is expanded so the contact's row is on screen for the tap.
		groups(office).expandGroup(groups(office).getExpandableListAdapter().getGroupCount() - 1);
		AppHost.idle();
		// The server starts with an empty Hxuuid for this contact. Each check in the wait below
		// refetches the book until the server holds a non-empty one after the card opens.
		assertEquals("", chatAccount(office, "孙妈妈"));
		card(office, "孙妈妈");
		AppHost.waitFor(() -> !chatAccount(office, "孙妈妈").isEmpty());
	}

	@Test
	public void textSentInTheChatIsInTheConversation() throws Exception {
		Activity teacher = contacts("teacher");
		// Switches to the colleague list and opens the class group so the colleague's row is
		// shown.
		AppHost.tap(teacher, "同事");
		AppHost.tap(teacher, "中一班(1)");
		Activity card = card(teacher, "张老师");
		card.findViewById(R.id.btn_sendmsg).performClick();
		Activity chat = AppHost.next(card);
		assertEquals(ChatActivity.class, chat.getClass());
		((EditText) chat.findViewById(android.R.id.edit)).setText("明天的公开课在三楼。");
		chat.findViewById(android.R.id.button1).performClick();
		// The sent text must be the last message of the conversation held under the colleague's
		// chat account, and the chat list must show exactly that one message.
		assertEquals("明天的公开课在三楼。", EMChatManager.getInstance().getConversation("hx_teacher2").getLastMessage().getText());
		assertEquals(1, ((ListView) chat.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void callsOpenTheirScreenOnceTheChatIsLoggedIn() throws Exception {
		Activity teacher = contacts("teacher");
		AppHost.tap(teacher, "同事");
		AppHost.tap(teacher, "中一班(1)");
		Activity card = card(teacher, "张老师");
		card.findViewById(R.id.btn_sendvoice).performClick();
		// Each call button asks for confirmation first, and the call screen starts only after it
		// is given.
		confirm();
		assertEquals(VoiceCallActivity.class, AppHost.next(card).getClass());
		card.findViewById(R.id.btn_sendvideo).performClick();
		confirm();
		Activity video = AppHost.next(card);
		assertEquals(VideoCallActivity.class, video.getClass());
		// The video screen's button2 ends the call and finishes the screen.
		video.findViewById(android.R.id.button2).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void callsBeforeTheChatLoginShowNotConnected() throws Exception {
		Activity leader = contacts("leader");
		Activity card = card(leader, "陈主任");
		// This account has not logged into chat, so the confirmed call only shows a toast, and no
		// activity is started.
		card.findViewById(R.id.btn_sendvoice).performClick();
		confirm();
		assertEquals("未连接到聊天服务器", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(card).peekNextStartedActivity());
	}
}
