/*
 * Robolectric tests of the firmware row store, the daily cache refresh and the offline behaviour
 * of the screens, each run after setUp has called server(). item() writes FSFDItem rows straight
 * into the store so each test starts from known rows. The store test reads those rows back through
 * FSFDDbUtils. The other two tests drive the activities and the service, and check the recorded
 * requests() and the rows the lists show.
 */
package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDStartService;
import com.fenvitro.cybevan.MainListOffline;
import com.renvavo.cybevan.SameROMType;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Saves a SAMSUNG Galaxy_S7 row with the given id, date and favourite flag (1 favourite, 0
	 * not, as the assertions read them) and returns the saved object, so a later save() or
	 * delete() on it acts on that same row.
	 */
	private static FSFDItem item(String id, String date, int favourite) {
		FSFDItem item = new FSFDItem(id, "SAMSUNG firmware " + id, "", "SAMSUNG", "Galaxy_S7", "SM-G930F", "", "",
				"", "", "Nougat", "Stock", "", "10", date);
		item.is_favorite = favourite;
		item.save();
		return item;
	}

	@Test
	public void storeKeepsFavouritesAndCachedRowsNewestFirst() {
		// The dates make 4 the newest favourite (4 before 3) and 2 the newest row overall, dated
		// 2017, so 2 leads both the cached list and getAll.
		item("1", "2016-01-01", 0);
		FSFDItem newer = item("2", "2017-01-01", 0);
		item("3", "2015-01-01", 1);
		FSFDItem favourite = item("4", "2016-06-01", 1);

		assertEquals("4", FSFDDbUtils.getAllFavorite().get(0).bvId);
		assertEquals(2, FSFDDbUtils.getAllFavorite().size());
		assertEquals("2", FSFDDbUtils.getAllCached().get(0).bvId);
		assertEquals("2", FSFDDbUtils.getAll().get(0).bvId);
		assertEquals(1, FSFDDbUtils.getFavoriteFilmItemById("4").size());
		assertTrue(FSFDDbUtils.getFavoriteFilmItemById("2").isEmpty());

		// saving again updates the row it was read from
		FSFDItem read = FSFDDbUtils.getFilmItemById("2").get(0);
		read.is_favorite = 1;
		read.save();
		// Still one row with id 2 after the second save, and it is now a favourite, so the save
		// updated the row instead of inserting a copy.
		assertEquals(1, FSFDDbUtils.getFilmItemById("2").size());
		assertEquals(1, FSFDDbUtils.getFavoriteFilmItemById("2").size());
		// newer is the object item() returned, not the copy read back, yet its save writes the
		// same row.
		newer.title = "changed";
		newer.save();
		assertEquals("changed", FSFDDbUtils.getFilmItemById("2").get(0).title);

		favourite.delete();
		assertTrue(FSFDDbUtils.getFilmItemById("4").isEmpty());
		// Rows 1, 2 and 3 remain after the delete.
		assertEquals(3, FSFDDbUtils.getAll().size());
	}

	/**
	 * Counts only recorded requests that end in phone_listall.php, so a list call with a query
	 * string after the name is not counted.
	 */
	private static int dailyDownloads() {
		int count = 0;
		for (String request : requests()) {
			if (request.endsWith("phone_listall.php")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void dailyUpdateReplacesTheCacheOnceADayAndKeepsFavourites() {
		// Row 999 is an old cached row and 998 an old favourite: the refresh must drop the first
		// and keep the second.
		item("999", "2014-01-01", 0);
		item("998", "2014-01-01", 1);
		// Uses the service intent the main screen started, so the service runs exactly as the app
		// asked for it.
		Intent started = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService();
		// Read before the run, so the check below proves exactly one new full download.
		int before = dailyDownloads();
		Robolectric.buildService(FSFDStartService.class, started).create().startCommand(0, 1);
		waitFor("the cache to be replaced", () -> FSFDDbUtils.getAllCached().size() == 60);
		assertTrue(FSFDDbUtils.getFilmItemById("999").isEmpty());
		assertEquals(1, FSFDDbUtils.getFavoriteFilmItemById("998").size());
		assertEquals(before + 1, dailyDownloads());

		// A second start with the same intent must stop itself without another full download, so
		// the count stays at before + 1.
		FSFDStartService again = Robolectric.buildService(FSFDStartService.class, started).create().startCommand(0, 1).get();
		waitFor("the second run", () -> shadowOf(again).isStoppedBySelf());
		assertEquals(before + 1, dailyDownloads());
	}

	/**
	 * Opens a screen, checks that it hands over to MainListOffline and is finishing, and returns
	 * it so its lists can still be checked.
	 */
	private static Activity assertGoesOffline(Class<? extends Activity> screen, Intent intent) {
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		assertEquals(MainListOffline.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void withoutNetworkScreensOpenTheOfflineScreenAndListsShowTheCache() {
		item("1", "2016-01-01", 0);
		item("2", "2017-01-01", 0);
		setOnline(false);
		assertGoesOffline(MainActivity.class, null);
		assertGoesOffline(FSFDFavorite.class, null);
		GridView newest = tabList(assertGoesOffline(MoiNhat.class, null), 0);
		FSFDDetail detail = (FSFDDetail) assertGoesOffline(FSFDDetail.class, new Intent().putExtra("VIDEO_SEARCH_URL", "x")
				.putExtra("VIDEO_OBJECT", FSFDDbUtils.getAll().get(0)));
		// Adds the same-ROM fragment to the detail screen for the newest row.
		// executePendingTransactions makes its view exist before getView() is read for the list
		// array.
		SameROMType sameRomType = new SameROMType(detail, FSFDDbUtils.getAll().get(0));
		detail.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sameRomType).commit();
		detail.getSupportFragmentManager().executePendingTransactions();

		Activity offline = Robolectric.buildActivity(MainListOffline.class).setup().get();
		// While offline, the tap only shows the check-connection toast; the same tap at the end,
		// once online, opens MainActivity.
		offline.findViewById(R.id.imageView1).performClick();
		assertEquals(offline.getString(R.string.please_check_connection), ShadowToast.getTextOfLatestToast());

		Intent search = new Intent().putExtra("VIDEO_SEARCH_URL", "http://firmware-host.example/APP-FSFD/phone_listall.php?title=x")
				.putExtra("title", "x").putExtra("mieuta", "");
		FSFDSearch searchScreen = Robolectric.buildActivity(FSFDSearch.class, search).setup().get();
		menu(searchScreen);
		Intent models = new Intent().putExtra("VIDEO_SEARCH_URL", "http://firmware-host.example/APP-FSFD/phone_listall.php?model_list=SAMSUNG")
				.putExtra("model_name", "SAMSUNG");
		ModelList_Theo_NhaSx modelScreen = Robolectric.buildActivity(ModelList_Theo_NhaSx.class, models).setup().get();
		menu(modelScreen);
		// Six lists: the newest tab, detail tabs 1 and 2, the same-ROM fragment, the search
		// results and the brand's model list. Each must show exactly the two cached rows.
		GridView[] lists = { newest, tabList(detail, 1), tabList(detail, 2), (GridView) sameRomType.getView().findViewById(R.id.listVideoView),
				(GridView) searchScreen.findViewById(R.id.listVideoView), (GridView) modelScreen.findViewById(R.id.listVideoView) };
		for (GridView list : lists) {
			waitForRows(list, 2);
			// the whole cache came with the first page, so later pages add no copy of it
			scrollToEnd(list);
			settle();
			// A second scroll and settle confirm that a further page also adds no rows, so the
			// count stays 2.
			scrollToEnd(list);
			settle();
			assertEquals(2, count(list));
		}

		setOnline(true);
		// back online, the next page is the one after the first, not after the pages that brought nothing
		scrollToEnd(newest);
		// With 42 rows a page, the page after the first starts at 42; the two empty offline
		// scrolls must not have moved that offset.
		waitFor("the second page of the newest", () -> requested("phone_listall.php?from=42&length=42"));
		scrollToEnd(lists[2]);
		// lists[2] is detail tab 2, the most viewed list, so its next page carries hot=xxx as well
		// as the offset.
		waitFor("the second page of the most viewed", () -> requested("phone_listall.php?hot=xxx&from=42&length=42"));
		offline.findViewById(R.id.imageView1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
	}
}
