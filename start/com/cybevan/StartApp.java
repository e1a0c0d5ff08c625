/*
 * The start: runs the app as Android would start it here. The stand-in server starts on this
 * machine and becomes the HTTP proxy for the app's hosts; Robolectric launches the manifest's
 * launcher activity, runs the service it starts, lets the first loads finish, prints what the
 * screen shows and saves a picture of it as target/main-screen.png. Run with: mvn test -Pstart
 */
package com.cybevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cybevan.stub.FirmwareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Started and set as proxy before any activity is built, so even the app's first requests
		// reach it.
		FirmwareServer server = FirmwareServer.start();
		server.useAsProxy();
		System.out.println("stand-in server on 127.0.0.1:" + server.port());

		// The launcher is read from the manifest, but the cast below still requires it to be
		// MainActivity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		// Robolectric only records a started service. Building it from that intent and calling
		// startCommand is what runs it.
		Intent started = shadowOf(main).getNextStartedService();
		Service service = Robolectric.buildService(Class.forName(started.getComponent().getClassName())
				.asSubclass(Service.class), started).create().startCommand(0, 1).get();

		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
		// The list of the tab shown at start; the loop below treats a null adapter as that tab's
		// load not done yet.
		GridView open = (GridView) tabs.getItem(pager.getCurrentItem()).getView().findViewById(R.id.listVideoView);
		// Waits up to 20 seconds, idling the main looper every 50 ms so posted results get
		// delivered, until the list has an adapter and the service has stopped itself. On timeout
		// it goes on and prints whatever is there.
		long end = System.currentTimeMillis() + 20000;
		while ((open.getAdapter() == null || !shadowOf(service).isStoppedBySelf())
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}

		System.out.println("daily update: " + com.daldaren.cybevan.FSFDDbUtils.getAllCached().size() + " firmware rows cached");
		System.out.println("action bar: " + main.getSupportActionBar().getTitle());
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabs.getCount(); i++) {
			// The current tab is printed in brackets, for example " A [B] C" when the second of
			// three tabs is shown.
			titles.append(i == pager.getCurrentItem() ? " [" + tabs.getPageTitle(i) + "]" : " " + tabs.getPageTitle(i));
		}
		System.out.println("tabs:" + titles);
		// Each row view is built from the adapter directly, so rows print even if the grid never
		// laid them out.
		for (int i = 0; open.getAdapter() != null && i < open.getAdapter().getCount(); i++) {
			View row = open.getAdapter().getView(i, null, open);
			System.out.println("  " + ((TextView) row.findViewById(R.id.txtTieude)).getText());
		}

		View decor = main.getWindow().getDecorView();
		// Uses the decor view's laid-out size; the NATIVE graphics mode on the class is what lets
		// draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/main-screen.png");
		// stop() also clears the proxy properties set above, since they still point at this
		// server.
		server.stop();
	}
}
