/*
 * End-to-end Robolectric tests that post text, pictures, a video and a voice recording to 班级时光
 * from the feed's drawer, then read each post back from the server and from a freshly opened feed
 * or post detail. The helpers chain in order: drawer() reaches the feed with its drawer open,
 * sender() taps a drawer item and waits in ready(), describe() fills in the module, keywords and
 * words, send() waits for the upload toast, and newest() or postDetail() reads the result. Media
 * answers the app's media queries with one file each, so its static file must be set and the
 * provider registered before the sender opens.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garlaria.nanyangkindergarten.entity.ClassTimeFile;
import com.garlaria.nanyangkindergarten.manage.SearchTeacherClassLifesManage;
import com.garlaria.nanyangkindergarten.picture.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Posting to 班级时光 from the feed's drawer. */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	/** The device's media: the pictures and videos its store lists. */
	public static class Media extends ContentProvider {
		/**
		 * Path read by every picture query; a picture query made while it is null fails inside
		 * query.
		 */
		static File picture;
		/**
		 * Path read by every video query; it must be set before any video query for the same
		 * reason.
		 */
		static File video;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Picks the kind of media from the URI alone, so any URI whose path contains "video"
			// gets the video row and every other URI gets the picture row.
			boolean videos = uri.getPath().contains("video");
			// Video rows carry a duration column beside the path, because MediaStore video queries
			// ask for it; picture rows carry only the path.
			MatrixCursor cursor = new MatrixCursor(videos ? new String[] { MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION }
					: new String[] { MediaStore.MediaColumns.DATA });
			// Exactly one row per query, so a picker built on this cursor shows a single entry at
			// position 0; 12000 is the video's duration in milliseconds.
			cursor.addRow(videos ? new Object[] { video.getPath(), 12000 } : new Object[] { picture.getPath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Delegates so that lambdas in this class read shorter; the polling itself is AppHost's.
		AppHost.waitFor(condition);
	}

	/** The class teacher's 班级时光 feed with its drawer open. */
	private static Activity drawer() throws Exception {
		// Each call logs in again, so every test starts from the teacher's home screen rather than
		// from earlier state.
		Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "班级时光");
		Activity feed = AppHost.next(home);
		// Tapping "···" on the feed opens the drawer that holds the sender items.
		AppHost.tap(feed, "···");
		return feed;
	}

	/** Opens a sender from the drawer and waits for its modules and keywords. */
	private static Activity sender(String item) throws Exception {
		Activity feed = drawer();
		AppHost.tap(feed, item);
		// The sender is the next activity started by the feed, and it is returned only after its
		// loading dialog has closed.
		return ready(AppHost.next(feed));
	}

	/** A sender once its loading dialog has closed on the modules and keywords. */
	static Activity ready(Activity sender) throws InterruptedException {
		// Polls until the most recent dialog is no longer showing, which is the sign that the
		// modules and keywords have loaded.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return sender;
	}

	/** Picks the first module, two keywords and types the words. */
	static void describe(Activity sender, String words) {
		AppHost.tap(sender, "模板");
		// Index 0 of the picker is the first module offered.
		AppHost.pick(sender, 0);
		AppHost.tap(sender, "关键字");
		Activity keywords = AppHost.next(sender);
		ListView list = (ListView) keywords.findViewById(R.id.key_word_list);
		// Clicking rows 0 and 1 selects two keywords before they are saved back to the sender.
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		AppHost.tap(keywords, "保存");
		// Hands the keyword screen's result back to the sender, which must happen before the words
		// are set so that they land on the described sender.
		AppHost.answer(sender, keywords);
		((EditText) sender.findViewById(R.id.edt_send_pic)).setText(words);
	}

	private static void send(Activity sender) throws InterruptedException {
		AppHost.tap(sender, "发送");
		// Waits on the toast text, not on the activity finishing, because the upload runs off the
		// main thread.
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The newest post of the teacher's class, as the server holds it. */
	private static ClassTimeFile newest(Activity activity) {
		// Fetches page 1 synchronously and takes element 0, so an empty list throws
		// IndexOutOfBoundsException instead of returning null.
		return new SearchTeacherClassLifesManage(activity, 1).getDataFromServer(null).classtimefilelist.get(0);
	}

	@Test
	public void textPostWithAModuleAndTwoKeywordsIsFirstInBothFeeds() throws Exception {
		Activity sender = sender("发文字");
		describe(sender, "今天我们学会了折纸飞机。");
		send(sender);
		ClassTimeFile post = newest(sender);
		assertEquals("今天我们学会了折纸飞机。", post.Content);

		Activity home = AppHost.login("parent", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "班级时光");
		Activity feed = AppHost.next(home);
		final ListView list = (ListView) feed.findViewById(R.id.lv_data);
		// Waits for more than two rows and then reads position 1: in this feed the newest post
		// sits at position 1, as the assertion on the parent's view shows.
		waitFor(() -> list.getCount() > 2);
		assertEquals("今天我们学会了折纸飞机。", ((ClassTimeFile) list.getItemAtPosition(1)).Content);
	}

	@Test
	public void textPostWithoutAModuleOrWordsGetsTheWarningAndIsNotStored() throws Exception {
		Activity sender = sender("发文字");
		// The server's count is read before any attempt, so the final assertion proves that both
		// refused sends stored nothing.
		int before = new SearchTeacherClassLifesManage(sender, 1).getDataFromServer(null).TotalItemCount;
		((EditText) sender.findViewById(R.id.edt_send_pic)).setText("没有选模板。");
		AppHost.tap(sender, "发送");
		// With words typed but no module chosen, the module check fires first.
		assertEquals("请选择模板!", ShadowToast.getTextOfLatestToast());
		// Choosing a module and keywords with empty words moves the refusal on to the description
		// check.
		describe(sender, "");
		AppHost.tap(sender, "发送");
		assertEquals("请输入描述!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, new SearchTeacherClassLifesManage(sender, 1).getDataFromServer(null).TotalItemCount);
	}

	@Test
	public void picturePostFromTheAlbumAndTheCameraOneBeautifiedShowsBothInItsDetail() throws Exception {
		// A 64×48 bitmap written under DCIM becomes the one picture that Media lists.
		Media.picture = AppHost.file("DCIM/garden.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		// The authority "media" is MediaStore's, so the app's MediaStore queries reach Media.
		Robolectric.setupContentProvider(Media.class, "media");
		final Activity sender = sender("发图片");
		final GridView pictures = (GridView) sender.findViewById(R.id.gv_imgdata);
		// The last grid cell opens the source chooser; one chosen picture brings the count to 2,
		// so the grid holds the pictures plus that trailing cell.
		shadowOf(pictures).performItemClick(pictures.getCount() - 1);
		// Choice 1 is the album and choice 0, further down, is the camera; the same chooser serves
		// both.
		AppHost.pick(sender, 1);
		Activity album = AppHost.next(sender);
		shadowOf((GridView) album.findViewById(R.id.gridview)).performItemClick(0);
		AppHost.tap(album, "完成");
		AppHost.returnTo(sender);
		waitFor(() -> pictures.getCount() == 2);

		shadowOf(pictures).performItemClick(pictures.getCount() - 1);
		AppHost.pick(sender, 0);
		Intent camera = shadowOf(sender).getNextStartedActivityForResult().intent;
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Cuts the external-storage prefix off the camera's output path, giving the same relative
		// form as "DCIM/garden.jpg", and writes a 48×64 bitmap there as the shot.
		AppHost.file(shot.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()),
				Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
		// Delivering RESULT_OK for the captured intent makes the sender pick up the written shot
		// as a third cell.
		shadowOf(sender).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.returnTo(sender);
		waitFor(() -> pictures.getCount() == 3);

		// Opens the second cell, and option 1 of its chooser leads through crop to beautify.
		shadowOf(pictures).performItemClick(1);
		AppHost.pick(sender, 1);
		Activity crop = AppHost.next(sender);
		crop.findViewById(R.id.next_step).performClick();
		Activity beautify = AppHost.next(crop);
		AppHost.tap(beautify, "黑白");
		// where the picture can't be written, 完成 stays
		String folder = FileUtils.SDPATH;
		FileUtils.SDPATH = Media.picture.getPath() + "/";
		AppHost.tap(beautify, "完成");
		// Restored before the retry, so the second 完成 saves into the real folder and can finish.
		FileUtils.SDPATH = folder;
		assertFalse(beautify.isFinishing());
		AppHost.tap(beautify, "完成");
		AppHost.answer(crop, beautify);
		AppHost.answer(sender, crop);
		AppHost.returnTo(sender);
		// Beautifying replaces the picture in place, so the count stays at 3.
		waitFor(() -> pictures.getCount() == 3);

		describe(sender, "孩子们画的画。");
		send(sender);
		ClassTimeFile post = newest(sender);
		assertEquals("孩子们画的画。", post.Content);
		// Two resources, one from the album and one from the camera; the trailing cell is not
		// sent.
		assertEquals(2, post.classResourcePartsList.size());

		final Activity detail = postDetail();
		final GridView shown = (GridView) detail.findViewById(R.id.gv_pic);
		// The detail screen loads its pictures asynchronously, hence the wait on the grid count.
		waitFor(() -> shown.getCount() == 2);
	}

	@Test
	public void videoFromThePickerIsPostedAndOpensFromItsPost() throws Exception {
		Media.video = AppHost.file("DCIM/play.mp4", null);
		Robolectric.setupContentProvider(Media.class, "media");
		Activity sender = sender("发视频");
		Activity picker = AppHost.next(sender);
		// Picks row 0, the single video that Media lists.
		shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(0);
		AppHost.answer(sender, picker);
		describe(sender, "户外游戏的视频。");
		send(sender);
		assertEquals(1, newest(sender).classResourcePartsList.size());

		Activity detail = postDetail();
		// The video area becomes visible only after the detail has loaded the post.
		waitFor(() -> detail.findViewById(R.id.video_lin).isShown());
		detail.findViewById(R.id.video_lin).performClick();
		// Clicking the video area starts an ACTION_VIEW intent instead of playing inside the app.
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void voiceRecordedIsPostedAndOpensFromItsPost() throws Exception {
		Activity recorder = sender("发语音");
		// The recorder hands over a sender screen, which also loads modules and keywords and so
		// needs ready().
		Activity sender = ready(AppHost.record(recorder));
		describe(sender, "孩子们唱的儿歌。");
		send(sender);
		assertEquals(1, newest(sender).classResourcePartsList.size());

		Activity detail = postDetail();
		waitFor(() -> detail.findViewById(R.id.img_file).isShown());
		detail.findViewById(R.id.img_file).performClick();
		// audio is streamed by its URL, whatever the post's module
		assertEquals("audio/x-mpeg", shadowOf(detail).getNextStartedActivity().getType());
	}

	/** Opens the newest post of a freshly opened feed. */
	private static Activity postDetail() throws Exception {
		// Logs in again so that the feed is freshly loaded and includes the post just sent.
		Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "班级时光");
		final Activity feed = AppHost.next(home);
		final ListView list = (ListView) feed.findViewById(R.id.lv_data);
		waitFor(() -> list.getCount() > 2);
		// Position 1 is the newest post, as in the feed check of the text test.
		shadowOf(list).performItemClick(1);
		return AppHost.next(feed);
	}

	@Test
	public void drawersFavouritesOpenTheCollectedPostsAndAFilterClosesIt() throws Exception {
		Activity feed = drawer();
		AppHost.tap(feed, "收藏箱");
		final Activity favourites = AppHost.next(feed);
		// Waits for the text of a collected post, since favourites load asynchronously.
		waitFor(() -> AppHost.screen(favourites).contains("本周安全教育活动安排，请家长查看附件。"));
		// Reopens the drawer on the feed, which stays underneath the favourites screen.
		AppHost.tap(feed, "···");
		DrawerLayout drawer = (DrawerLayout) feed.findViewById(R.id.id_drawerLayout);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		AppHost.tap(feed, "老师");
		// A filter item such as "老师" closes the drawer as it is applied.
		assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
	}
}
