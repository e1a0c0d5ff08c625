/*
 * Exercises the main screen with Robolectric: its five-tab pager, the list in each tab, each row's
 * links and favourite star, the options menu, the up and back buttons, and the tabs across a
 * rotation and a process restore. Robolectric only records started activities, so each test reads
 * them back with getNextStartedActivity and checks their target class and extras. position finds a
 * row of the latest tab by ROM type, and phone builds the items for the row-reuse test.
 */
package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.daldaren.cybevan.FSFDAdapter_Favorite;
import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDListAdapter;
import com.daldaren.cybevan.FSFDListAdapter_2;
import com.daldaren.cybevan.FSFDStartService;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		server();
	}

	/**
	 * Runs the activity through Robolectric's full setup lifecycle, from create through resume and
	 * visible, and returns it.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startsWithFiveTabsOnBrandsTheServiceTheNoteAndTheAd() {
		MainActivity activity = start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("HOME", pager.getAdapter().getPageTitle(0));
		assertEquals("FAVORITES", pager.getAdapter().getPageTitle(4));
		// The screen opens on the second page, at index 1, not on the first.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Firmware Catalog", activity.getSupportActionBar().getTitle().toString());
		assertEquals(FSFDStartService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The log tag checked here must have at least one entry after start-up.
		assertFalse(ShadowLog.getLogsForTag("StartAppStandIn").isEmpty());

		// the start-up note, until "don't show again" is ticked and confirmed
		Dialog note = ShadowDialog.getLatestDialog();
		assertTrue(note.isShowing());
		((CheckBox) note.findViewById(R.id.checkbox)).setChecked(true);
		note.findViewById(R.id.btnGot_it).performClick();
		// Clearing the recorded dialog makes the null check below see only what a second start
		// shows. That proves the ticked choice was kept.
		ShadowDialog.reset();
		start();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeTabShowsColouredBrandsThatOpenTheirModelsAndPages() {
		MainActivity activity = start();
		GridView brands = tabList(activity, 0);
		waitForRows(brands, 7);
		FSFDItem first = (FSFDItem) brands.getAdapter().getItem(0);
		assertEquals("SAMSUNG", first.nhasx);
		TextView name = (TextView) row(brands, 0).findViewById(R.id.txtNhaSx);
		// The first brand's name is drawn in the colour #0033CC.
		assertEquals(Color.parseColor("#0033CC"), name.getCurrentTextColor());

		row(brands, 0).performClick();
		Intent models = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModelList_Theo_NhaSx.class.getName(), models.getComponent().getClassName());
		assertTrue(models.getStringExtra("VIDEO_SEARCH_URL").endsWith("phone_listall.php?model_list=SAMSUNG"));

		scrollToEnd(brands);
		// The home tab shows 7 rows yet asks next for from=42&length=42, so the next offset steps
		// by the page length of 42, not by the row count.
		waitFor("the next page of brands", () -> requested("nhasx_list.php?from=42&length=42"));
	}

	@Test
	public void brandsTabListsBrandsOpensModelsAndPagesTheBrandList() {
		MainActivity activity = start();
		GridView brands = tabList(activity, 1);
		waitForRows(brands, 7);
		row(brands, 2).performClick();
		Intent models = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModelList_Theo_NhaSx.class.getName(), models.getComponent().getClassName());

		scrollToEnd(brands);
		// This tab's paging request carries the random parameter as well as the 42-row offset. The
		// list still has 7 rows after that page is read.
		waitFor("the next random page of brands", () -> requested("nhasx_list.php?random=xxx&from=42&length=42"));
		waitFor("the page to be read", () -> count(brands) == 7);
	}

	@Test
	public void latestTabListsNewestFirstAndPages() {
		GridView latest = tabList(start(), 2);
		waitForRows(latest, 42);
		FSFDItem first = (FSFDItem) latest.getAdapter().getItem(0);
		FSFDItem second = (FSFDItem) latest.getAdapter().getItem(1);
		// date_post values are compared as text, which orders year-month-day strings such as
		// 2017-01-02 correctly, so the first row must be strictly newer than the second.
		assertTrue(first.date_post.compareTo(second.date_post) > 0);
		scrollToEnd(latest);
		// The next page adds 18 rows, taking the list from 42 to 60.
		waitForRows(latest, 60);
	}

	/**
	 * Returns the first row whose rom_type matches and, when version is not null, whose
	 * android_version matches too, so a null version accepts any version. If nothing matches, the
	 * test fails with the searched values, for example "no Sboot null".
	 */
	private static int position(GridView list, String romType, String version) {
		for (int i = 0; i < count(list); i++) {
			FSFDItem item = (FSFDItem) list.getAdapter().getItem(i);
			if (item.rom_type.equals(romType) && (version == null || item.android_version.equals(version))) {
				return i;
			}
		}
		throw new AssertionError("no " + romType + " " + version);
	}

	@Test
	public void firmwareRowsShowBadgesAndAnswerTheirClicks() {
		MainActivity activity = start();
		GridView latest = tabList(activity, 2);
		waitForRows(latest, 42);
		// Each entry holds a ROM type, an Android version or null, and the badge text expected.
		// Stock rows are badged by version, so Stock with Marshmallow reads MM while Stock with
		// Nougat falls to Others. The other types are badged by type alone.
		String[][] badges = { { "Stock", "Marshmallow", "MM" }, { "Stock", "Lollipop", "LL" },
				{ "Stock", "Nougat", "Others" }, { "Full-Factory", null, "R" }, { "Tips-Tricks", null, "TIPS" },
				{ "Solution", null, "Sol" }, { "Sboot", null, "Sboot" } };
		for (String[] badge : badges) {
			TextView version = (TextView) row(latest, position(latest, badge[0], badge[1])).findViewById(R.id.txtVersion);
			assertEquals(badge[2], version.getText().toString());
		}

		int position = position(latest, "Stock", null);
		FSFDItem item = (FSFDItem) latest.getAdapter().getItem(position);
		row(latest, position).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(FSFDDetail.class.getName(), detail.getComponent().getClassName());
		// The detail screen must receive this very item instance, not a copy.
		assertSame(item, detail.getSerializableExtra("VIDEO_OBJECT"));
		// The trailing & keeps id 1 from matching a request for id 12.
		waitFor("the view report", () -> requested("phone_viewer.php?id=" + item.bvId + "&"));

		row(latest, position).findViewById(R.id.txtModel_Name).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("VIDEO_SEARCH_URL")
				.endsWith("phone_listall.php?model_name=" + item.model_name));
		row(latest, position).findViewById(R.id.txtModel_Code).performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("VIDEO_SEARCH_URL")
				.endsWith("phone_listall.php?model_code=" + item.model_code));
		row(latest, position).findViewById(R.id.imgThuoctinh).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		row(latest, position).findViewById(R.id.txtVersion).performClick();
		assertNotNull(ShadowToast.getLatestToast());

		// the star saves a favourite, then opens the favourites screen
		row(latest, position).findViewById(R.id.txtAdd_watchlist).performClick();
		// The favourites store is empty before this click, so the saved row is at index 0.
		assertEquals(item.bvId, FSFDDbUtils.getAllFavorite().get(0).bvId);
		row(latest, position).findViewById(R.id.txtAdd_watchlist).performClick();
		assertEquals(FSFDFavorite.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a minimal item with a fixed brand, a view count of "10" and a fixed date. Only the
	 * id, model name, model code, version and ROM type vary.
	 */
	private static FSFDItem phone(String id, String modelName, String modelCode, String version, String romType) {
		return new FSFDItem(id, "Phone " + id, "", "SAMSUNG", modelName, modelCode, "", "", "", "", version, romType, "",
				"10", "2017-01-02");
	}

	/** A firmware or favourite row that the list uses again for another item shows that item as a new row would. */
	@Test
	public void recycledFirmwareAndFavouriteRowsLookLikeNewOnes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("hinhanh", "")).setup().get();
		// The five items mix ROM types and versions, and one has a blank model, code, version and
		// type. A reused row therefore has to replace every field and badge of the item it showed
		// before.
		List<FSFDItem> phones = Arrays.asList(phone("1", "Galaxy_S7", "SM-G930F", "Marshmallow", "Tips-Tricks"),
				phone("2", "", "", "", ""), phone("3", "Galaxy_S8", "SM-G950F", "Nougat", "Stock"),
				phone("4", "Galaxy_S6", "SM-G920F", "Lollipop", "Solution"), phone("5", "Note_5", "SM-N920C", "", "Full-Factory"));
		GridView list = tabList(activity, 2);
		// All three adapters get the latest tab's grid as their parent.
		assertRecycledRowsLookNew(new FSFDListAdapter(activity, phones), list);
		assertRecycledRowsLookNew(new FSFDListAdapter_2(activity, phones), list);
		assertRecycledRowsLookNew(new FSFDAdapter_Favorite(activity, phones), list);
	}

	@Test
	public void favoritesTabListsFavouritesAndRemovesTheFavouriteRow() {
		FSFDItem cached = new FSFDItem("7", "SAMSUNG Galaxy S7", "", "SAMSUNG", "Galaxy_S7", "SM-G930F", "",
				"", "", "", "Nougat", "Stock", "", "10", "2017-01-02");
		// Two rows share id 7. The first is saved without is_favorite set and the second is saved
		// as a favourite.
		cached.save();
		FSFDItem favourite = new FSFDItem("7", "SAMSUNG Galaxy S7", "", "SAMSUNG", "Galaxy_S7", "SM-G930F", "",
				"", "", "", "Nougat", "Stock", "", "10", "2017-01-02");
		favourite.is_favorite = 1;
		favourite.save();

		GridView favourites = tabList(start(), 4);
		assertEquals(1, count(favourites));
		row(favourites, 0).findViewById(R.id.txtAdd_watchlist).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGot_it).performClick();
		assertTrue(FSFDDbUtils.getAllFavorite().isEmpty());
		// Removing the favourite deletes only the favourite row, and the plain row with the same
		// id stays in the cache.
		assertEquals(1, FSFDDbUtils.getAllCached().size());
	}

	@Test
	public void emptyFavoritesTabShowsNothingFound() {
		MainActivity activity = start();
		assertNotNull(findText(tab(activity, 4), activity.getString(R.string.nothing_in_favorite)));
	}

	/** The main tabs through a rotation, which keeps their rows, and after the process ended. */
	@Test
	public void tabsKeepTheirRowsThroughARotationAndComeBackAfterARestore() {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		// These are the expected row counts for tabs 0 to 3, in tab order.
		int[] rows = { 7, 7, 42, 22 };
		for (int i = 0; i < rows.length; i++) {
			waitForRows(tabList(screen.get(), i), rows[i]);
		}
		// First-page requests are counted before the rotation. An equal count after it shows that
		// the rows came back without new first-page requests.
		int firstPages = hits("from=0&");
		screen.recreate();
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i], count(tabList(screen.get(), i)));
		}
		assertEquals(firstPages, hits("from=0&"));
		GridView latest = tabList(screen.get(), 2);
		scrollToEnd(latest);
		// After the rotation the latest tab still pages, from 42 to 60 rows.
		waitForRows(latest, 60);
		assertNotNull(findText(page(screen.get(), 4).getView(), screen.get().getString(R.string.nothing_in_favorite)));

		MainActivity restored = restore(screen);
		for (int i = 0; i < rows.length; i++) {
			// After a restore the test waits for the lists instead of counting them at once,
			// because their rows are fetched again.
			waitForRows(tabList(restored, i), rows[i]);
		}
		assertNotNull(findText(page(restored, 4).getView(), restored.getString(R.string.nothing_in_favorite)));
	}

	@Test
	public void menuSearchesRefreshesAndOpensScreens() {
		MainActivity activity = start();
		RoboMenu menu = menu(activity);
		searchView(menu).setQuery("galaxy s7", true);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(FSFDSearch.class.getName(), search.getComponent().getClassName());
		// The space in the query is sent as +.
		assertTrue(search.getStringExtra("VIDEO_SEARCH_URL").endsWith("phone_listall.php?title=galaxy+s7"));

		menu.findMenuItem("Favorites").click();
		assertEquals(FSFDFavorite.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu.findMenuItemContaining("Newest").click();
		assertEquals(MoiNhat.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu.findMenuItemContaining("rate").click();
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.cybevan", rate.getDataString());
		menu.findMenuItemContaining("Refresh").click();
		// Refresh finishes this activity and starts a new MainActivity in its place.
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upShowsInformationAndBackAsksBeforeLeaving() {
		MainActivity activity = start();
		// Simulates the action bar's up item by passing a menu item with android.R.id.home through
		// the action bar library's wrapper.
		activity.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(
				new org.robolectric.fakes.RoboMenuItem(android.R.id.home)));
		Dialog info = ShadowDialog.getLatestDialog();
		assertNotNull(info.findViewById(R.id.webView1));
		assertTrue(info.isShowing());

		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// In the exit dialog, btnGot_it closes the dialog and keeps the app open, while btnCancel
		// finishes the activity.
		exit.findViewById(R.id.btnGot_it).performClick();
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(activity.isFinishing());
	}
}
