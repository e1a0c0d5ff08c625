package com.cybevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.internal.widget.CollapsibleActionViewWrapper;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.widget.SearchView;
import com.cybevan.stub.FirmwareServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

	/** Runs the main looper for a while, for background work that should change nothing. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		waitFor("time to pass", () -> System.currentTimeMillis() > end);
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

	/**
	 * The fragment that the pager of the screen shows at a position, once it has its view, found as
	 * the pager's adapter tags it, so also the one kept through a rotation or made again by a restore.
	 */
	public static Fragment page(Activity activity, int position) {
		FragmentManager fragments = ((FragmentActivity) activity).getSupportFragmentManager();
		String tag = "android:switcher:" + R.id.pager + ":" + position;
		waitFor("page " + position, () -> fragments.findFragmentByTag(tag) != null
				&& fragments.findFragmentByTag(tag).getView() != null);
		return fragments.findFragmentByTag(tag);
	}

	/** The view of a pager screen's tab, once the pager has made it. */
	public static View tab(Activity activity, int position) {
		return page(activity, position).getView();
	}

	/** The screen made again from its saved state, as Android does after it ended the process. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T restore(ActivityController<T> screen) {
		Bundle state = new Bundle();
		screen.saveInstanceState(state);
		return Robolectric.buildActivity((Class<T>) screen.get().getClass(), screen.get().getIntent()).setup(state).get();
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

	/** What a view shows: its visibility, and when visible its background, a text's words and colour, and its children's. */
	public static String look(View view) {
		StringBuilder look = new StringBuilder().append(view.getVisibility()).append('/');
		if (view.getVisibility() != View.VISIBLE) {
			return look.toString();
		}
		if (view instanceof TextView) {
			look.append(((TextView) view).getText()).append('/').append(((TextView) view).getCurrentTextColor()).append('/');
		}
		Drawable background = view.getBackground();
		look.append(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor()
				: background == null ? 0 : shadowOf(background).getCreatedFromResId());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				look.append('[').append(look(((ViewGroup) view).getChildAt(i))).append(']');
			}
		}
		return look.toString();
	}

	/** Each row, made for each other row first and then used again for it, looks as a new row does. */
	public static void assertRecycledRowsLookNew(ListAdapter rows, ViewGroup list) {
		for (int before = 0; before < rows.getCount(); before++) {
			for (int after = 0; after < rows.getCount(); after++) {
				View recycled = rows.getView(after, rows.getView(before, null, list), list);
				assertEquals("row " + before + " used for row " + after, look(rows.getView(after, null, list)), look(recycled));
			}
		}
	}

	/** Scrolls the list to its end and lets it stop there, as the user does to page. */
	public static void scrollToEnd(AbsListView list) {
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		int total = count(list);
		listener.onScroll(list, Math.max(0, total - 1), Math.min(1, total), total);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lets the list stop scrolling where it is, away from its end. */
	public static void stopScrolling(AbsListView list) {
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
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
