package com.cybevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;


import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.internal.widget.CollapsibleActionViewWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.cybevan.stub.FirmwareServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in server as the app's proxy, waiting, menus and paging. */
public final class AppTestSupport {
	private static FirmwareServer server;
	private static int firstRequest;

	private AppTestSupport() {
	}

	/**
	 * The stand-in server, started once for the test run and set as the JVM's HTTP proxy; a test
	 * calls it first, and requests() then counts from there.
	 */
	public static synchronized FirmwareServer server() {
		if (server == null) {
			try {
				server = FirmwareServer.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		server.useAsProxy();
		firstRequest = server.requests().size();
		return server;
	}

	/** The requests that reached the stand-in since the test began. */
	public static List<String> requests() {
		List<String> all = server.requests();
		return all.subList(firstRequest, all.size());
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** How many requests whose path and query contain the given text reached the stand-in. */
	public static int hits(String part) {
		int n = 0;
		for (String request : requests()) {
			if (request.contains(part)) {
				n++;
			}
		}
		return n;
	}

	public static boolean requested(String part) {
		return hits(part) > 0;
	}

	/** The view of a pager screen's tab, once the pager has made it. */
	public static View tab(Activity activity, int position) {
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
		waitFor("tab " + position, () -> tabs.getItem(position).getView() != null);
		return tabs.getItem(position).getView();
	}

	public static GridView tabList(Activity activity, int position) {
		return (GridView) tab(activity, position).findViewById(R.id.listVideoView);
	}

	public static int count(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Waits for the list's adapter to hold the given number of rows. */
	public static void waitForRows(AbsListView list, int rows) {
		waitFor(rows + " rows", () -> count(list) == rows);
	}

	/** A row's view, as the list would show it. */
	public static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Scrolls the list to its end and lets it stop there, as the user does to page. */
	public static void scrollToEnd(AbsListView list) {
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int total = count(list);
		listener.onScroll(list, Math.max(0, total - 1), Math.min(1, total), total);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Builds the screen's action bar menu as ActionBarSherlock does; items are found by title. */
	public static RoboMenu menu(Object activity) {
		RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
		ReflectionHelpers.callInstanceMethod(activity, "onCreateOptionsMenu",
				ReflectionHelpers.ClassParameter.from(Menu.class, new MenuWrapper(menu)));
		return menu;
	}

	/** The SearchView of the menu's search item, as the user types into it. */
	public static SearchView searchView(RoboMenu menu) {
		return (SearchView) ((CollapsibleActionViewWrapper) menu.findMenuItem("Search").getActionView()).unwrap();
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The first view below root whose text is the given one. */
	public static View findText(View root, String text) {
		if (root instanceof android.widget.TextView
				&& text.equals(((android.widget.TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
