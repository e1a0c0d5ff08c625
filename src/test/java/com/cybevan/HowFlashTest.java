/*
 * Walks the how-to-flash tab from its list into one guide's detail screen with Robolectric. The
 * first row's title and picture are checked, a picture that failed is shown to be fetched again,
 * and scrolling adds rows. The row's click is then read back as an intent and built into the
 * detail screen by hand, because Robolectric records started activities without launching them.
 * Text size, a process restore and the home button, online and then offline, are checked last.
 */
package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alberio.cybevan.ConfigHowFlash;
import com.alberio.cybevan.HowFlashDetail;
import com.daldaren.cybevan.FSFDImageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HowFlashTest {

	@Before
	public void setUp() {
		server();
	}

	@Test
	public void howToFlashTabListsPagesAndOpensAGuide() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The pager's fourth page, at index 3, is the how-to-flash tab.
		assertEquals("HOW TO FLASH", ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getPageTitle(3));
		GridView grid = tabList(main, 3);
		waitForRows(grid, 22);
		View first = row(grid, 0);
		assertEquals("How to flash Samsung with a PIT file & CSC",
				((TextView) first.findViewById(R.id.txtTieude)).getText().toString());
		ImageView picture = (ImageView) first.findViewById(R.id.imgHinh);
		waitFor("the guide's picture", () -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap() != null);
		// a picture that could not be had is asked for again when it is shown again
		String missing = String.format(ConfigHowFlash.IMAGE_HOST, "missing.png");
		// The same unavailable picture is shown twice, and the request count must read 1 after the
		// first showing and 2 after the second, so a failed load is not remembered as final.
		for (int shown = 1; shown <= 2; shown++) {
			FSFDImageUtil.getInstance(main).displayImage(missing, new ImageView(main), -1, null, 60);
			// The lambda below needs an effectively final copy of the loop counter.
			int times = shown;
			waitFor("the missing picture's request", () -> hits("missing.png") == times);
		}
		scrollToEnd(grid);
		// Reaching the end of the 22-row first page adds rows, up to 26 in all.
		waitForRows(grid, 26);

		first.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HowFlashDetail.class.getName(), intent.getComponent().getClassName());
		ActivityController<HowFlashDetail> detailScreen = Robolectric.buildActivity(HowFlashDetail.class, intent).setup();
		HowFlashDetail detail = detailScreen.get();
		// The first row opens the guide whose flash_id is 26, the id the view report below must
		// name.
		assertEquals("26", detail.getFilmItem().flash_id);
		waitFor("the view report", () -> requested("flashhow_viewer.php?id=26"));

		View info = tab(detail, 0);
		WebView web = (WebView) info.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("flash Samsung devices with a PIT file & CSC"));
		// Text size starts at 16. One click on the smaller button gives 15 and two clicks on the
		// larger one give 17, so each click moves it by one.
		assertEquals(16, web.getSettings().getDefaultFontSize());
		info.findViewById(R.id.imgChunho).performClick();
		assertEquals(15, web.getSettings().getDefaultFontSize());
		info.findViewById(R.id.imgChulon).performClick();
		info.findViewById(R.id.imgChulon).performClick();
		assertEquals(17, web.getSettings().getDefaultFontSize());
		// the guide shows again after the process ended
		WebView restored = (WebView) page(restore(detailScreen), 0).getView().findViewById(R.id.webView1);
		assertTrue(shadowOf(restored).getLastLoadDataWithBaseURL().data.contains("flash Samsung devices with a PIT file & CSC"));

		info.findViewById(R.id.imgBackhome).performClick();
		Intent home = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Masking with FLAG_ACTIVITY_CLEAR_TOP lets the check pass whatever other flags the intent
		// carries.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		setOnline(false);
		info.findViewById(R.id.imgBackhome).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals(detail.getString(R.string.please_check_connection), ShadowToast.getTextOfLatestToast());
	}
}
