/*
 * Runs the six-photo part of the recruitment form: each document row asks for a picture, uploads
 * it at once, and the final button submits the six results together. Tapping a row calls setV,
 * which records that row's views and field key and opens the photo popup. The popup starts the
 * camera or the album picker, and onActivityResult turns the reply into a file path, previews it
 * and uploads it to upavatar with tag 1. The handler stores each returned value in map under the
 * recorded key, and the submit button posts all six values to upimage with tag 2.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.activity.photo.Bimp;
import com.raldelix.android.activity.photo.FileUtils;
import com.raldelix.android.activity.photo.PhotoActivity;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.ProgressDialogUtil;
import com.raldelix.android.view.mypopwindow.PhotoPopwindow;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招募表单 拍照上传
 */
public class ApplySubmitActivity extends Activity implements View.OnClickListener {
	private PhotoPopwindow popwindow;

	/**
	 * tv1, iv1, iv2 and person describe the row tapped last; setV overwrites them, and both
	 * onActivityResult and the handler's tag-1 branch read them, so a reply is applied to
	 * whichever row was set most recently.
	 */
	private TextView tv1;// 呼出
	private ImageView iv1;// 点击图
	private ImageView iv2;// 上传图
	private String person;// 目标
	/**
	 * Also used as the request code, so 1 leads to the album branch of onActivityResult and 2 to
	 * the camera branch.
	 */
	private int isType = 0;// 1 相册 2 拍照

	private TextView tv_sfz1;
	private TextView tv_sfz2;
	private TextView tv_jsz;
	private TextView tv_cp;
	private TextView tv_xsz;
	private TextView tv_scsfz;
	/**
	 * Each row has two images: the first is shown until that row's upload succeeds, then it is
	 * hidden and the second shows the picked photo.
	 */
	private ImageView iv_sfz11, iv_sfz12, iv_sfz21, iv_sfz22, iv_jsz1, iv_jsz2, iv_cp1, iv_cp2, iv_xsz1, iv_xsz2, iv_scsfz1, iv_scsfz2;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", "返回"+requestCode+"-App-"+resultCode);
		// Without a result intent nothing is previewed or uploaded.
		if (data != null) {
			Log.e("test", "有返回");
			if (requestCode == 1) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("map");

				Collection<String> c = map.values();
				Iterator<String> it = c.iterator();
				// Expects at least one entry, since it.next() throws on an empty collection.
				String path = it.next();
				try {
					// The scaled bitmap is only the preview; the upload reads the full file at
					// path.
					Bitmap bm = Bimp.revitionImageSize(path);
					iv2.setImageBitmap(bm);
					initUpload(path);
					popwindow.cancleWindow();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (requestCode == 2) {
				// The camera returns its picture as a Bitmap in the "data" extra, so it is saved
				// to a file named from the current milliseconds to get a path that the multipart
				// upload can send.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String path = FileUtils.saveBitmap(bm, fileName);
				try {
					Bitmap zoombite = Bimp.revitionImageSize(path);
					iv2.setImageBitmap(zoombite);
					initUpload(path);
					popwindow.cancleWindow();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applysubmit);
		((TextView) findViewById(R.id.title)).setText("招募表单");
		// The title's back button shares the popup listener, whose left case finishes the
		// activity.
		findViewById(R.id.left).setOnClickListener(itemsOnClick);
		popwindow = new PhotoPopwindow(this, itemsOnClick);

		initView();
	}

	private void initView() {
		findViewById(R.id.lly_sfz1).setOnClickListener(this);
		findViewById(R.id.lly_sfz2).setOnClickListener(this);
		findViewById(R.id.lly_jsz).setOnClickListener(this);
		findViewById(R.id.lly_cp).setOnClickListener(this);
		findViewById(R.id.lly_xsz).setOnClickListener(this);
		findViewById(R.id.lly_scsfz).setOnClickListener(this);
		findViewById(R.id.but_apply2).setOnClickListener(this);

		iv_sfz11 = (ImageView) findViewById(R.id.iv_sfz11);
		iv_sfz12 = (ImageView) findViewById(R.id.iv_sfz12);
		iv_sfz21 = (ImageView) findViewById(R.id.iv_sfz21);
		iv_sfz22 = (ImageView) findViewById(R.id.iv_sfz22);
		iv_jsz1 = (ImageView) findViewById(R.id.iv_jsz1);
		iv_jsz2 = (ImageView) findViewById(R.id.iv_jsz2);
		iv_cp1 = (ImageView) findViewById(R.id.iv_cp1);
		iv_cp2 = (ImageView) findViewById(R.id.iv_cp2);
		iv_xsz1 = (ImageView) findViewById(R.id.iv_xsz1);
		iv_xsz2 = (ImageView) findViewById(R.id.iv_xsz2);
		iv_scsfz1 = (ImageView) findViewById(R.id.iv_scsfz1);
		iv_scsfz2 = (ImageView) findViewById(R.id.iv_scsfz2);
		
		tv_sfz1 = (TextView) findViewById(R.id.tv_sfz1);
		tv_sfz2 = (TextView) findViewById(R.id.tv_sfz2);
		tv_jsz = (TextView) findViewById(R.id.tv_jsz);
		tv_cp = (TextView) findViewById(R.id.tv_cp);
		tv_xsz = (TextView) findViewById(R.id.tv_xsz);
		tv_scsfz = (TextView) findViewById(R.id.tv_scsfz);
	}

	// 选图弹窗的点击处理
	View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles both the popup items and the back button.
			switch (v.getId()) {
			case R.id.item_popupwindows_camera:
				isType = 2;
				// 拍照
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The request code is isType, 2 here, which picks the camera branch of
				// onActivityResult.
				startActivityForResult(openCameraIntent, isType);
				break;
			case R.id.item_popupwindows_Photo:
				isType = 1;
				// 本地选择
				Intent intent = new Intent(ApplySubmitActivity.this, PhotoActivity.class);
				intent.putExtra("selectTotal", 0);
				// Limits the picker to a single image, matching the single path read in
				// onActivityResult.
				intent.putExtra("maximum", 1);
				intent.putExtra("isType", isType);
				startActivityForResult(intent, isType);
				break;
			case R.id.item_popupwindows_cancel:
				// 取消
				popwindow.cancleWindow();
				break;
			case R.id.left:
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lly_sfz1:
			// Each key is both the map key and the form field name sent by initUpload().
			setV(tv_sfz1, iv_sfz11, iv_sfz12, "positiveimage");
			break;
		case R.id.lly_sfz2:
			setV(tv_sfz2, iv_sfz21, iv_sfz22, "inverse");
			break;
		case R.id.lly_jsz:
			setV(tv_jsz, iv_jsz1, iv_jsz2, "drivecard");
			break;
		case R.id.lly_cp:
			setV(tv_cp, iv_cp1, iv_cp2, "carid");
			break;
		case R.id.lly_xsz:
			setV(tv_xsz, iv_xsz1, iv_xsz2, "travel");
			break;
		case R.id.lly_scsfz:
			setV(tv_scsfz, iv_scsfz1, iv_scsfz2, "positiveicard");
			break;
		case R.id.but_apply2:
			initUpload();
			break;

		default:
			break;
		}
	}

	/**
	 * Only records the target row and shows the popup anchored on its text view; the upload
	 * happens later, from onActivityResult.
	 */
	private void setV(TextView t1, ImageView i1, ImageView i2, String person) {
		tv1 = t1;
		iv1 = i1;
		iv2 = i2;
		this.person = person;
		
		popwindow.showWindow(t1);
	}

	/**
	 * Sends one photo as multipart form data with the token, and passes tag 1 to MyCallback so the
	 * handler can tell this reply from the final submission.
	 */
	private void initUpload(String path) {
		ProgressDialogUtil.showProgressDialog(this);
		final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream;charset=utf-8");

		String url=MyApplication.qmUrl + "ajax/personalid/upavatar";
		File file = new File(path);

		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("token", MyApplication.token);
		// The part takes its file name from the file on disk, for example the millisecond name
		// given to camera pictures.
		builder.addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
		RequestBody requestBody = builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Submits the server values stored for all six documents as one form post, tagged 2.
	 */
	private void initUpload() {
		// The six keys are distinct and re-uploading a row overwrites its entry, so the size
		// reaches 6 only once every row has succeeded at least once; with five rows done, the size
		// is 5 and the toast is shown.
		if (map.size() < 6) {
			Toast.makeText(this, "请上传全部证件照片", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("test", map.get("positiveimage"));
		ProgressDialogUtil.showProgressDialog(this);
		String url=MyApplication.qmUrl + "ajax/personalid/upimage";
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("positiveimage", map.get("positiveimage"));
		builder.add("inverse", map.get("inverse"));
		builder.add("carid", map.get("carid"));
		builder.add("drivecard", map.get("drivecard"));
		builder.add("positiveicard", map.get("positiveicard"));
		builder.add("travel", map.get("travel"));
		builder.add("token", MyApplication.token);
		RequestBody requestBody = builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 2, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the value the server returned for each uploaded photo, keyed by the form field name
	 * passed to setV.
	 */
	Map<String, String> map = new HashMap<String, String>();
	JsonUtli jsonUtli = new JsonUtli();

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened by either upload method is closed before the reply is
			// examined.
			ProgressDialogUtil.dismissProgressDialog();
			String str = (String) msg.obj;
			// arg1 is read as the HTTP-style result (200 or 404) and arg2 as the tag given to
			// MyCallback.
			if (msg.arg1 == 200) {
				if (msg.arg2 == 1) {
					if (jsonUtli.getStatus(str)) {
						Toast.makeText(ApplySubmitActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
						try {
							JSONObject obj = new JSONObject(str);
							// The returned "data" string is stored under the key of the row set
							// last; if parsing fails, the row keeps its unfinished look and the
							// map is unchanged.
							map.put(person, obj.getString("data"));
							//上传完成
							tv1.setText("上传完成");
							iv1.setVisibility(View.GONE);
							iv2.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (msg.arg2 == 2) {
					if (jsonUtli.getStatus(str)) {
						// On success the audit screen opens and this form is closed; a failed
						// status only shows the server's message.
						startActivity(new Intent(ApplySubmitActivity.this, AuditingActivity.class));
						finish();
						Toast.makeText(ApplySubmitActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ApplySubmitActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
					}
				}
			} else if (msg.arg1 == 404) {
				// A 404 is reported only for single-photo uploads; for the final submission only
				// the dialog is dismissed.
				if (msg.arg2 == 1) {
					Toast.makeText(ApplySubmitActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

}
