/*
 * Checks what the app keeps on the device: the parent's album, filed by kind through AlbumDB, and
 * the person table behind DBManager. The album test writes a video row and a voice row through
 * AlbumDB.SetValus before opening the album. kind() then taps a kind and joins the From field of
 * every listed row, so each kind's rows can be checked by where they came from. The person test
 * adds two people, updates one, deletes the other and reads back what is left.
 */
package com.garlaria.nanyangkindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.garlaria.nanyangkindergarten.db.Album;
import com.garlaria.nanyangkindergarten.db.AlbumDB;
import com.garlaria.nanyangkindergarten.db.DBManager;
import com.garlaria.nanyangkindergarten.db.Person;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the app keeps on the device: the parent's album by kind, and the person database; the ranking page. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

	/**
	 * File name and From both come from the argument, so kind() shows which insert a listed row
	 * came from. The other fields are fixed.
	 */
	private static Album album(String from) {
		Album album = new Album();
		album.setFileName(from + ".file");
		album.setLastChangedDate("2026-12-01");
		album.setFrom(from);
		album.setUser("user");
		return album;
	}

	/** Where the rows of one of the album's kinds came from. */
	private static String kind(Activity albums, String kind) {
		AppHost.tap(albums, kind);
		// Each kind opens its own screen, and its list is read from the screen started next.
		ListView rows = (ListView) AppHost.next(albums).findViewById(R.id.lv_Albumlist);
		StringBuilder from = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			from.append(((Album) rows.getItemAtPosition(i)).getFrom()).append(' ');
		}
		// Trimming drops the trailing space, so one row yields just its From and no rows yield an
		// empty string.
		return from.toString().trim();
	}

	@Test
	public void parentsAlbumListsItsPicturesVideosAndVoiceByKind() throws Exception {
		Activity home = AppHost.login("parent", "123456");
		new AlbumDB().SetValus(home, AlbumDB.CONTENT_URI_VID, album("多彩生活"));
		new AlbumDB().SetValus(home, AlbumDB.CONTENT_URI_MUS, album("成长寄语"));
		AppHost.tap(home, "功能");
		AppHost.tap(home, "我的相簿");
		Activity albums = AppHost.next(home);
		// The picture kind holds no row written by this test, so its expected source is data that
		// was already there.
		assertEquals("班级时光", kind(albums, "图片"));
		assertEquals("多彩生活", kind(albums, "视频"));
		assertEquals("成长寄语", kind(albums, "语音"));

		AppHost.tap(home, "活跃排行");
		// The ranking screen's text must end right after its own title line.
		assertTrue(AppHost.screen(AppHost.next(home)).endsWith("活跃排行\n"));
	}

	@Test
	public void personsAreAddedUpdatedListedAndDeleted() {
		DBManager persons = new DBManager(RuntimeEnvironment.getApplication());
		Person ann = new Person();
		ann.name = "安安";
		ann.info = "小一班";
		ann.img = "a.png";
		Person bo = new Person();
		bo.name = "博博";
		persons.add(Arrays.asList(ann, bo));
		// img is changed after the add, so reading "b.png" back shows that updateAge wrote the
		// change. Deleting the second person leaves exactly one row.
		ann.img = "b.png";
		persons.updateAge(ann);
		persons.deleteOldPerson(bo);
		List<Person> left = persons.query();
		assertEquals(1, left.size());
		assertEquals("小一班", left.get(0).info);
		assertEquals("b.png", left.get(0).img);
		persons.closeDB();
	}
}
