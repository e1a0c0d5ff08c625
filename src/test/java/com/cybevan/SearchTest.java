/*
 * Checks the firmware search screen with Robolectric. It covers a title search's rows and paging,
 * the model and code links in its rows, the header and links of a brand search, a brand's model
 * list, and the public methods that open searches by brand or ROM type. Most searches are typed
 * into the action bar's search view, and the recorded intent is opened by hand because Robolectric
 * does not launch started activities. The helpers at the end read the next recorded intent, the
 * screen's list and a row's item.
 */
package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.daldaren.cybevan.FSFDItem;
import com.daldaren.cybevan.FSFDXmlParserUtil;
import com.evtaza.cybevan.Menu_Genres;
import com.talnoro.cybevan.ModelList_Theo_NhaSx;
import com.talnoro.cybevan.PhonesModelListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() {
		server();
	}

	/** The action bar's search lists title results, pages at the end, and a row's model links search that model. */
	@Test
	public void actionBarSearchListsPagesAndSearchesModels() {
		MainActivity main = open(MainActivity.class, null);
		Intent intent = submit(main, "Android");
		assertEquals("Android", intent.getStringExtra("title"));
		FSFDSearch search = open(FSFDSearch.class, intent);
		GridView grid = grid(search);
		waitForRows(grid, 42);
		// A plain title search hides the brand header, while the brand search in the next test
		// shows it.
		assertEquals(View.GONE, search.findViewById(R.id.layout_top).getVisibility());
		menu(search);
		scrollToEnd(grid);
		waitForRows(grid, 60);
		// The second page starts at from=42, right after the first page's 42 rows.
		assertTrue(requested("phone_listall.php?title=Android&from=42&length=42"));
		// a later stop away from the end asks for nothing, and a new search leaves these rows alone
		int pages = hits("phone_listall.php?title=Android&from=");
		stopScrolling(grid);
		assertEquals("Galaxy", submit(search, "Galaxy").getStringExtra("title"));
		settle();
		// The request count for this query is unchanged, so neither the stop away from the end nor
		// the new search asked for another page, and the list keeps its 60 rows.
		assertEquals(pages, hits("phone_listall.php?title=Android&from="));
		assertEquals(60, count(grid));

		View row = row(grid, 0);
		FSFDItem item = item(grid, 0);
		row.findViewById(R.id.txtModel_Name).performClick();
		// Every row of this search must share the clicked row's model name, and the code link
		// below is checked the same way for model code.
		GridView byName = grid(open(FSFDSearch.class, next(search)));
		waitFor("model rows", () -> count(byName) > 0);
		for (int i = 0; i < count(byName); i++) {
			assertEquals(item.model_name, item(byName, i).model_name);
		}
		row.findViewById(R.id.txtModel_Code).performClick();
		GridView byCode = grid(open(FSFDSearch.class, next(search)));
		waitFor("code rows", () -> count(byCode) > 0);
		for (int i = 0; i < count(byCode); i++) {
			assertEquals(item.model_code, item(byCode, i).model_code);
		}
	}

	/** A brand title shows the brand header, its description dialog and the Full-Factory link. */
	@Test
	public void brandTitleShowsHeaderDialogAndFactoryLink() {
		FSFDSearch first = open(FSFDSearch.class, titleSearch("Galaxy"));
		FSFDSearch brand = open(FSFDSearch.class, submit(first, "SAMSUNG"));
		GridView grid = grid(brand);
		// A brand title lists 20 rows and shows the brand header with the brand's name.
		waitForRows(grid, 20);
		assertEquals(View.VISIBLE, brand.findViewById(R.id.layout_top).getVisibility());
		assertEquals("SAMSUNG", ((TextView) brand.findViewById(R.id.txtNhaSx)).getText().toString());

		brand.findViewById(R.id.txtNhaSx).performClick();
		assertEquals("SAMSUNG", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle_Top))
				.getText().toString());

		View factory = brand.findViewById(R.id.txtFactoryFirmware);
		assertEquals(View.VISIBLE, factory.getVisibility());
		factory.performClick();
		assertEquals("Full-Factory", ShadowToast.getTextOfLatestToast());
		// The Full-Factory link shows its type as a toast and opens a search whose first 7 rows
		// are all of that type.
		GridView romType = grid(open(FSFDSearch.class, next(brand)));
		waitForRows(romType, 7);
		for (int i = 0; i < 7; i++) {
			assertEquals("Full-Factory", item(romType, i).rom_type);
		}
	}

	/** "View all models" lists the brand's models, pages with model_list, and a model opens its search. */
	@Test
	public void modelListOfBrandPagesAndOpensModelSearch() {
		FSFDSearch brand = open(FSFDSearch.class, titleSearch("HTC"));
		brand.findViewById(R.id.txtViewAllModel).performClick();
		Intent intent = next(brand);
		assertEquals(ModelList_Theo_NhaSx.class.getName(), intent.getComponent().getClassName());
		ModelList_Theo_NhaSx models = open(ModelList_Theo_NhaSx.class, intent);
		GridView grid = grid(models);
		waitForRows(grid, 2);
		// Rows show the model name with its underscores replaced by spaces.
		assertNotNull(findText(row(grid, 0), item(grid, 0).model_name.replace('_', ' ')));
		for (int i = 0; i < 2; i++) {
			assertEquals("HTC", item(grid, i).nhasx);
		}
		List<FSFDItem> htc = Arrays.asList(item(grid, 0), item(grid, 1));
		// An adapter built directly on the first two items draws the same text for its first row.
		assertNotNull(findText(new PhonesModelListAdapter(models, 0, htc).getView(0, null, grid),
				item(grid, 0).model_name.replace('_', ' ')));

		menu(models);
		// Counting requests before scrolling lets the check below see only a new request for the
		// second page.
		int before = hits("model_list=HTC&from=42&length=42");
		scrollToEnd(grid);
		waitFor("the next page", () -> hits("model_list=HTC&from=42&length=42") > before);

		String model = item(grid, 1).model_name;
		row(grid, 1).performClick();
		Intent modelSearch = next(models);
		// A model row opens a search whose title is that model name and whose rows all share it.
		assertEquals(model, modelSearch.getStringExtra("title"));
		GridView rows = grid(open(FSFDSearch.class, modelSearch));
		waitFor("model rows", () -> count(rows) > 0);
		for (int i = 0; i < count(rows); i++) {
			assertEquals(model, item(rows, i).model_name);
		}
	}

	/** The public brand and ROM-type calls open the search for it; a brand opened without "mieuta" shows. */
	@Test
	public void publicBrandAndRomTypeCallsOpenSearch() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		main.ROM_TYPE("Full-Factory");
		assertSearch(next(main), "rom_type=Full-Factory", "Full-Factory");
		MoiNhat moiNhat = open(MoiNhat.class, null);
		moiNhat.ROMTYPE("Sboot");
		assertSearch(next(moiNhat), "rom_type=Sboot", "Sboot");
		FSFDItem item = new FSFDXmlParserUtil(RuntimeEnvironment.getApplication()).parse(
				new URL("http://firmware-host.example/APP-FSFD/phone_listall.php?nhasx=LG").openStream()).get(0);
		FSFDDetail detail = open(FSFDDetail.class, new Intent().putExtra("VIDEO_SEARCH_URL", item.title)
				.putExtra("VIDEO_OBJECT", item).putExtra("mieuta", item.noidung));
		detail.ROMTYPE("Custom");
		assertSearch(next(detail), "rom_type=Custom", "Custom");
		Menu_Genres genres = new Menu_Genres(moiNhat, new String[0], "genres");
		// The fragment is added without a container view, and the intents it starts are then read
		// from moiNhat's record.
		moiNhat.getSupportFragmentManager().beginTransaction().add(genres, "genres").commit();
		moiNhat.getSupportFragmentManager().executePendingTransactions();
		genres.ROMTYPE("Tips-Tricks");
		assertSearch(next(moiNhat), "rom_type=Tips-Tricks", "Tips-Tricks");
		genres.Cat("LG");
		assertSearch(next(moiNhat), "nhasx=LG", "LG");

		main.NhaSx("SONY");
		Intent intent = next(main);
		assertSearch(intent, "nhasx=SONY", "SONY");
		FSFDSearch brand = open(FSFDSearch.class, intent);
		GridView grid = grid(brand);
		waitForRows(grid, 7);
		// The seventh and last row of the first page still belongs to the requested brand.
		assertEquals("SONY", item(grid, 6).nhasx);
		assertEquals("SONY", ((TextView) brand.findViewById(R.id.txtNhaSx)).getText().toString());
	}

	private static void assertSearch(Intent intent, String query, String title) {
		assertEquals(FSFDSearch.class.getName(), intent.getComponent().getClassName());
		// Only the end of the URL is compared, so the host may differ, and the leading / stops a
		// longer path name from matching.
		assertTrue(intent.getStringExtra("VIDEO_SEARCH_URL").endsWith("/phone_listall.php?" + query));
		assertEquals(title, intent.getStringExtra("title"));
	}

	/** The intent the action bar's search builds for a title, as every screen's search view does. */
	private static Intent titleSearch(String title) {
		return new Intent().putExtra("VIDEO_SEARCH_URL",
				"http://firmware-host.example/app/phone_listall.php?title=" + title)
				.putExtra("title", title).putExtra("mieuta", "");
	}

	/** Types the query into the screen's action bar search and submits it; returns the started intent. */
	private static Intent submit(Activity activity, String query) {
		searchView(menu(activity)).setQuery(query, true);
		// Returns the intent the submission started, so each call reads a fresh one.
		return next(activity);
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		// Each call takes the next recorded intent off Robolectric's list. Two calls in a row
		// therefore return two different starts, or null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static GridView grid(Activity activity) {
		return (GridView) activity.findViewById(R.id.listVideoView);
	}

	private static FSFDItem item(GridView grid, int position) {
		return (FSFDItem) grid.getAdapter().getItem(position);
	}
}
