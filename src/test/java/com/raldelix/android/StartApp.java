/*
 * The run goes: find the launcher activity, start the backend, build the first screen, optionally
 * log in and follow to the next screen, then lay out, draw and dump that screen. The backend is
 * started before any screen is built, and the login branch must run before the layout so the
 * picture and texts are of the screen that opened.
 */
package com.raldelix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import backend.Backend;

/**
 * The app's start in its host: starts the stand-in backend, launches the MAIN/LAUNCHER activity,
 * draws it to target/start.png and prints the texts it shows. Run with: mvn -q test -Dtest=StartApp
 * With -Dlogin=PHONE:PASSWORD (a seeded driver: 13800000001:123456) it then logs in and shows the
 * screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is found through the package manager, as a device would find it,
		// so the run follows whatever the manifest marks as launcher.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		new Backend(Paths.get("stubs/server/backend/seed.txt")).start(18080);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		String login = System.getProperty("login");
		if (login != null) {
			((TextView) activity.findViewById(R.id.uname)).setText(login.split(":")[0]);
			((TextView) activity.findViewById(R.id.pwd)).setText(login.split(":")[1]);
			activity.findViewById(R.id.login).performClick();
			// Polls up to 100 rounds of 50 ms, about five seconds, idling the main looper each
			// round so that the login reply can be handled and the next screen started.
			for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> opened = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The opened screen is built from the started intent, keeping its extras, then given a
			// second of looper time to load.
			activity = Robolectric.buildActivity(opened, next).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}

		View root = activity.getWindow().getDecorView();
		// A fixed 480 by 800 layout is forced, so the picture does not depend on the emulated
		// display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(activity.getClass().getSimpleName() + " shows:");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// Views that are not VISIBLE are skipped along with all their children, so only what is on
		// screen is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text is replaced by its hint in brackets, so empty fields still show what
			// they ask for. Buttons and edit fields print too, being TextViews.
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
