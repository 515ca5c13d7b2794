/*
 * Walks the recruitment flow. The plan list sends each plan to its form. Each form is filled and
 * submitted to reach the photo screen, which uploads one photo per required document before
 * sending the application for review. pickCity and drag work the city picker and the date wheels
 * by hand, and results are fed back with receiveResult. The nested Media provider lets the album
 * screen find a picture the test writes. One test stops the backend field inherited from AppTest
 * and restarts it on port 18080.
 */
package com.raldelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldelix.android.activity.ApplySubmitActivity;
import com.raldelix.android.activity.AuditingActivity;
import com.raldelix.android.activity.ChangeDrivingActivity;
import com.raldelix.android.activity.ExpressRecruitActivity;
import com.raldelix.android.activity.PartnershipActivity;
import com.raldelix.android.activity.RecruitActivity;
import com.raldelix.android.activity.TruckRecruitActivity;
import com.raldelix.android.activity.city.SelectCityActivity;
import com.raldelix.android.activity.photo.PhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** The recruitment jobs: choose a plan, fill in its form, upload the photos, wait for review. */
public class RecruitTest extends AppTest {
	/**
	 * An account separate from the driver account of the other test classes; each form test logs
	 * in with it first.
	 */
	private static final String APPLICANT = "13800000004";

	@Test
	public void eachPlanOpensItsForm() throws Exception {
		RecruitActivity recruit = open(RecruitActivity.class);
		int[] plans = { R.id.rrl_qmplan1, R.id.rrl_qmplan2, R.id.rrl_qmplan3, R.id.rrl_qmplan4, R.id.rrl_qmplan5,
				R.id.rrl_qmplan6, R.id.rrl_qmplan7, R.id.rrl_qmplan8 };
		// Plans and forms pair by index; five of the eight plans share the partnership form.
		Class<?>[] forms = { TruckRecruitActivity.class, PartnershipActivity.class, ExpressRecruitActivity.class,
				PartnershipActivity.class, ChangeDrivingActivity.class, PartnershipActivity.class, PartnershipActivity.class,
				PartnershipActivity.class };
		for (int i = 0; i < plans.length; i++) {
			click(recruit, plans[i]);
			assertStarted(recruit, forms[i]);
		}
	}

	@Test
	public void truckFormTakesCityDateAndOneCarTypeThenGoesToThePhotos() throws Exception {
		logIn(APPLICANT, "123456");
		TruckRecruitActivity truck = open(TruckRecruitActivity.class);
		pickCity(truck, R.id.tv_qwcity);

		click(truck, R.id.tv_licensedate);
		// The date picker is a popup held in the private field popupWindow. The test keeps using
		// this content view after the second tap below, so it relies on the form reusing the same
		// popup.
		View date = ((PopupWindow) field(truck, "popupWindow")).getContentView();
		drag(date.findViewById(R.id.wheel_year), 4);
		drag(date.findViewById(R.id.wheel_month), -1);
		drag(date.findViewById(R.id.wheel_day), 1);
		date.findViewById(R.id.confirmBtn).performClick();
		assertEquals("2012年2月29日", text(truck, R.id.tv_licensedate));
		click(truck, R.id.tv_licensedate);
		// Dragging the year wheel by -1 moves to the next year. That year has no leap day, so the
		// day shows clamped to the end of the month.
		drag(date.findViewById(R.id.wheel_year), -1);
		date.findViewById(R.id.confirmBtn).performClick();
		assertEquals("2013年2月28日", text(truck, R.id.tv_licensedate));

		type(truck, R.id.et_youname, "张三");
		type(truck, R.id.et_citizenid, "310101199001011234");
		type(truck, R.id.et_licensenumber, "310101199001011234");
		type(truck, R.id.et_youfleet, "浦东车队");
		click(truck, R.id.ck_cartype3);
		// The car-type boxes act as one choice: ticking the third must leave the first unticked.
		assertFalse(((CheckBox) truck.findViewById(R.id.ck_cartype1)).isChecked());
		assertTrue(((CheckBox) truck.findViewById(R.id.ck_cartype3)).isChecked());
		click(truck, R.id.but_apply);
		assertStarted(truck, ApplySubmitActivity.class);
	}

	@Test
	public void courierFormGoesToThePhotos() throws Exception {
		logIn(APPLICANT, "123456");
		ExpressRecruitActivity express = open(ExpressRecruitActivity.class);
		pickCity(express, R.id.tv_kdcity);
		type(express, R.id.et_kdyouname, "李四");
		click(express, R.id.ck_kd_pth_no);
		// As with the car types, the yes and no boxes exclude each other.
		assertFalse(((CheckBox) express.findViewById(R.id.ck_kd_pth_yes)).isChecked());
		click(express, R.id.but_apply);
		assertStarted(express, ApplySubmitActivity.class);
	}

	@Test
	public void designatedDriverFormGoesToThePhotos() throws Exception {
		logIn(APPLICANT, "123456");
		ChangeDrivingActivity driving = open(ChangeDrivingActivity.class);
		pickCity(driving, R.id.tv_djcity);
		type(driving, R.id.et_djyouname, "王五");
		click(driving, R.id.ck_dj_lk_no);
		assertFalse(((CheckBox) driving.findViewById(R.id.ck_dj_lk_yes)).isChecked());
		click(driving, R.id.but_djapply);
		assertStarted(driving, ApplySubmitActivity.class);
	}

	@Test
	public void partnerFormGoesToThePhotos() throws Exception {
		logIn(APPLICANT, "123456");
		PartnershipActivity partner = open(PartnershipActivity.class);
		pickCity(partner, R.id.tv_qwcity);
		type(partner, R.id.et_drivingtype, "C1");
		click(partner, R.id.but_apply);
		assertStarted(partner, ApplySubmitActivity.class);
	}

	@Test
	public void formsStayWhenTheBackendRefusesOrCannotBeReached() throws Exception {
		// An unknown token makes the backend refuse the submit, and the form must not move on.
		MyApplication.token = "unknown";
		PartnershipActivity partner = open(PartnershipActivity.class);
		click(partner, R.id.but_apply);
		// The sleep lets the refused request come back. The always-true await then lets it be
		// handled before the check that no screen was started.
		Thread.sleep(500);
		await(() -> true);
		assertEquals(null, shadowOf(partner).getNextStartedActivity());

		// With the backend stopped the request cannot connect, so the network error toast shows.
		// Restarting on 18080 gives the backend back for whatever runs after.
		backend.stop();
		click(partner, R.id.but_apply);
		awaitToast("网络错误");
		backend.start(18080);
	}

	@Test
	public void photosFromCameraAndAlbumAreUploadedAndSubmittedForReview() throws Exception {
		logIn(APPLICANT, "123456");
		ApplySubmitActivity apply = open(ApplySubmitActivity.class);
		click(apply, R.id.but_apply2);
		// Submitting before any photo is uploaded is refused with a toast.
		awaitToast("请上传全部证件照片");
		// rows and states pair by index. Tapping a row opens the photo popup, and the matching
		// state text changes once that photo's upload completes.
		int[] rows = { R.id.lly_sfz1, R.id.lly_jsz, R.id.lly_cp, R.id.lly_xsz, R.id.lly_scsfz };
		int[] states = { R.id.tv_sfz1, R.id.tv_jsz, R.id.tv_cp, R.id.tv_xsz, R.id.tv_scsfz };
		for (int i = 0; i < rows.length; i++) {
			// Copied into an effectively final local so the await lambda can use it.
			int state = states[i];
			click(apply, rows[i]);
			((PopupWindow) field(apply, "popwindow")).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
			Intent camera = awaitStarted(apply);
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera hands back a small bitmap in the data extra. No crop step follows here;
			// the upload is awaited straight after.
			shadowOf(apply).receiveResult(camera, Activity.RESULT_OK,
					new Intent().putExtra("data", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)));
			await(() -> "上传完成".equals(text(apply, state)));
		}
		assertEquals(View.VISIBLE, apply.findViewById(R.id.iv_sfz12).getVisibility());
		assertEquals(View.GONE, apply.findViewById(R.id.iv_sfz11).getVisibility());

		File picture = new File(apply.getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		// A 2400 by 1800 JPEG is written to the cache, so the album has a real, large file to load
		// and upload.
		Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		// paths must be set before the provider is registered, since every query reads it.
		// Registering under MediaStore.AUTHORITY sends the album's image queries to Media.
		Media.paths = new String[] { picture.getPath() };
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		click(apply, R.id.lly_sfz2);
		((PopupWindow) field(apply, "popwindow")).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = awaitStarted(apply);
		// The album intent is opened directly as PhotoActivity, with the test playing the part of
		// the system that would start it.
		PhotoActivity photos = open(PhotoActivity.class, album);
		GridView grid = (GridView) photos.findViewById(R.id.gv_photo);
		// Selects position 0, the single row Media returns for one path; the right-hand title
		// button then confirms the choice.
		grid.performItemClick(null, 0, 0);
		click(photos, R.id.right);
		assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
		// The album's result is handed back as the system would, which starts the second ID
		// photo's upload.
		shadowOf(apply).receiveResult(album, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
		await(() -> "上传完成".equals(text(apply, R.id.tv_sfz2)));

		// With all six photos uploaded, the submit reaches the review screen, and a later login by
		// the same applicant lands there too.
		click(apply, R.id.but_apply2);
		assertStarted(apply, AuditingActivity.class);
		assertEquals(AuditingActivity.class.getName(), logIn(APPLICANT, "123456").getComponent().getClassName());
		AuditingActivity auditing = open(AuditingActivity.class);
		click(auditing, R.id.left);
		assertTrue(auditing.isFinishing());
	}

	@Test
	public void theBackArrowClosesThePhotoForm() {
		ApplySubmitActivity apply = open(ApplySubmitActivity.class);
		click(apply, R.id.left);
		assertTrue(apply.isFinishing());
	}

	/** Taps the city field, picks the third city in the picker and hands it back to the form. */
	private static void pickCity(Activity form, int field) throws Exception {
		click(form, field);
		// The captured request is replayed into the picker so that it sees the same extras the
		// form sent.
		Intent request = awaitStarted(form);
		SelectCityActivity picker = open(SelectCityActivity.class, request);
		((ListView) picker.findViewById(R.id.lv_city)).performItemClick(null, 2, 2);
		assertTrue(picker.isFinishing());
		// The picker has finished itself, and its result code and intent are handed back to the
		// form unchanged.
		shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("广州", text(form, field));
	}

	/** Drags a wheel by whole items: positive moves the finger down, to earlier items. */
	private static void drag(View wheel, int items) {
		// The item height is taken as twice a 20 sp text size. It matches a wheel only if that
		// wheel's adapter draws 20 sp text, since AbstractWheel steps once per twice its text
		// size.
		float item = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, wheel.getResources().getDisplayMetrics());
		// The extra half item keeps the move clear of item boundaries. For items 4 the finger ends
		// 4.5 item heights below 500; the wheel divides by the item height and truncates toward
		// zero, so -4.5 becomes 4 steps to earlier items. For items 0, signum is 0 and the finger
		// does not move.
		float to = 500 + items * item + item / 2 * Integer.signum(items);
		// Down, move and up are sent in that order with rising times. The wheel records its start
		// point on the down, steps on the move and tells its listeners the scroll is over on the
		// up.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** The device's media store, holding the pictures of the test. */
	public static class Media extends ContentProvider {
		/**
		 * Static because Robolectric, not the test, creates the provider instance; it must be set
		 * before the first query.
		 */
		static String[] paths;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns all paths, whatever the URI, projection or selection. Ids are
			// 1-based in _ID, and each path is in DATA.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = 0; i < paths.length; i++) {
				cursor.addRow(new Object[] { String.valueOf(i + 1), paths[i] });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
