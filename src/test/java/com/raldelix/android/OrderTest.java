/*
 * Drives the order screens end to end: MainActivity's tabs, the nearby list in the meet fragment,
 * order details with navigation and call intents, and the record fragment's in-progress and
 * finished lists. openMain logs in for a token, builds MainActivity and feeds one GPS fix plus a
 * geocoder answer through Robolectric shadows, so the location client reports a place. Orders are
 * moved into known states by posting to the backend before the screens open. Fragments, popups and
 * the geocoder are reached through private fields by name, so renaming those fields breaks these
 * tests.
 */
package com.raldelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldelix.android.activity.MeetDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** The order jobs: the main tabs, find and take orders, details, navigation and calls, the record. */
public class OrderTest extends AppTest {
	/**
	 * A seeded freight order that the navigation and record tests take on the backend before
	 * opening any screen.
	 */
	private static final String FREIGHT = "F20261216001";

	/**
	 * Kept so a test can pause, resume or recreate this same MainActivity, which open alone would
	 * not allow.
	 */
	private ActivityController<MainActivity> main;

	/** Logs the seeded driver in, opens the main screen and gives the device a fix at 人民广场. */
	private MainActivity openMain() throws Exception {
		logIn(DRIVER, "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "上海市黄浦区人民大道");
		address.setThoroughfare("人民大道");
		// The geocoder is nested inside the location client; its shadow answers every reverse
		// lookup with this one address, which the meet fragment then shows in tv_dz.
		Geocoder geocoder = (Geocoder) field(field(MyApplication.baiduLocation, "locationClient"), "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		// The fix is at 31.2304, 121.4737, which is why the first nearby order, starting at 人民广场,
		// is expected 0.0km away.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
		return main.get();
	}

	private static View fragmentView(MainActivity activity, String name) throws Exception {
		return fragment(activity, name).getView();
	}

	private static Fragment fragment(MainActivity activity, String name) throws Exception {
		return (Fragment) field(activity, name);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for the row with no view to recycle, so any position can be inspected
	 * whether or not it is on screen.
	 */
	private static View row(View list, int id, int position) {
		ListView listView = (ListView) list.findViewById(id);
		return listView.getAdapter().getView(position, null, listView);
	}

	/**
	 * Each fragment that has a filter keeps its popup in a field with this name.
	 */
	private static Object popup(Object owner) throws Exception {
		return field(owner, "popwindow");
	}

	@Test
	public void theTabsSwitchTheFragments() throws Exception {
		MainActivity activity = openMain();
		assertFalse(fragment(activity, "meetFragment").isHidden());
		((RadioButton) activity.findViewById(R.id.rg_but2)).setChecked(true);
		// Fragment transactions commit asynchronously, so pending ones are run before isHidden is
		// checked.
		main.get().getSupportFragmentManager().executePendingTransactions();
		assertFalse(fragment(activity, "recordFragment").isHidden());
		assertTrue(fragment(activity, "meetFragment").isHidden());
		((RadioButton) activity.findViewById(R.id.rg_but3)).setChecked(true);
		activity.getSupportFragmentManager().executePendingTransactions();
		assertFalse(fragment(activity, "personalFragment").isHidden());
		assertTrue(fragment(activity, "recordFragment").isHidden());

		// turned, the screen is made anew: one copy of each tab, only the chosen one shown
		MainActivity turned = main.recreate().get();
		// Restored fragments are attached by pending transactions, so these are run before the
		// children are counted.
		turned.getSupportFragmentManager().executePendingTransactions();
		android.view.ViewGroup tabs = (android.view.ViewGroup) turned.findViewById(R.id.fl_main);
		assertEquals(3, tabs.getChildCount());
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
		assertFalse(fragment(turned, "personalFragment").isHidden());
	}

	@Test
	public void theFirstFixShowsTheAddressAndTheOrdersNearby() throws Exception {
		View meet = fragmentView(openMain(), "meetFragment");
		// 3个 is the full nearby count; once it shows, both the fix and the list reply have
		// arrived.
		await(() -> "3个".equals(text(meet, R.id.tv_number)));
		assertEquals("上海市黄浦区人民大道", text(meet, R.id.tv_dz));
		View first = row(meet, R.id.lv_meet, 0);
		assertEquals("货车", text(first, R.id.tv_meet_name));
		assertEquals("￥150.0", text(first, R.id.tv_meet_je));
		assertEquals("起始地：人民广场", text(first, R.id.tv_meet_qd));
		assertEquals("目的地：虹桥火车站", text(first, R.id.tv_meet_zd));
		// The first value is the distance from the fix to the start, with one decimal; the second
		// row is compared on its first four characters only, so more decimals may follow 2.82.
		assertEquals("0.0km", text(first, R.id.tv_meet_jl1));
		assertEquals("(全程距离)距离15.3km", text(first, R.id.tv_meet_jl2));
		assertEquals("2.82", text(row(meet, R.id.lv_meet, 1), R.id.tv_meet_jl1).substring(0, 4));

		// right opens the filter popup, and tv_kd limits the list to express orders, taking the
		// count from 3 to 2.
		meet.findViewById(R.id.right).performClick();
		((PopupWindow) popup(fragment(main.get(), "meetFragment"))).getContentView().findViewById(R.id.tv_kd).performClick();
		await(() -> "2个".equals(text(meet, R.id.tv_number)));
		assertEquals("快递", text(row(meet, R.id.lv_meet, 0), R.id.tv_meet_name));
	}

	@Test
	public void takeAnOrderFromItsDetailsAndTheListReloads() throws Exception {
		View meet = fragmentView(openMain(), "meetFragment");
		await(() -> "3个".equals(text(meet, R.id.tv_number)));
		// tv_meet_see sends istep 1 for an order not yet taken, and the details screen is built
		// from that very intent.
		row(meet, R.id.lv_meet, 0).findViewById(R.id.tv_meet_see).performClick();
		Intent see = awaitStarted(main.get());
		assertEquals(1, see.getIntExtra("istep", 0));
		MeetDetailsActivity details = open(MeetDetailsActivity.class, see);
		assertEquals("起始地:人民广场", text(details, R.id.tv_startname));
		assertEquals("用车类型:小货车", text(details, R.id.tv_ehicletype));
		assertEquals("联系电话13900000001", text(details, R.id.tv_sendertel));
		assertEquals("150.0", text(details, R.id.tv_money));
		click(details, R.id.tv_meet);
		awaitToast("接单成功");
		// Three simulated seconds after the success toast, the button must read 立即启航.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("立即启航", text(details, R.id.tv_meet));

		// Pausing and resuming MainActivity reloads the nearby list, now without the taken order.
		main.pause().resume();
		await(() -> "2个".equals(text(meet, R.id.tv_number)));

		// The toast is cleared so that null later shows that the second take made no toast; with
		// no visible change to wait for, a fixed sleep and one idle give the reply time to arrive.
		ShadowToast.reset();
		MeetDetailsActivity again = open(MeetDetailsActivity.class, see);
		click(again, R.id.tv_meet);
		Thread.sleep(500);
		await(() -> true);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// The label stays 立即接单 because the order is already taken.
		assertEquals("立即接单", text(again, R.id.tv_meet));
	}

	@Test
	public void anExpressOrderShowsItsWeightAndIsTakenAsExpress() throws Exception {
		View meet = fragmentView(openMain(), "meetFragment");
		await(() -> "3个".equals(text(meet, R.id.tv_number)));
		meet.findViewById(R.id.right).performClick();
		((PopupWindow) popup(fragment(main.get(), "meetFragment"))).getContentView().findViewById(R.id.tv_kd).performClick();
		await(() -> "2个".equals(text(meet, R.id.tv_number)));
		row(meet, R.id.lv_meet, 0).findViewById(R.id.tv_meet_see).performClick();
		MeetDetailsActivity details = open(MeetDetailsActivity.class, awaitStarted(main.get()));
		// Only express orders have a weight, shown in kg.
		assertEquals("重量:1.5kg", text(details, R.id.tv_weight));
		click(details, R.id.tv_meet);
		awaitToast("接单成功");
	}

	@Test
	public void navigateAndCallFromAnOrderInProgress() throws Exception {
		// The order is taken on the backend directly, so it is already in progress when the record
		// tab loads.
		post("driver/receiveFreightOrder", "ordernum=" + FREIGHT + "&token=" + token(DRIVER));
		View record = fragmentView(openMain(), "recordFragment");
		// tv_march lists orders in progress, and tv_clnumber counts them.
		record.findViewById(R.id.tv_march).performClick();
		await(() -> "1个".equals(text(record, R.id.tv_clnumber)));
		row(record, R.id.lv_record, 0).findViewById(R.id.lly_re1).performClick();
		Intent see = awaitStarted(main.get());
		// From the in-progress list the details screen gets istep 2, and its button then reads
		// 立即启航.
		assertEquals(2, see.getIntExtra("istep", 0));
		MeetDetailsActivity details = open(MeetDetailsActivity.class, see);
		assertEquals("立即启航", text(details, R.id.tv_meet));

		click(details, R.id.tv_meet);
		Dialog navi = ShadowDialog.getLatestDialog();
		assertTrue(navi.isShowing());
		// With no app registered for the map intent, the first navigation choice only shows a
		// toast.
		navi.findViewById(R.id.tv_navi1).performClick();
		assertEquals("您尚未安装百度地图app或app版本过低", ShadowToast.getTextOfLatestToast());

		// Registering an activity for ACTION_VIEW with the scheme in this filter lets the second
		// choice start a route intent, whose destination carries the order's end coordinates and
		// name.
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Navigate");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
		click(details, R.id.tv_meet);
		// navi is used again, which works only if the details screen shows the same dialog object
		// a second time.
		navi.findViewById(R.id.tv_navi2).performClick();
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("latlng:31.1945,121.3205|name:虹桥火车站", route.getData().getQueryParameter("destination"));

		// Both call buttons start ACTION_CALL straight away with the order's two phone numbers.
		click(details, R.id.tv_bddh1);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		click(details, R.id.tv_bddh2);
		assertEquals("tel:13900000002", shadowOf(details).getNextStartedActivity().getDataString());
	}

	@Test
	public void theRecordCallsTheSenderAndCompletesAnOrder() throws Exception {
		String token = token(DRIVER);
		// Both a freight and an express order are taken, but the in-progress list shows only the
		// freight one until the express filter is chosen.
		post("driver/receiveFreightOrder", "ordernum=" + FREIGHT + "&token=" + token);
		post("driver/receiveExpOrder", "ordernum=E20261216001&token=" + token);
		MainActivity activity = openMain();
		View record = fragmentView(activity, "recordFragment");
		record.findViewById(R.id.tv_march).performClick();
		await(() -> "1个".equals(text(record, R.id.tv_clnumber)));
		View order = row(record, R.id.lv_record, 0);
		assertEquals("金额：150.0", text(order, R.id.tv_re_je));
		order.findViewById(R.id.tv_re_tel).performClick();
		assertEquals("tel:13900000001", shadowOf(activity).getNextStartedActivity().getDataString());

		// Completing shows its toast at once, and the count reaches 0 only after the reply reloads
		// the list.
		order.findViewById(R.id.tv_re_complete).performClick();
		assertEquals("完成", ShadowToast.getTextOfLatestToast());
		await(() -> "0个".equals(text(record, R.id.tv_clnumber)));

		// tv_complete lists finished orders; the one just completed shows lly_re2 hidden.
		record.findViewById(R.id.tv_complete).performClick();
		await(() -> ((ListView) record.findViewById(R.id.lv_record)).getAdapter().getCount() == 1);
		assertEquals(View.GONE, row(record, R.id.lv_record, 0).findViewById(R.id.lly_re2).getVisibility());

		record.findViewById(R.id.tv_march).performClick();
		await(() -> "0个".equals(text(record, R.id.tv_clnumber)));
		// Switching the filter to express shows the express order, which is still in progress.
		record.findViewById(R.id.right).performClick();
		((PopupWindow) popup(fragment(activity, "recordFragment"))).getContentView().findViewById(R.id.tv_kd).performClick();
		await(() -> "1个".equals(text(record, R.id.tv_clnumber))
				&& "快递".equals(text(row(record, R.id.lv_record, 0), R.id.tv_re_name)));
	}
}
