/*
 * Runs the driver's personal screens against the local backend. A completed order first gives the
 * driver earnings to show. Each test then opens a screen through the AppTest helpers, acts on its
 * views and checks what is shown; saved data is also checked on the backend itself. The private
 * personal helper reaches the personal tab's fragment view on a main activity built by the test.
 */
package com.raldelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raldelix.android.activity.IncomeActivity;
import com.raldelix.android.activity.NewsActivity;
import com.raldelix.android.activity.PersonalDataActivity;
import com.raldelix.android.activity.SetupActivity;
import com.raldelix.android.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The personal jobs: personal centre, income, messages, personal data and avatar. */
public class PersonalTest extends AppTest {

	/** Completes a 150 yuan order for the driver, then logs in through the login screen. */
	private void earnAndLogIn() throws Exception {
		// Both calls carry the same token, so the order is taken and completed by the one driver
		// whose earnings the tests read.
		String token = token(DRIVER);
		post("driver/receiveFreightOrder", "ordernum=F20261216001&token=" + token);
		post("driver/complete", "ordernum=F20261216001&token=" + token);
		logIn(DRIVER, "123456");
	}

	/**
	 * The fragment is read through the private field personalFragment, so renaming that field
	 * breaks every test that uses this helper.
	 */
	private static View personal(MainActivity main) throws Exception {
		((RadioButton) main.findViewById(R.id.rg_but3)).setChecked(true);
		return ((Fragment) field(main, "personalFragment")).getView();
	}

	/**
	 * Works for any TextView subclass, since it goes through getText; the nickname edit field is
	 * read this way below.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void thePersonalCentreShowsTheDriverAndOpensEachRow() throws Exception {
		earnAndLogIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View personal = personal(main);
		assertEquals("张师傅", text(personal, R.id.username));
		// The balance is split across two views: the whole part here and the decimal part, with
		// its point, in tv_ye2. So 150 shows as 150 and .00.
		assertEquals("150", text(personal, R.id.tv_ye1));
		assertEquals(".00", text(personal, R.id.tv_ye2));
		// The total in tv_z1 is filled in later than the name and balance, so it is polled rather
		// than read at once.
		await(() -> "150".equals(text(personal, R.id.tv_z1)));

		// rows and screens pair by index; both the avatar and the personal-data row lead to the
		// same screen.
		int[] rows = { R.id.lly_income, R.id.lly_news, R.id.lly_perfect, R.id.lly_setup, R.id.touxiang };
		Class<?>[] screens = { IncomeActivity.class, NewsActivity.class, PersonalDataActivity.class, SetupActivity.class,
				PersonalDataActivity.class };
		for (int i = 0; i < rows.length; i++) {
			personal.findViewById(rows[i]).performClick();
			assertStarted(main, screens[i]);
		}
		personal.findViewById(R.id.tv_tixian).performClick();
		// Withdrawal opens no screen, so the latest toast is the only effect checked.
		assertEquals("提现系统维护中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void incomeShowsTheTotalAndTheLog() throws Exception {
		earnAndLogIn();
		View personal = personal(Robolectric.buildActivity(MainActivity.class).setup().get());
		await(() -> "150".equals(text(personal, R.id.tv_z1)));
		IncomeActivity income = open(IncomeActivity.class);
		// Unlike the centre's 150, the income screen shows the total with one decimal place.
		assertEquals("总收入：150.0", text(income, R.id.tv_whole));
		ListView log = (ListView) income.findViewById(R.id.lv_statistics);
		await(() -> log.getAdapter().getCount() == 1);
		// Passing null as the convertView makes the adapter inflate a fresh row, which is then
		// read like any other view.
		View entry = log.getAdapter().getView(0, null, log);
		assertEquals("订单F20261216001收入", text(entry, R.id.tv_source));
		assertEquals("150.0", text(entry, R.id.tv_incomenum));
		// The expected date is today's in the same pattern, since the order was completed at the
		// start of this test.
		assertEquals(DateUtil.DateToStr(new java.util.Date(), "yyyy年MM月dd日"), text(entry, R.id.tv_incomedate));
		assertEquals("已到账", text(entry, R.id.tv_incomestate));
	}

	@Test
	public void messagesShowTheirOwnScreen() throws Exception {
		logIn(DRIVER, "123456");
		NewsActivity news = open(NewsActivity.class);
		assertEquals("消息中心", text(news, R.id.title));
		assertNotNull(news.findViewById(R.id.lv_news));
		click(news, R.id.left);
		assertTrue(news.isFinishing());
	}

	@Test
	public void personalDataSavesTheNicknameAndSex() throws Exception {
		logIn(DRIVER, "123456");
		PersonalDataActivity data = open(PersonalDataActivity.class);
		assertEquals("张师傅", text(data, R.id.et_nickname));
		assertEquals("男", text(data, R.id.tv_sex));
		// The save button stays hidden until the nickname is edited, so typing is what must make
		// it appear.
		assertEquals(View.GONE, data.findViewById(R.id.but_preservation).getVisibility());
		type(data, R.id.et_nickname, "李师傅");
		assertEquals(View.VISIBLE, data.findViewById(R.id.but_preservation).getVisibility());
		click(data, R.id.rrl_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
		assertEquals("女", text(data, R.id.tv_sex));
		click(data, R.id.but_preservation);
		awaitToast("保存成功");
		// The saved values are read back from the backend with the app's current token, not from
		// the screen.
		JSONObject user = new JSONObject(post("qmuser/userinfo", "token=" + MyApplication.token)).getJSONObject("data");
		assertEquals("李师傅", user.getString("nickname"));
		assertEquals("女", user.getString("sex"));
	}

	@Test
	public void aNewAvatarFromTheCameraIsCroppedUploadedAndShown() throws Exception {
		logIn(DRIVER, "123456");
		PersonalDataActivity data = open(PersonalDataActivity.class);
		click(data, R.id.rrl_headportrait);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_tx1).performClick();
		Intent camera = awaitStarted(data);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
		// The camera result is not uploaded as it is. It leads to a crop request on a file URI,
		// and only the cropped 300 px square is uploaded.
		Intent crop = awaitStarted(data);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("file", crop.getData().getScheme());
		shadowOf(data).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		awaitToast("头像上传成功");
		assertTrue(MyApplication.getUserinfo().getAvatar().startsWith("uploadFiles/uploadImgs/"));
		ImageView avatar = (ImageView) data.findViewById(R.id.iv_headportrait);
		// the 300 px upload, fetched back from the backend and sampled down by 4 for a view under 75 px
		await(() -> avatar.getDrawable().getIntrinsicWidth() == 75);
		// kept on disk in the folder imageloader/Cache of the external cache
		File cache = ImageLoader.getInstance().getDiskCache().getDirectory();
		// Only the parent folder's name is checked, so the test does not depend on where the
		// external cache lies.
		assertEquals("imageloader", cache.getParentFile().getName());

		// A main activity built after the upload must show the same 75 px avatar on its personal
		// tab.
		View personal = personal(Robolectric.buildActivity(MainActivity.class).setup().get());
		ImageView touxiang = (ImageView) personal.findViewById(R.id.touxiang);
		await(() -> touxiang.getDrawable().getIntrinsicWidth() == 75);
	}
}
