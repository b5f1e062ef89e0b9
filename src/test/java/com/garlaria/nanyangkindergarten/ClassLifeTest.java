/*
 * Checks the 班级时光 feed for the teacher and parent accounts by driving the feed, post and menu
 * screens, then reading the server's state back through the app's manager classes or the stub
 * server. feed() logs in and opens the feed from the 功能 tab. position() finds a post by its
 * content in whichever list the screen has, and tapIn, choose and post build on it to act on that
 * post. Waits on toasts, screen text or list counts cover the asynchronous server answers.
 * opensWithItsFilesGone edits the stub server's record directly and restores it in a finally
 * block.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.entity.ClassTimeNews;
import com.garlaria.nanyangkindergarten.manage.ParentSearchNewCommentManage;
import com.garlaria.nanyangkindergarten.manage.SearchParentCollectManage;
import com.garlaria.nanyangkindergarten.manage.SearchTeacherClassLifesManage;
import com.garlaria.nanyangkindergarten.manage.SearchTeacherCollectManage;
import com.garlaria.nanyangkindergarten.parent.ParentClassTimeDetailActivity;
import com.garlaria.nanyangkindergarten.teacher.ClassTeacherDetailActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** 班级时光: the teacher's and the parent's feeds, posts, comments, praise and favourites. */
@RunWith(RobolectricTestRunner.class)
public class ClassLifeTest {
	/**
	 * The post that most tests act on, matched by its exact content.
	 */
	private static final String COLOURS = "今天我们认识了红色和绿色。";

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		AppHost.waitFor(condition);
	}

	/** Logs in and opens 班级时光 from the 功能 tab, once the feed has arrived. */
	private static Activity feed(String account) throws Exception {
		Activity home = AppHost.login(account, "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "班级时光");
		final Activity feed = AppHost.next(home);
		final ListView list = list(feed);
		// More than two items in the list is taken as the feed having arrived.
		waitFor(() -> list.getCount() > 2);
		return feed;
	}

	private static ListView list(Activity screen) {
		// Feed screens carry lv_data and the favourites screen lv_store_data; lv_data is used
		// whenever it exists.
		return (ListView) screen.findViewById(screen.findViewById(R.id.lv_data) != null ? R.id.lv_data : R.id.lv_store_data);
	}

	/** The position of the post with this text on a feed or favourites list, or -1. */
	private static int position(Activity screen, String content) {
		ListView list = list(screen);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Items of other types are skipped, and content must match exactly.
			if (item instanceof ClassTimeFile && ((ClassTimeFile) item).Content.equals(content)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps a control of a post's row. */
	private static void tapIn(Activity screen, String content, int id) {
		ListView list = list(screen);
		int position = position(screen, content);
		// A fresh row view is built from the adapter for that position instead of a laid-out
		// child, so a post out of view can still be tapped; idle then runs what the click posted.
		list.getAdapter().getView(position, null, list).findViewById(id).performClick();
		AppHost.idle();
	}

	/** Picks the n-th choice of the menu a row's operation control opens. */
	private static void choose(Activity screen, String content, int choice) {
		tapIn(screen, content, R.id.img_operation);
		Activity menu = AppHost.next(screen);
		// Menu choices are indexed from 0. The tests use 0 to collect or uncollect and 1 to
		// delete.
		shadowOf((ListView) menu.findViewById(R.id.iv_half_screenlist)).performItemClick(choice);
		AppHost.answer(screen, menu);
	}

	/** Opens a post from the feed. */
	private static Activity post(Activity feed, String content) {
		shadowOf(list(feed)).performItemClick(position(feed, content));
		return AppHost.next(feed);
	}

	/** Opens a post whose files the server no longer holds, and taps what shows in their place: nothing opens. */
	static void opensWithItsFilesGone(Activity feed, String content, int shown) throws Exception {
		JSONObject held = KindergartenServer.instance().find("classLifes", "Content", content);
		Object files = held.get("Resources");
		// The record's Resources is swapped for an empty array; the finally block puts the
		// original back, even when an assertion fails, so later checks see the files again.
		held.put("Resources", new JSONArray());
		try {
			final Activity post = post(feed, content);
			waitFor(() -> AppHost.screen(post).contains(content));
			post.findViewById(shown).performClick();
			// No started activity means tapping the placeholder opened nothing.
			assertNull(shadowOf(post).getNextStartedActivity());
		} finally {
			held.put("Resources", files);
		}
	}

	private static boolean holds(ClassTimeNews news, String content) {
		for (ClassTimeFile file : news.classtimefilelist) {
			if (file.Content.equals(content)) {
				return true;
			}
		}
		return false;
	}

	private static void comment(Activity post, String text) {
		// The post's operation control is tapped before edit_comment is filled and btn_pl is
		// pressed.
		post.findViewById(R.id.img_operation).performClick();
		((EditText) post.findViewById(R.id.edit_comment)).setText(text);
		post.findViewById(R.id.btn_pl).performClick();
	}

	@Test
	public void teacherPagesThroughTheFeed() throws Exception {
		Activity feed = feed("teacher");
		final ListView list = list(feed);
		// The count is read before 查看更多, so the wait passes only once a further page is appended.
		final int first = list.getCount();
		AppHost.tap(feed, "查看更多");
		waitFor(() -> list.getCount() > first);
	}

	@Test
	public void teacherPraisesAndCollectsAPost() throws Exception {
		final Activity feed = feed("teacher");
		// PraiseCount before the tap; afterwards the server must hold exactly one more.
		int praised = ((ClassTimeFile) list(feed).getItemAtPosition(position(feed, COLOURS))).PraiseCount;
		tapIn(feed, COLOURS, R.id.img_zan);
		waitFor(() -> "已赞!".equals(ShadowToast.getTextOfLatestToast()));
		// Page 1 of the teacher's feed is fetched anew; if the post is not on it, nothing is
		// asserted.
		for (ClassTimeFile file : new SearchTeacherClassLifesManage(feed, 1).getDataFromServer(null).classtimefilelist) {
			if (file.Content.equals(COLOURS)) {
				assertEquals(praised + 1, file.PraiseCount);
			}
		}
		choose(feed, COLOURS, 0);
		// Collecting is checked in the teacher's favourites as the server returns them.
		waitFor(() -> holds(new SearchTeacherCollectManage(feed, 1).getDataFromServer(null), COLOURS));
	}

	@Test
	public void teacherDeletesOneOfItsPosts() throws Exception {
		final Activity feed = feed("teacher");
		String tree = "明天是植树节，请给孩子带一个小花盆。";
		choose(feed, tree, 1);
		waitFor(() -> position(feed, tree) < 0);
		// Beyond the list dropping the row, the server's first page must no longer hold the post.
		assertFalse(holds(new SearchTeacherClassLifesManage(feed, 1).getDataFromServer(null), tree));
	}

	@Test
	public void teacherOpensAPostWithPicturesAndOneWithADocument() throws Exception {
		Activity feed = feed("teacher");
		final Activity pictures = post(feed, "今天的户外活动，孩子们玩得很开心。");
		final GridView grid = (GridView) pictures.findViewById(R.id.gv_pic);
		waitFor(() -> grid.getCount() == 2);
		final Activity document = post(feed, "本周安全教育活动安排，请家长查看附件。");
		waitFor(() -> document.findViewById(R.id.img_file).isShown());
		document.findViewById(R.id.img_file).performClick();
		waitFor(() -> shadowOf(document).peekNextStartedActivity() != null);
		// The document is opened with an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(document).getNextStartedActivity().getAction());
	}

	@Test
	public void postsWhoseFilesAreGoneOpenWithNothingToOpen() throws Exception {
		// Both accounts check the same two posts, so the restore in opensWithItsFilesGone is what
		// lets the second pass find the files again.
		for (String account : new String[] { "teacher", "parent" }) {
			Activity feed = feed(account);
			opensWithItsFilesGone(feed, "本周安全教育活动安排，请家长查看附件。", R.id.img_file);
			opensWithItsFilesGone(feed, "小朋友们一起表演了手指操。", R.id.video_lin);
		}
	}

	@Test
	public void teacherCommentsAndAnswersAParentsComment() throws Exception {
		Activity feed = feed("teacher");
		final Activity post = post(feed, COLOURS);
		// The teacher's post opens in ClassTeacherDetailActivity, and the parent's in
		// ParentClassTimeDetailActivity, as checked below.
		assertEquals(ClassTeacherDetailActivity.class, post.getClass());
		final ListView comments = (ListView) post.findViewById(R.id.lv_replay);
		waitFor(() -> comments.getCount() > 0);
		comment(post, "欢迎家长在家里一起玩颜色游戏。");
		waitFor(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> AppHost.screen(post).contains("欢迎家长在家里一起玩颜色游戏。"));
		// Tapping the parent's comment line selects it for an answer, which goes through
		// edit_replay and btn_replay.
		AppHost.tap(post, "评论 : 颜色卡片可以在家里继续练习吗？");
		((EditText) post.findViewById(R.id.edit_replay)).setText("可以的，卡片明天发给大家。");
		post.findViewById(R.id.btn_replay).performClick();
		waitFor(() -> "回复成功!".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> AppHost.screen(post).contains("可以的，卡片明天发给大家。"));
	}

	@Test
	public void parentPraisesAndCommentsAndTheTeacherSeesTheCommentAmongNewComments() throws Exception {
		Activity feed = feed("parent");
		tapIn(feed, COLOURS, R.id.img_zan);
		waitFor(() -> "已赞!".equals(ShadowToast.getTextOfLatestToast()));
		final Activity post = post(feed, COLOURS);
		assertEquals(ParentClassTimeDetailActivity.class, post.getClass());
		comment(post, "孩子回家把红色的东西都找出来了。");
		waitFor(() -> AppHost.screen(post).contains("孩子回家把红色的东西都找出来了。"));

		Activity teachers = feed("teacher");
		// The teacher's feed shows the newmsg banner once the parent's comment exists; its own
		// text is tapped to open the new comments.
		waitFor(() -> teachers.findViewById(R.id.newmsg).isShown());
		AppHost.tap(teachers, ((android.widget.TextView) teachers.findViewById(R.id.newmsg)).getText().toString());
		final Activity news = AppHost.next(teachers);
		waitFor(() -> AppHost.screen(news).contains("孩子回家把红色的东西都找出来了。"));
	}

	@Test
	public void parentCollectsAPostFindsItInItsFavouritesAndUncollectsItThere() throws Exception {
		final Activity feed = feed("parent");
		choose(feed, COLOURS, 0);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHost.tap(feed, "收藏夹");
		final Activity favourites = AppHost.next(feed);
		waitFor(() -> position(favourites, COLOURS) >= 0);
		choose(favourites, COLOURS, 0);
		waitFor(() -> position(favourites, COLOURS) < 0);
		assertFalse(holds(new SearchParentCollectManage(favourites, 1).getDataFromServer(null), COLOURS));
	}

	@Test
	public void parentSeesTheTeachersAnswerInItsNewRepliesWhichAreThenRead() throws Exception {
		final Activity feed = feed("parent");
		final View banner = feed.findViewById(R.id.newmsg);
		waitFor(banner::isShown);
		AppHost.tap(feed, ((android.widget.TextView) banner).getText().toString());
		final Activity news = AppHost.next(feed);
		waitFor(() -> AppHost.screen(news).contains("谢谢家长的支持，下周还有户外活动。"));
		// Once the replies are shown, the parent's new-comment list on the server must become
		// empty, so a fresh feed hides the banner.
		waitFor(() -> new ParentSearchNewCommentManage(news, 1).getDataFromServer(null).newCommentsParts.isEmpty());
		assertTrue(feed("parent").findViewById(R.id.newmsg).getVisibility() != View.VISIBLE);
	}
}
