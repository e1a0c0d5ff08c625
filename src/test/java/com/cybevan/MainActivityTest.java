package com.cybevan;

import static com.cybevan.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.daldaren.cybevan.FSFDStartService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		server();
	}

	@Test
	public void startsWithFiveTabsOnBrands() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("HOME", pager.getAdapter().getPageTitle(0));
		assertEquals("FAVORITES", pager.getAdapter().getPageTitle(4));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Firmware Catalog", activity.getSupportActionBar().getTitle().toString());
		assertEquals(FSFDStartService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
