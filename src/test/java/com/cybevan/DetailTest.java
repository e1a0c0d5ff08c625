/*
 * Robolectric tests for the firmware detail screen, each reached as a user would. A search for
 * Galaxy S7 runs against the test server, the first result row is tapped, and the detail activity
 * is built from the intent that tap started. The tests then check the tabs and their rows, the
 * DETAILS web page and its tools, the two menus and the screens they start, what survives a
 * rotation or a restore, and the share and error-report intents. Request counts are compared
 * before and after an action, so earlier tests do not change the result.
 */
package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.daldaren.cybevan.FSFDItem;
import com.renvavo.cybevan.FSFDChiTiet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/** The first result for "Galaxy S7" in the stand-in's data: nid 2, posted 2017-10-30, no second link. */
	private static final String TITLE = "SAMSUNG Galaxy S7 SM-G930F Solution Files (Android 6.0)";

	@Before
	public void setUp() {
		// Starts the test server once, makes it the proxy, and sets the point from which hits and
		// requested count requests.
		server();
	}

	/** A result row opens the detail with its three tabs, and the view is reported. */
	@Test
	public void resultRowOpensDetailWithThreeTabsAndReportsTheView() {
		// Taken before the detail opens, so only the reports from this opening are added.
		int reports = hits("phone_viewer.php?id=2&");
		FSFDDetail detail = openDetail();
		assertEquals("2", detail.getFilmItem().bvId);
		assertEquals(TITLE, detail.getSupportActionBar().getTitle().toString());
		// one report from the row click, one from the detail screen
		waitFor("the view reports", () -> hits("phone_viewer.php?id=2&") == reports + 2);

		// Titles are read from the pager's adapter, in tab order.
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.pager)).getAdapter();
		assertEquals("DETAILS", tabs.getPageTitle(0));
		assertEquals("RELATED", tabs.getPageTitle(1));
		assertEquals("MOST VIEW", tabs.getPageTitle(2));
		GridView related = tabList(detail, 1);
		// RELATED lists 20 firmwares from the same maker; a Solution row shows the short form Sol
		// in its version field.
		waitForRows(related, 20);
		for (int i = 0; i < 20; i++) {
			FSFDItem item = (FSFDItem) related.getAdapter().getItem(i);
			assertEquals("SAMSUNG", item.nhasx);
			if (item.rom_type.equals("Solution")) {
				assertEquals("Sol", ((TextView) row(related, i).findViewById(R.id.txtVersion)).getText().toString());
			}
		}
		// MOST VIEW asks for the hot list from 0 with length 42, and all 42 rows arrive.
		waitForRows(tabList(detail, 2), 42);
		assertTrue(requested("phone_listall.php?hot=xxx&from=0&length=42"));
	}

	/** DETAILS shows the firmware in the web view, copies its link, hides the empty one, and has its tools. */
	@Test
	public void detailsTabShowsTheFirmwareAndItsTools() {
		FSFDDetail detail = openDetail();
		View details = tab(detail, 0);
		WebView web = (WebView) details.findViewById(R.id.webView1);
		// The HTML last given to the web view. It holds the model, the title, the date in M/D/YYYY
		// form, the view count and the description.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("/>Galaxy S7</p><h2>" + TITLE + "</h2>"));
		assertTrue(page, page.contains("> 10/30/2017</font> " + detail.getFilmItem().viewer + " views</p>"));
		assertTrue(page, page.contains("<p>Solution files for Samsung Galaxy S7 (SM-G930F), Android Marshmallow.</p>"));

		// The first link goes to the clipboard with a toast. The second link and its icon are
		// hidden because this firmware has none.
		details.findViewById(R.id.txtDownload1).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://files.example/fw/SM-G930F_2.zip", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Link copied to the clipboard", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, details.findViewById(R.id.txtDownload2).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.imgDownload2).getVisibility());

		details.findViewById(R.id.imgFlash).performClick();
		assertTrue(text(R.id.txtPlsNote).contains("Unlock the bootloader"));
		assertEquals(TITLE, text(R.id.txtTitle_Top));

		// Each tap moves the default font size by one, so one step up and two steps down end one
		// below the start.
		int size = web.getSettings().getDefaultFontSize();
		details.findViewById(R.id.imgChulon).performClick();
		assertEquals(size + 1, web.getSettings().getDefaultFontSize());
		details.findViewById(R.id.imgChunho).performClick();
		details.findViewById(R.id.imgChunho).performClick();
		assertEquals(size - 1, web.getSettings().getDefaultFontSize());

		details.findViewById(R.id.txtDownloadHelp).performClick();
		assertDownloadHelp();
	}

	/** The DETAILS menu and the action bar's "more" menu reach their screens, the favourite and the help. */
	@Test
	public void detailsMenuAndMoreMenuReachTheirScreens() {
		FSFDDetail detail = openDetail();
		View details = tab(detail, 0);
		Runnable menu = () -> details.findViewById(R.id.imgHowToDownload).performClick();
		Runnable more = () -> menu(detail).findMenuItem("More").click();

		// Each pick opens the menu again and taps one entry in the newest dialog.
		assertEquals(MainActivity.class.getName(), pick(detail, menu, R.id.layoutHome).getComponent().getClassName());
		assertEquals(MoiNhat.class.getName(), pick(detail, menu, R.id.layoutNew).getComponent().getClassName());
		assertEquals(Request_Firmware.class.getName(),
				pick(detail, menu, R.id.layoutRequestFirmware).getComponent().getClassName());
		// The first tap on favourites only adds the firmware and starts nothing. The more-menu
		// check below depends on this having run first.
		assertNull(pick(detail, menu, R.id.layoutYeuthich));
		assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
		pick(detail, menu, R.id.layoutDownloadInstruction);
		assertDownloadHelp();

		assertEquals(MainActivity.class.getName(), pick(detail, more, R.id.imgHome).getComponent().getClassName());
		assertEquals(MoiNhat.class.getName(), pick(detail, more, R.id.imgNew).getComponent().getClassName());
		assertEquals(Request_Firmware.class.getName(),
				pick(detail, more, R.id.layoutRequestFirmware).getComponent().getClassName());
		// already a favourite: it opens the favourites
		Intent favourites = pick(detail, more, R.id.layoutYeuthich);
		assertEquals(FSFDFavorite.class.getName(), favourites.getComponent().getClassName());
		assertEquals("2", ((FSFDItem) favourites.getSerializableExtra("VIDEO_OBJECT")).bvId);
		pick(detail, more, R.id.layoutDownloadInstruction);
		assertDownloadHelp();
	}

	/** The detail screen through a rotation, which keeps the tabs' rows and opens dialogs on the new screen, and after the process ended. */
	@Test
	public void detailTabsKeepTheirRowsThroughARotationAndComeBackAfterARestore() {
		ActivityController<FSFDDetail> screen = openDetailScreen();
		waitForRows(tabList(screen.get(), 1), 20);
		waitForRows(tabList(screen.get(), 2), 42);
		// First-page requests so far. The count must not grow across the rotation, which shows the
		// retained fragments kept their rows.
		int firstPages = hits("from=0&");
		screen.recreate();
		FSFDDetail rotated = screen.get();
		assertEquals(20, count(tabList(rotated, 1)));
		assertEquals(42, count(tabList(rotated, 2)));
		assertEquals(firstPages, hits("from=0&"));
		((FSFDChiTiet) page(rotated, 0)).HuongDanTaiFile();
		assertSame(rotated, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

		// Built from saved state alone, as after the process ended, so the page and both lists
		// load again.
		FSFDDetail restored = restore(screen);
		WebView web = (WebView) page(restored, 0).getView().findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h2>" + TITLE + "</h2>"));
		waitForRows(tabList(restored, 1), 20);
		waitForRows(tabList(restored, 2), 42);
	}

	/** Share and report an error, from both menus, go to the chooser with the mail app's intent; without it, report does nothing. */
	@Test
	public void shareAndReportErrorGoThroughTheChooser() {
		// No app handles a plain-text send yet, so a report starts nothing.
		FSFDDetail noMail = openDetail();
		pick(noMail, () -> tab(noMail, 0).findViewById(R.id.imgHowToDownload).performClick(), R.id.layoutBaoloi);
		assertNull(shadowOf(noMail).getNextStartedActivity());

		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = "com.example.gmail";
		mail.activityInfo.name = "com.example.gmail.Compose";
		// Registers one app for plain-text sends; sent checks that the chooser's inner intent
		// names its package.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
		FSFDDetail detail = openDetail();
		View details = tab(detail, 0);
		Runnable menu = () -> details.findViewById(R.id.imgHowToDownload).performClick();
		Runnable more = () -> menu(detail).findMenuItem("More").click();

		// Both menus must give the same share and report intents.
		for (Runnable open : new Runnable[] {menu, more}) {
			Intent share = sent(pick(detail, open, R.id.layoutShare));
			assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
					.endsWith("DOWNLOAD CH PLAY : market://details?id=com.cybevan"));
			Intent report = sent(pick(detail, open, R.id.layoutBaoloi));
			// The report body is a fixed sentence with the title, then the item id in brackets on
			// the next line.
			assertEquals("The firmware " + TITLE + " has an error:\nID : [2]",
					report.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		}
	}

	/** Opens the first "Galaxy S7" result of the search screen, as the user taps it. */
	private static FSFDDetail openDetail() {
		return openDetailScreen().get();
	}

	/**
	 * Returns the controller rather than the activity so that tests can recreate or restore the
	 * screen.
	 */
	private static ActivityController<FSFDDetail> openDetailScreen() {
		// The search URL asks the test server for titles matching Galaxy S7; its first row is the
		// firmware named by TITLE.
		FSFDSearch search = Robolectric.buildActivity(FSFDSearch.class, new Intent()
				.putExtra("VIDEO_SEARCH_URL", "http://firmware-host.example/app/phone_listall.php?title=Galaxy+S7")
				.putExtra("title", "Galaxy S7").putExtra("mieuta", "")).setup().get();
		GridView grid = (GridView) search.findViewById(R.id.listVideoView);
		// Waits for the search results, which load in the background.
		waitFor("results", () -> count(grid) > 0);
		row(grid, 0).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(FSFDDetail.class.getName(), intent.getComponent().getClassName());
		// The detail is built from the exact intent the tap started, so it carries the app's own
		// extras.
		return Robolectric.buildActivity(FSFDDetail.class, intent).setup();
	}

	/** Opens a menu dialog, taps one of its entries and returns the screen it started, if any. */
	private static Intent pick(Activity activity, Runnable openMenu, int entry) {
		openMenu.run();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The mail app's share intent inside the chooser, with the firmware's title as subject. */
	private static Intent sent(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The app's intent sits in the chooser's EXTRA_INTENT extra.
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.gmail", target.getPackage());
		assertEquals(TITLE, target.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		return target;
	}

	private static void assertDownloadHelp() {
		// The help is whichever dialog opened last; its web view must hold the download guide.
		WebView help = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
		assertTrue(shadowOf(help).getLastLoadDataWithBaseURL().data.contains("How to download a firmware"));
	}

	/**
	 * Reads a text view from the newest dialog.
	 */
	private static String text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}
}
