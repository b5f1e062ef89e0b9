/*
 * Checks 多彩生活 entries by logging in, opening the feed from the 功能 tab, and driving its drawer,
 * sender screens, tip box and operation menu. PostingTest.ready is called after each step that
 * loads a list. Entries are found by their Title in lv_dcsh_data, and whether other accounts see
 * an entry is checked by opening fresh feeds for them. The paging test adds ten drafts through
 * AddDCSHFileManage and, in a finally block, deletes them by ids read from the stub server.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garlaria.nanyangkindergarten.entity.DuoCaiShengHuoDetails;
import com.garlaria.nanyangkindergarten.manage.AddDCSHFileManage;
import com.garlaria.nanyangkindergarten.manage.DCSHLifeDeleteManage;
import com.garlaria.nanyangkindergarten.teacher.DraftBoxActivity;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** 多彩生活: posting as a draft or published, the draft box, the drawer's filters, collecting and deleting. */
@RunWith(RobolectricTestRunner.class)
public class ColourfulLifeTest {

	/** The user's 多彩生活 feed, from the home's 功能 tab, once loaded. */
	private static Activity feed(String account) throws Exception {
		Activity home = AppHost.login(account, "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "多彩生活");
		return PostingTest.ready(AppHost.next(home));
	}

	/** Taps an item of the feed's drawer and answers the screen it opens, if any. */
	private static Activity drawer(Activity feed, String item) throws Exception {
		AppHost.tap(feed, "···");
		AppHost.tap(feed, item);
		// If the drawer item starts no screen, it filters the feed in place and the feed itself is
		// waited on; otherwise the started screen is.
		return shadowOf(feed).peekNextStartedActivity() == null ? PostingTest.ready(feed) : PostingTest.ready(AppHost.next(feed));
	}

	/** 发送, then the tip box's choice (保存至草稿箱 or 发布), and the sender's answer. */
	private static void save(Activity sender, String choice) throws Exception {
		// The toast is reset so the wait below cannot pass on an earlier 上传成功.
		ShadowToast.reset();
		AppHost.tap(sender, "发送");
		Activity tip = AppHost.next(sender);
		AppHost.tap(tip, choice);
		AppHost.answer(sender, tip);
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The position of the entry with these words in the screen's list, or -1. */
	private static int find(Activity screen, String words) {
		ListView list = (ListView) screen.findViewById(R.id.lv_dcsh_data);
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// Items of other types are skipped, and the title must match exactly.
			if (item instanceof DuoCaiShengHuoDetails && words.equals(((DuoCaiShengHuoDetails) item).Title)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean shows(Activity screen, String words) {
		return find(screen, words) >= 0;
	}

	/** Taps the operation button of the entry with these words and picks the menu's row. */
	private static void operate(Activity feed, String words, int row) throws Exception {
		ListView list = (ListView) feed.findViewById(R.id.lv_dcsh_data);
		int position = find(feed, words);
		// setSelection brings the entry into view, and 100 ms of main-looper time lets the list
		// lay it out; the child index is the position minus the first visible position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.img_operation).performClick();
		// Row 0 of the menu collects or uncollects, and row 1 deletes, as the tests below use it.
		AppHost.pick(feed, row);
		PostingTest.ready(feed);
	}

	@Test
	public void draftToTwoPickedParentsIsEditedInTheDraftBoxThenPublishedToThemAlone() throws Exception {
		Activity feed = feed("teacher");
		Activity sender = drawer(feed, "发文字");
		PostingTest.describe(sender, "带孩子认识秋天的树叶");
		// with no parent picked, 发送 only warns
		AppHost.tap(sender, "发送");
		assertEquals("未选择联系人!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sender).peekNextStartedActivity());
		AppHost.tap(sender, "发给家长");
		Activity parents = AppHost.next(sender);
		AppHost.tap(parents, "李小明");
		AppHost.tap(parents, "赵乐乐");
		// The add button's text carries the count of picked parents, here two.
		AppHost.tap(parents, "(2)添加");
		AppHost.answer(sender, parents);
		save(sender, "保存至草稿箱");
		// A draft must not reach a picked parent's feed.
		assertFalse(shows(feed("parent"), "带孩子认识秋天的树叶"));

		Activity drafts = drawer(feed("teacher"), "草稿箱");
		AppHost.tap(drafts, "带孩子认识秋天的树叶");
		Activity edit = PostingTest.ready(AppHost.next(drafts));
		((EditText) edit.findViewById(R.id.edt_send_pic)).setText("带孩子认识秋天的树叶，捡回了三种颜色。");
		save(edit, "发布");

		// The published edit must reach both picked parents and not a third account, and it must
		// have left the draft box.
		assertTrue(shows(feed("parent"), "带孩子认识秋天的树叶，捡回了三种颜色。"));
		assertTrue(shows(feed("parent2"), "带孩子认识秋天的树叶，捡回了三种颜色。"));
		assertFalse(shows(feed("parent3"), "带孩子认识秋天的树叶，捡回了三种颜色。"));
		assertFalse(shows(drawer(feed("teacher"), "草稿箱"), "带孩子认识秋天的树叶"));
	}

	@Test
	public void draftBoxPagedOnThenReturnedToListsEachDraftOnce() throws Exception {
		Activity feed = feed("teacher");
		// with the seed's draft, eleven: one more than a page
		for (int i = 1; i <= 10; i++) {
			// Each added draft must be answered with "0".
			assertEquals("0", new AddDCSHFileManage(feed, 1, "2,", "草稿" + i, 0, "", "1", "", "0", 0).getDataFromServer(null));
		}
		try {
			final Activity drafts = drawer(feed, "草稿箱");
			// the list's 查看更多
			((DraftBoxActivity) drafts).onLoadMore();
			// After the second page, the list must hold both an added draft and the seed's draft.
			AppHost.waitFor(() -> shows(drafts, "草稿1") && shows(drafts, "下周家长开放日的安排。"));
			AppHost.returnTo(drafts);
			PostingTest.ready(drafts);
			ListView list = (ListView) drafts.findViewById(R.id.lv_dcsh_data);
			Set<String> listed = new HashSet<>();
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				// add returns false for an id already seen, so any entry listed twice after the
				// return fails here.
				assertTrue(!(item instanceof DuoCaiShengHuoDetails) || listed.add(((DuoCaiShengHuoDetails) item).LiveFusionIdDes));
			}
		} finally {
			for (int i = 1; i <= 10; i++) {
				// Drafts are found in the stub server by their content and deleted through the
				// app's manager, so other tests see only the seed's draft.
				String id = KindergartenServer.instance().find("lives", "PContent", "草稿" + i).getString("LiveFusionIdDes");
				new DCSHLifeDeleteManage(feed, id).getDataFromServer(null);
			}
		}
	}

	@Test
	public void parentsPublicPictureEntryShowsUnderTheTeachersParentsFilter() throws Exception {
		PostingTest.Media.picture = AppHost.file("DCIM/leaves.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// A 64 by 48 bitmap file is served through PostingTest.Media, registered as the media
		// content provider, so the album has a picture to pick.
		Robolectric.setupContentProvider(PostingTest.Media.class, "media");
		Activity sender = drawer(feed("parent2"), "发图片");
		GridView pictures = (GridView) sender.findViewById(R.id.gv_imgdata);
		// The grid's last cell opens a menu whose row 1 starts the album.
		shadowOf(pictures).performItemClick(pictures.getCount() - 1);
		AppHost.pick(sender, 1);
		Activity album = AppHost.next(sender);
		shadowOf((GridView) album.findViewById(R.id.gridview)).performItemClick(0);
		AppHost.tap(album, "完成");
		AppHost.returnTo(sender);
		AppHost.tap(sender, "是否公开");
		AppHost.pick(sender, 1);
		((EditText) sender.findViewById(R.id.edt_send_pic)).setText("乐乐在家里做的树叶画。");
		save(sender, "发布");

		Activity teachers = feed("teacher");
		// The 家长 filter applies in place on the teacher's feed, so it excludes the teacher's own
		// entry.
		drawer(teachers, "家长");
		ListView list = (ListView) teachers.findViewById(R.id.lv_dcsh_data);
		DuoCaiShengHuoDetails entry = (DuoCaiShengHuoDetails) list.getItemAtPosition(find(teachers, "乐乐在家里做的树叶画。"));
		// The entry carries exactly one resource, the picture picked.
		assertEquals(1, entry.DuoCaiShengHuoResourceList.size());
		assertFalse(shows(teachers, "今天的户外游戏，孩子们玩得很开心。"));
		assertTrue(shows(feed("parent"), "乐乐在家里做的树叶画。"));
	}

	@Test
	public void collectedEntryShowsUnderFavouritesUntilUncollected() throws Exception {
		Activity feed = feed("teacher");
		// Row 0 collects; 收藏箱 then shows only collected entries, and row 0 again uncollects, so
		// the entry leaves that list.
		operate(feed, "周末和乐乐一起去公园看花。", 0);
		drawer(feed, "收藏箱");
		assertTrue(shows(feed, "周末和乐乐一起去公园看花。"));
		assertFalse(shows(feed, "今天的户外游戏，孩子们玩得很开心。"));
		operate(feed, "周末和乐乐一起去公园看花。", 0);
		assertFalse(shows(feed, "周末和乐乐一起去公园看花。"));
	}

	@Test
	public void teacherDeletesOwnEntryAndItIsGoneFromEveryList() throws Exception {
		Activity feed = feed("teacher");
		// Row 1 deletes; the entry must then be missing from the teacher's feed and from a
		// parent's.
		operate(feed, "今天的户外游戏，孩子们玩得很开心。", 1);
		assertFalse(shows(feed, "今天的户外游戏，孩子们玩得很开心。"));
		assertFalse(shows(feed("parent"), "今天的户外游戏，孩子们玩得很开心。"));
	}
}
