/*
 * Checks the growth-record screens: the class teacher's per-child record list with picture, video
 * and voice posts and deletion, plus the parent's monthly themes and adaptation record. record()
 * logs in as the teacher, picks a child row and calls loaded(). loaded() refetches that child from
 * the server and waits until the list matches it in count and top entry. send() relies on loaded()
 * returning the refreshed data, whose first entry must be the newest post. The picture and video
 * tests register PostingTest.Media as the "media" content provider before opening the record, so
 * the pickers find the prepared file.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaria.nanyangkindergarten.entity.Chayimiao;
import com.garlaria.nanyangkindergarten.entity.GrowthList;
import com.garlaria.nanyangkindergarten.entity.MonthsPart;
import com.garlaria.nanyangkindergarten.entity.StudentAdapt;
import com.garlaria.nanyangkindergarten.manage.GetChayimisoshuManage;
import com.garlaria.nanyangkindergarten.manage.StudentAdaptManage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.KindergartenServer;

/** 成长寄语 (the class teacher's growth records of a child), 每月主题 and 适应期 (the parent's). */
@RunWith(RobolectricTestRunner.class)
public class GrowthTest {

	/** The class teacher picks the child at this row of 成长寄语's list; answers the child's record screen once loaded. */
	private static Activity record(int row) throws Exception {
		final Activity home = AppHost.login("teacher", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "成长寄语");
		// The children's list is opened as another screen, so the test waits until the home has
		// started it before picking a row.
		AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		AppHost.pick(home, row);
		Activity record = AppHost.next(home);
		loaded(record);
		return record;
	}

	/** Waits until the record screen shows what the server holds for its child now. */
	private static Chayimiao loaded(Activity record) throws InterruptedException {
		AppHost.returnTo(record);
		// The child's id is the sid extra that started the record screen, so the fetch is for the
		// same child the screen shows.
		Chayimiao child = new GetChayimisoshuManage(record, record.getIntent().getStringExtra("sid")).getDataFromServer(null);
		ListView list = (ListView) record.findViewById(R.id.lv);
		// Count alone can match stale data, for example after one entry is deleted and another
		// added. The top entry's id is therefore compared too. An empty list needs only the count.
		AppHost.waitFor(() -> list.getCount() == child.growthAimLists.size() && (list.getCount() == 0
				|| ((GrowthList) list.getItemAtPosition(0)).StudentGrowthIdDes.equals(child.growthAimLists.get(0).StudentGrowthIdDes)));
		return child;
	}

	/** Opens a sender from the record's add popup. */
	private static Activity add(Activity record, String item) {
		record.findViewById(R.id.add).performClick();
		// The add button opens a popup window. The item is tapped inside the latest popup's
		// content view, and the sender is the screen the record starts next.
		AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
		return AppHost.next(record);
	}

	/** Types the words, sends, and answers the record's newest entry once the record shows it. */
	private static GrowthList send(Activity sender, Activity record, String words) throws Exception {
		((EditText) sender.findViewById(R.id.edt_send_pic)).setText(words);
		AppHost.tap(sender, "发送");
		// Waits for the upload toast before reloading, so loaded() fetches data that already
		// includes the new entry.
		AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		GrowthList newest = loaded(record).growthAimLists.get(0);
		// The server lists entries newest first, so the entry at index 0 must carry the typed
		// words as its Title.
		assertEquals(words, newest.Title);
		return newest;
	}

	@Test
	public void teacherPicksAChildFromTheClassAndSeesTheChildsRecord() throws Exception {
		Activity record = record(1);
		assertEquals("赵乐乐", ((TextView) record.findViewById(R.id.item_kid_name)).getText().toString());
		assertEquals("2021-09-30", ((TextView) record.findViewById(R.id.item_kid_bday)).getText().toString());
		assertTrue(AppHost.screen(record).contains("乐乐在音乐课上唱了一首儿歌。"));
		// each of the class's five children opens the record the server holds for it
		Set<String> names = new HashSet<>();
		// Each of the five rows gets a fresh login. The birthday shown must equal the stub
		// server's birthday for the student with the shown name, and five distinct names show that
		// each row opened a different child.
		for (int row = 0; row < 5; row++) {
			Activity other = record(row);
			final TextView name = (TextView) other.findViewById(R.id.item_kid_name);
			// The name fills in after loading, so the wait prevents reading an empty name.
			AppHost.waitFor(() -> name.length() > 0);
			assertEquals(KindergartenServer.instance().find("students", "Name", name.getText().toString()).getString("Birthday"),
					((TextView) other.findViewById(R.id.item_kid_bday)).getText().toString());
			names.add(name.getText().toString());
		}
		assertEquals(5, names.size());
	}

	@Test
	public void pictureRecordWithOnePictureFromTheAlbumAndOneFromTheCamera() throws Exception {
		// A 64 by 48 bitmap is written to a file and handed to PostingTest.Media, which is then
		// registered under the "media" authority for the album to list.
		PostingTest.Media.picture = AppHost.file("DCIM/slide.jpg", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		Robolectric.setupContentProvider(PostingTest.Media.class, "media");
		Activity record = record(0);
		Activity sender = add(record, "发图片");
		GridView pictures = (GridView) sender.findViewById(R.id.gv_imgdata);
		// The last grid cell adds a picture. The first tap leads to a choice where row 1 opens the
		// album, and the later tap leads to the camera.
		shadowOf(pictures).performItemClick(pictures.getCount() - 1);
		AppHost.pick(sender, 1);
		Activity album = AppHost.next(sender);
		shadowOf((GridView) album.findViewById(R.id.gridview)).performItemClick(0);
		AppHost.tap(album, "完成");
		AppHost.returnTo(sender);
		// After the album pick the grid holds the picked picture plus the add cell, making 2.
		// After the photo it holds 3.
		AppHost.waitFor(() -> pictures.getCount() == 2);
		shadowOf(pictures).performItemClick(pictures.getCount() - 1);
		AppHost.takePhoto(sender);
		AppHost.returnTo(sender);
		AppHost.waitFor(() -> pictures.getCount() == 3);

		GrowthList newest = send(sender, record, "小明在滑滑梯。");
		// ResourceTypeId is 1 for this picture post, 2 for the video post and 3 for the voice post
		// below. Both pictures must reach the server and show in the top row's grid.
		assertEquals(1, newest.ResourceTypeId);
		assertEquals(2, newest.res.size());
		assertEquals(2, ((GridView) ((ListView) record.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.gv_pic)).getCount());
	}

	@Test
	public void videoRecordFromThePicker() throws Exception {
		PostingTest.Media.video = AppHost.file("DCIM/run.mp4", null);
		Robolectric.setupContentProvider(PostingTest.Media.class, "media");
		Activity record = record(0);
		Activity sender = add(record, "发视频");
		Activity picker = AppHost.next(sender);
		// Picks the first video in the picker and hands the picker's result back to the sender.
		shadowOf((ListView) picker.findViewById(android.R.id.list)).performItemClick(0);
		AppHost.answer(sender, picker);
		GrowthList newest = send(sender, record, "小明跑步的视频。");
		assertEquals(2, newest.ResourceTypeId);
		// A video entry shows its video_lin area in the top row.
		assertTrue(((ListView) record.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.video_lin).isShown());
	}

	@Test
	public void voiceRecordFromTheRecorder() throws Exception {
		Activity record = record(1);
		Activity sender = AppHost.record(add(record, "发语音"));
		GrowthList newest = send(sender, record, "乐乐讲的故事。");
		assertEquals(3, newest.ResourceTypeId);
		// A voice entry shows its img_file view in the top row.
		assertTrue(((ListView) record.findViewById(R.id.lv)).getChildAt(0).findViewById(R.id.img_file).isShown());
	}

	@Test
	public void deletedRecordIsGoneFromTheRecordAndTheServer() throws Exception {
		Activity record = record(0);
		ListView list = (ListView) record.findViewById(R.id.lv);
		// Notes the top entry's id, opens its operation menu and picks option 0, the delete. After
		// the toast, the refetched list must no longer contain that id.
		String gone = ((GrowthList) list.getItemAtPosition(0)).StudentGrowthIdDes;
		list.getChildAt(0).findViewById(R.id.img_operation).performClick();
		AppHost.pick(record, 0);
		AppHost.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		for (GrowthList left : loaded(record).growthAimLists) {
			assertFalse(gone.equals(left.StudentGrowthIdDes));
		}
	}

	@Test
	public void parentSwitchesSemesterLoadsMorePicksAMonthAndOpensAThemeWithItsAttachment() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "每月主题");
		Activity themes = AppHost.next(home);
		ListView list = (ListView) themes.findViewById(R.id.lv_month_theme);
		AppHost.waitFor(() -> AppHost.screen(themes).contains("我上幼儿园了"));
		// right_click switches to the other semester, whose themes replace the first set.
		themes.findViewById(R.id.right_click).performClick();
		AppHost.waitFor(() -> AppHost.screen(themes).contains("春节见闻"));
		AppHost.tap(themes, "查看更多");
		// Data rows are the adapter count minus header and footer rows. 查看更多 loads more until six
		// are listed.
		AppHost.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
		// Tapping the month 3 filters the six rows down to two.
		AppHost.tap(themes, "3");
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// getItemAtPosition counts header rows, unlike the data-row count computed just above.
		assertEquals(3, ((MonthsPart) list.getItemAtPosition(2)).Month);
		AppHost.tap(themes, "我是环保小卫士");
		Activity theme = AppHost.next(themes);
		assertTrue(AppHost.screen(theme).contains("学会垃圾分类，爱护环境。"));
		theme.findViewById(R.id.img_file).performClick();
		AppHost.waitFor(() -> shadowOf(theme).peekNextStartedActivity() != null);
		// The attachment opens as an ACTION_VIEW intent on a downloaded file whose path ends in
		// .doc.
		Intent open = shadowOf(theme).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().getPath().endsWith(".doc"));
	}

	@Test
	public void parentsAdaptationRecordShowsTheChildsDaysOnEachTab() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		AppHost.tap(home, "功能");
		AppHost.tap(home, "适应期");
		Activity adaptation = AppHost.next(home);
		// The expected days come straight from the server through StudentAdaptManage, and the list
		// must show the same number of rows.
		List<StudentAdapt> days = new StudentAdaptManage(adaptation).getDataFromServer(null);
		ListView list = (ListView) adaptation.findViewById(R.id.lv_data1);
		AppHost.waitFor(() -> list.getCount() == days.size());
		String[] tabs = { "在园表现", "活动参与", "生活习惯" };
		// The functions line up with the tabs by index, each giving the field that tab shows for a
		// day.
		List<Function<StudentAdapt, String>> columns = List.of(day -> day.IntoKinerGarten, day -> day.SingleActivity, day -> day.Drink);
		for (int tab = 0; tab < tabs.length; tab++) {
			AppHost.tap(adaptation, tabs[tab]);
			String shown = AppHost.screen(adaptation);
			for (StudentAdapt day : days) {
				// Each day appears as its DayTime line followed by the tab's field line, each
				// indented by two spaces.
				assertTrue(shown.contains("  " + day.DayTime + "\n  " + columns.get(tab).apply(day) + "\n"));
			}
		}
		assertEquals(5, days.size());
	}
}
