package com.raldelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.raldelix.android.activity.LoginActivity;
import com.raldelix.android.fragment.MeetFragment;
import com.raldelix.android.fragment.PersonalFragment;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.util.baiduloc.My_baiduLocation;
import com.raldelix.android.view.ProgressDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.OkHttpClient;

/**
 * What every job's test stands on: the stand-in backend, fresh from its seed for each test on the
 * port that the proxy setting names, the app's static state as at a new start, and waits for the
 * backend's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String DRIVER = "13800000001";
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend(Paths.get("stubs/server/backend/seed.txt"));
		backend.start(18080);
		// connections kept alive to the previous test's backend are dead now
		((OkHttpClient) field(OkHttpUtil.getOkHttpUtil(), "client")).connectionPool().evictAll();
		MyApplication.token = null;
		MyApplication.setUserinfo(null);
		MeetFragment.isRefresh = false;
		PersonalFragment.isRefresh = true;
		Field single = My_baiduLocation.class.getDeclaredField("my_baiduLocation");
		single.setAccessible(true);
		single.set(null, null);
		MyApplication.baiduLocation = My_baiduLocation.getMy_baiduLocation(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopBackend() {
		ProgressDialogUtil.dismissProgressDialog();
		backend.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}

	protected static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent awaitStarted(Activity activity) throws InterruptedException {
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void assertStarted(Activity activity, Class<?> next) throws InterruptedException {
		assertEquals(next.getName(), awaitStarted(activity).getComponent().getClassName());
	}

	protected static <T extends Activity> T open(Class<T> activity) {
		return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
	}

	protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** A private field of the app's own objects, such as a screen's popup window. */
	protected static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Logs in through the login screen, as the driver would; returns the screen it opened. */
	protected static Intent logIn(String phone, String password) throws InterruptedException {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.uname, phone);
		type(login, R.id.pwd, password);
		click(login, R.id.login);
		return awaitStarted(login);
	}

	/** Logs in at the stand-in backend directly: a token for setting up the driver's orders. */
	protected static String token(String phone) throws Exception {
		return new org.json.JSONObject(post("qmuser/login", "username=" + phone + "&password=123456"))
				.getJSONObject("data").getString("token");
	}

	/** Posts a form to the stand-in backend directly, to set up or read back its state. */
	protected static String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080/qmzx/ajax/" + path)
				.openConnection(java.net.Proxy.NO_PROXY);
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
