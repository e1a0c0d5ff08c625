/*
 * Covers screens and parts outside the main tabs with Robolectric: the favourites screen, the
 * newest-firmware screen, the firmware request form and the app's XML parser. It also checks
 * fragments and adapters attached to a detail screen as their host, and dialogs opened through
 * public methods. Items for the detail screens are read over java.net.URL with the app's own
 * parser, so the tests use the same data the lists show. Helpers build detail screens with the
 * extras the app uses, and open a started intent only after checking its target class.
 */
package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.daldaren.cybevan.FSFDDbUtils;
import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDTextAdapUtil;
import com.daldaren.cybevan.FSFDXmlParserUtil;
import com.evtaza.cybevan.Menu_Genres;
import com.evtaza.cybevan.Menu_Genres_Adapter_Luat;
import com.evtaza.cybevan.Menu_ListItem;
import com.renvavo.cybevan.FSFDChiTiet;
import com.renvavo.cybevan.SameROMType;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() {
		server();
	}

	/** The newest firmware as the stand-in answers it, read by the app's parser. */
	private static FSFDItem newestPhone() throws Exception {
		// Asks for a single item, with from=0 and length=1, parses the response with the app's own
		// parser and returns the first item parsed.
		try (InputStream in = new URL("http://appdata.example/APP-FSFD/phone_listall.php?from=0&length=1").openStream()) {
			return new FSFDXmlParserUtil(RuntimeEnvironment.getApplication()).parse(in).get(0);
		}
	}

	/** An FSFDDetail opened as the app opens it. */
	private static FSFDDetail detail(FSFDItem item) {
		return detailScreen(item).get();
	}

	/**
	 * Returns the controller rather than the activity, so a test can recreate or restore the
	 * screen.
	 */
	private static ActivityController<FSFDDetail> detailScreen(FSFDItem item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FSFDDetail.class)
				.putExtra("VIDEO_SEARCH_URL", item.title).putExtra("VIDEO_OBJECT", item).putExtra("mieuta", item.noidung);
		return Robolectric.buildActivity(FSFDDetail.class, intent).setup();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The target class is checked first, so an intent for the wrong screen fails here instead
		// of being opened.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void favourite(String id, int isFavorite) {
		FSFDItem item = new FSFDItem(id, "Phone " + id, "", "LG", "G5", "H850", "", "", "", "", "", "Stock", "", "1",
				"2017-01-0" + id);
		item.is_favorite = isFavorite;
		item.save();
	}

	@Test
	public void favouritesCountAndDeleteAllAfterConfirming() {
		favourite("1", 1);
		favourite("2", 1);
		favourite("3", 0);
		FSFDFavorite screen = Robolectric.buildActivity(FSFDFavorite.class).setup().get();
		// Two of the three saved rows are favourites, so the counter reads 2.
		assertEquals("2", ((TextView) screen.findViewById(R.id.txtFavoriteItem)).getText().toString());

		screen.findViewById(R.id.imgXoahet).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		// Cancelling the delete-all dialog leaves both favourites in place.
		assertEquals(2, FSFDDbUtils.getAllFavorite().size());

		screen.findViewById(R.id.imgXoahet).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnGot_it).performClick();
		assertEquals(0, FSFDDbUtils.getAllFavorite().size());
		// Only the favourite rows are deleted, and the non-favourite row for id 3 stays cached.
		assertEquals(1, FSFDDbUtils.getAllCached().size());
		// After deleting, the screen finishes and starts itself again. The restarted screen below
		// then shows the empty state.
		assertTrue(screen.isFinishing());

		FSFDFavorite restarted = open(FSFDFavorite.class, shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.nothing_in_favorite),
				((TextView) restarted.findViewById(R.id.txtFavorite)).getText().toString());
		// The count is hidden as INVISIBLE, which keeps its space, instead of showing 0.
		assertEquals(View.INVISIBLE, restarted.findViewById(R.id.txtFavoriteItem).getVisibility());
	}

	@Test
	public void newestUpdatesPagesAndMenu() {
		ActivityController<MoiNhat> controller = Robolectric.buildActivity(MoiNhat.class).setup();
		GridView grid = tabList(controller.get(), 0);
		waitForRows(grid, 42);
		scrollToEnd(grid);
		waitForRows(grid, 60);
		// a rotation keeps the rows, and a restore after the process ended shows the first page
		controller.recreate();
		MoiNhat screen = controller.get();
		assertEquals(60, count(tabList(screen, 0)));
		// A rotation keeps all 60 rows, but a restore shows only the first page of 42.
		waitForRows(tabList(restore(controller), 0), 42);

		RoboMenu menu = menu(screen);
		searchView(menu).setQuery("Galaxy", true);
		// The search intent carries the typed query in its title extra.
		assertEquals("Galaxy", open(FSFDSearch.class, shadowOf(screen).getNextStartedActivity()).getIntent()
				.getStringExtra("title"));
		menu.findMenuItem(screen.getString(R.string.yeuthich)).click();
		assertEquals(FSFDFavorite.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		menu.findMenuItemContaining("Refresh").click();
		assertTrue(screen.isFinishing());
		assertEquals(MoiNhat.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void requestFirmwareFromHomeTabSendsModelThroughChooser() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tab(main, 0).findViewById(R.id.txtRequest).performClick();
		Request_Firmware request = open(Request_Firmware.class, shadowOf(main).getNextStartedActivity());

		request.findViewById(R.id.btnSend).performClick();
		assertEquals(request.getString(R.string.enter_model_name), ShadowToast.getTextOfLatestToast());
		// An empty model name only shows a toast and starts nothing.
		assertNull(shadowOf(request).getNextStartedActivity());

		((EditText) request.findViewById(R.id.edtModelName)).setText("Galaxy S7");
		((EditText) request.findViewById(R.id.edtModelCode)).setText("SM-G930F");
		request.findViewById(R.id.btnSend).performClick();
		Intent chooser = shadowOf(request).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		for (String extra : new String[] { Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT }) {
			String text = send.getStringExtra(extra);
			// Both the subject and the text must name the model name and the model code.
			assertTrue(text, text.contains("Galaxy S7") && text.contains("SM-G930F"));
		}
	}

	@Test
	public void xmlParserReadsFilmsSkipsUnknownTagsAndStopsOnRetCodeZero() throws Exception {
		FSFDXmlParserUtil parser = new FSFDXmlParserUtil(RuntimeEnvironment.getApplication());
		// The tag names and the fields read below are listed in the same order, so index i pairs
		// each XML tag with the field it fills. Each value is "v_" followed by its tag name.
		String[] tags = { "nid", "Title", "NoiDung", "cat_id", "Model_Name", "Model_Code", "chip_id", "Image_Url",
				"Download_Url1", "Download_Url2", "ver_id", "Rom_Type", "Viewer", "flash_noidung", "Date_Post" };
		// The nested extra element, the empty element and the meta block are tags the parser must
		// skip without breaking the item.
		StringBuilder film = new StringBuilder("<film><extra><deep>x</deep></extra>");
		for (String tag : tags) {
			film.append('<').append(tag).append('>').append("v_").append(tag).append("</").append(tag).append('>');
		}
		film.append("<empty/></film>");
		List<FSFDItem> items = parser.parse(stream("<?xml version=\"1.0\"?>\n<fileInfo><retCode>1</retCode>"
				+ "<meta><a><b/></a></meta>" + film + "</fileInfo>"));
		assertEquals(1, items.size());
		FSFDItem item = items.get(0);
		String[] read = { item.bvId, item.title, item.noidung, item.nhasx, item.model_name, item.model_code,
				item.chipset, item.image_url, item.download_url1, item.download_url2, item.android_version,
				item.rom_type, item.viewer, item.flash_noidung, item.date_post };
		for (int i = 0; i < tags.length; i++) {
			assertEquals("v_" + tags[i], read[i]);
		}
		// A retCode of 0 makes the parse return null, even though a complete film comes before it.
		assertNull(parser.parse(stream("<fileInfo>" + film + "<retCode>0</retCode>" + film + "</fileInfo>")));
	}

	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void unhostedPartsShowTheirViewsInAHost() throws Exception {
		FSFDItem phone = newestPhone();
		ActivityController<FSFDDetail> screen = detailScreen(phone);
		FSFDDetail host = screen.get();
		SameROMType same = new SameROMType(host, phone);
		Menu_Genres genres = new Menu_Genres(host, null, "genres");
		// Both fragments go into the activity's content view. executePendingTransactions commits
		// them at once, so their views exist for the lookups below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, same, "same")
				.add(android.R.id.content, genres, "genres").commit();
		host.getSupportFragmentManager().executePendingTransactions();

		GridView sameGrid = (GridView) same.getView().findViewById(R.id.listVideoView);
		waitForRows(sameGrid, 7);
		assertNotNull(row(sameGrid, 0));
		// The same-ROM-type list asks for rows of the phone's own rom_type.
		assertTrue(requested("rom_type=" + phone.rom_type));
		GridView genresGrid = (GridView) genres.getView().findViewById(R.id.listView1);
		assertEquals(11, count(genresGrid));
		assertEquals("Luật Doanh Nghiệp", ((TextView) row(genresGrid, 10).findViewById(R.id.textView1)).getText()
				.toString());

		Menu_ListItem law = new Menu_ListItem();
		law.setName("Bộ Luật Dân Sự");
		law.setImage(R.drawable.ic_launcher);
		// A null convertView makes the adapter inflate a fresh row.
		View lawRow = new Menu_Genres_Adapter_Luat(new ArrayList<>(Arrays.asList(law)), host).getView(0, null, genresGrid);
		assertEquals("Bộ Luật Dân Sự", ((TextView) lawRow.findViewById(R.id.textView1)).getText().toString());

		FSFDTextAdapUtil parts = new FSFDTextAdapUtil(host, new String[] { "a", "b" }, "parts");
		assertEquals("Part 1", ((TextView) parts.getView(0, null, genresGrid).findViewById(R.id.text_name)).getText()
				.toString());
		// The last part's label ends with "(END) ", including the trailing space.
		assertEquals("Part 2 (END) ", ((TextView) parts.getView(1, null, genresGrid).findViewById(R.id.text_name))
				.getText().toString());
		// a part plays in the default player or in the YouTube app
		for (int player = 0; player < 2; player++) {
			parts.getView(0, null, genresGrid).performClick();
			AlertDialog players = (AlertDialog) ShadowDialog.getLatestDialog();
			shadowOf(players).clickOnItem(player);
			// Choice 0 opens the web watch URL and choice 1 opens the vnd URI, and both carry the
			// first part's id, a.
			assertEquals(player == 0 ? "http://www.youtube.com/watch?v=a" : "vnd.youtube:a",
					shadowOf(host).getNextStartedActivity().getDataString());
		}

		// a rotation keeps both parts' rows, and a restore after the process ended shows them again
		screen.recreate();
		// The fragments are looked up again by tag, because a recreate replaces them with new
		// instances.
		assertEquals(7, count(hosted(screen.get(), "same", R.id.listVideoView)));
		assertEquals(11, count(hosted(screen.get(), "genres", R.id.listView1)));
		FSFDDetail restored = restore(screen);
		// The same-ROM-type rows are fetched again after a restore, so the test waits for them,
		// while the 11 genre rows are counted at once.
		waitForRows(hosted(restored, "same", R.id.listVideoView), 7);
		assertEquals(11, count(hosted(restored, "genres", R.id.listView1)));
	}

	private static GridView hosted(FSFDDetail host, String tag, int list) {
		// Finds the fragment by the tag it was added with, so it gets the instance the current
		// activity holds after a recreate or a restore.
		return (GridView) host.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(list);
	}

	@Test
	public void publicDialogsShowWhenCalled() throws Exception {
		MoiNhat moiNhat = Robolectric.buildActivity(MoiNhat.class).setup().get();
		FSFDDetail detail = detail(newestPhone());
		FSFDChiTiet chiTiet = (FSFDChiTiet) ((FragmentPagerAdapter) ((ViewPager) detail.findViewById(R.id.pager))
				.getAdapter()).getItem(0);
		Intent search = new Intent().putExtra("VIDEO_SEARCH_URL", "http://firmware-host.example/APP-FSFD/phone_listall.php?title=LG")
				.putExtra("title", "LG").putExtra("mieuta", "<p>LG</p>").putExtra("model_name", "G5");
		FSFDSearch fsfdSearch = Robolectric.buildActivity(FSFDSearch.class, search).setup().get();
		ModelList_Theo_NhaSx models = Robolectric.buildActivity(ModelList_Theo_NhaSx.class, search).setup().get();

		// Each call must show a new dialog. Comparing against the dialog that was latest before
		// the call stops a dialog left over from an earlier call from passing the check.
		for (Runnable call : new Runnable[] { moiNhat::NoInternet, chiTiet::HuongDanTaiFile, detail::Thuoctinh,
				fsfdSearch::Thuoctinh, () -> fsfdSearch.Chitietluat("T", "<p>x</p>"), models::Thuoctinh,
				() -> models.Chitietluat("T", "<p>x</p>") }) {
			Dialog before = ShadowDialog.getLatestDialog();
			call.run();
			Dialog shown = ShadowDialog.getLatestDialog();
			assertNotSame(before, shown);
			assertTrue(shown.isShowing());
		}
	}
}
