/*
 * Shows and edits the signed-in user's profile: nickname, sex and avatar. onResume fills the views
 * from MyApplication's user info and rebuilds the avatar URL. Editing the nickname or picking a
 * sex reveals the save button, and saving posts the values as a form. The avatar flow chains
 * activity results. The camera (code 2) or the picker (code 1) returns a picture, startPhotoZoom
 * crops it (code 3), setPicToView saves the crop to a file, and setTouxiang uploads that file.
 * Both uploads reply through the shared handler. On success it updates the cached user info, calls
 * onResume to redraw, and raises PersonalFragment.isRefresh.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.activity.photo.FileUtils;
import com.raldelix.android.activity.photo.PhotoActivity;
import com.raldelix.android.fragment.PersonalFragment;
import com.raldelix.android.util.ImageLoaderUtils;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.ProgressDialogUtil;
import com.raldelix.android.view.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * 个人资料界面
 * 
 */
public class PersonalDataActivity extends Activity implements OnClickListener {
	private RoundImageView iv_headportrait;// 头像
	private EditText et_nickname;// 昵称
	private TextView tv_sex;// 性别
	private Button but_preservation;// 保存
	/**
	 * Holds whichever dialog was built last, either the sex chooser or the avatar-source chooser,
	 * so the avatar options dismiss through this same field.
	 */
	private Dialog dialog_sex;// 选择性别dialog
	/**
	 * Starts false so the first text change, the setText from onResume, only arms the flag. Every
	 * later change then shows the save button.
	 */
	private boolean isNa = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personaldata);
		((TextView) findViewById(R.id.title)).setText("个人资料");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.rrl_headportrait).setOnClickListener(this);
		findViewById(R.id.rrl_sex).setOnClickListener(this);
		but_preservation = (Button) findViewById(R.id.but_preservation);
		but_preservation.setOnClickListener(this);
		iv_headportrait = (RoundImageView) findViewById(R.id.iv_headportrait);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isNa) {
					but_preservation.setVisibility(View.VISIBLE);
				}
				isNa = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		tv_sex = (TextView) findViewById(R.id.tv_sex);

	}

	@Override
	public void onResume() {
		super.onResume();
		if (MyApplication.getUserinfo() != null) {
			String name = MyApplication.getUserinfo().getNickname();
			tv_sex.setText(MyApplication.getUserinfo().getSex());
			// A nickname that is null or the literal text "null" falls back to the username.
			et_nickname.setText(name != null && !"null".equals(name) ? name : MyApplication.getUserinfo().getUsername());
			if (MyApplication.getUserinfo().getAvatar() != null) {
				// Avatar paths beginning with "uploadFiles" are joined to qmUrl; any other path is
				// joined to qmUrlimg.
				if (MyApplication.getUserinfo().getAvatar().startsWith("uploadFiles")) {
					ImageLoaderUtils.getImageLoaderUtils(this).displayImage(
							MyApplication.qmUrl + MyApplication.getUserinfo().getAvatar(), iv_headportrait);
				} else {
					ImageLoaderUtils.getImageLoaderUtils(this)
							.displayImage(
									MyApplication.qmUrlimg
											+ MyApplication.getUserinfo().getAvatar(), iv_headportrait);
				}

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrl_headportrait:
			initTxDialog();
			break;
		case R.id.rrl_sex:
			initSexDialog();
			break;
		case R.id.but_preservation:
			ModifyUserinfo();
			break;
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initSexDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
		TextView male = (TextView) view.findViewById(R.id.male);
		TextView female = (TextView) view.findViewById(R.id.female);
		male.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sex.setText("男");
				but_preservation.setVisibility(View.VISIBLE);
				dialog_sex.dismiss();
			}
		});
		female.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_sex.setText("女");
				but_preservation.setVisibility(View.VISIBLE);
				dialog_sex.dismiss();
			}
		});
		dialog_sex = new Dialog(this, R.style.Translucent_NoTitle);
		dialog_sex.setContentView(view);
		dialog_sex.setCanceledOnTouchOutside(true);
		dialog_sex.show();
	}

	private void initTxDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_touxiang, null);
		TextView tv_tx1 = (TextView) view.findViewById(R.id.tv_tx1);
		TextView tv_tx2 = (TextView) view.findViewById(R.id.tv_tx2);
		TextView tv_tx3 = (TextView) view.findViewById(R.id.tv_tx3);
		tv_tx1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request code 2: the camera's thumbnail Bitmap comes back in the "data" extra and
				// is read in onActivityResult.
				startActivityForResult(openCameraIntent, 2);
				dialog_sex.dismiss();
			}
		});
		tv_tx2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalDataActivity.this, PhotoActivity.class);
				// PhotoActivity is asked for at most one picture with none selected yet. Its reply
				// under request code 1 carries a "map" of file paths.
				intent.putExtra("selectTotal", 0);
				intent.putExtra("maximum", 1);
				intent.putExtra("isType", 1);
				startActivityForResult(intent, 1);
				dialog_sex.dismiss();
			}
		});
		tv_tx3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_sex.dismiss();
			}
		});
		dialog_sex = new Dialog(this, R.style.Translucent_NoTitle);
		dialog_sex.setContentView(view);
		dialog_sex.setCanceledOnTouchOutside(true);
		dialog_sex.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the camera or picker is cancelled, skips every step, so no crop
		// or upload starts.
		if (data != null) {
			switch (requestCode) {
			case 1:
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) data.getSerializableExtra("map");
				Collection<String> c = map.values();
				Iterator<String> it = c.iterator();
				// A crop is started for every path in the map. With the picker's maximum of 1,
				// that is normally a single crop.
				for (; it.hasNext();) {
					String path = it.next();
					startPhotoZoom(Uri.parse("file://" + path));
				}

				break;
			case 2:
				// The current time in milliseconds names the saved thumbnail file, so each camera
				// shot gets its own file before cropping.
				String fileName = String.valueOf(System.currentTimeMillis());
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				String path = FileUtils.saveBitmap(bm, fileName);
				startPhotoZoom(Uri.parse("file://" + path));
				break;
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data set, the cropped 300 by 300 bitmap comes back inside the result extras
		// under "data", which setPicToView reads after request code 3.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
		Log.e("test", "startPhotoZoom" + uri);

	}

	/**
	 * save the picture data
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			// Every crop is saved under the same name "temphead", so each new avatar replaces the
			// previous temporary file before upload.
			String fileName = "temphead";
			String path = FileUtils.saveBitmap(photo, fileName);
			Log.e("test", "setPicToView" + path);
			setTouxiang(path);
		}
	}

	public void setTouxiang(final String path) {
		// The progress dialog shown here is dismissed only by the handler, on either a 200 or a
		// 404 message.
		ProgressDialogUtil.showProgressDialog(this);
		String url = MyApplication.qmUrl + "ajax/qmuser/upavatar";
		final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream;charset=utf-8");
		File file = new File(path);
		RequestBody requestBody;
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		// The token and the file go as separate multipart form parts. The file is sent as an octet
		// stream under its own name.
		builder.addFormDataPart("token", MyApplication.token);
		builder.addFormDataPart("file", file.getName(), RequestBody.create(OCTET_STREAM, file));
		requestBody = builder.build();
		try {
			// Id 1 lets the handler's case 1 tell this avatar upload apart from the profile save.
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void ModifyUserinfo() {
		ProgressDialogUtil.showProgressDialog(this);
		String url = MyApplication.qmUrl + "ajax/qmuser/compinfo";
		// The email is resent unchanged from the cached user info. An empty nickname box sends the
		// stored nickname instead, so the server never gets an empty name from this form.
		RequestBody formBody = new FormBody.Builder().add("email", MyApplication.getUserinfo().getEmail())
				.add("nickname",
						!"".equals(et_nickname.getText().toString()) ? et_nickname.getText().toString() : MyApplication
								.getUserinfo().getNickname()).add("sex", tv_sex.getText().toString())
				.add("token", MyApplication.token).build();
		try {
			// Id 2 routes the reply to the handler's case 2.
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler, 2, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	JsonUtli jsonUtli = new JsonUtli();
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 200) {
				ProgressDialogUtil.dismissProgressDialog();
				String str = msg.obj.toString();
				switch (msg.arg2) {
				case 1:
					if (jsonUtli.getStatus(str)) {
						try {
							// The new avatar path comes from the reply's data object. If that key
							// is missing, the JSONException skips the toast, the redraw and the
							// refresh flag.
							MyApplication.getUserinfo().setAvatar(jsonUtli.getData(str).getString("avatar"));
							Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
							onResume();
							PersonalFragment.isRefresh = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
					}

					break;
				case 2:
					if (jsonUtli.getStatus(str)) {
						// The cache is updated with the same values that ModifyUserinfo sent,
						// using the same empty-nickname fallback, so what is shown matches what
						// the server accepted.
						MyApplication.getUserinfo().setNickname(
								!"".equals(et_nickname.getText().toString()) ? et_nickname.getText().toString() : MyApplication
										.getUserinfo().getNickname());
						MyApplication.getUserinfo().setSex(tv_sex.getText().toString());
						Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
						// Hiding the save button comes before onResume's setText. Since isNa is
						// already true, that setText shows the button again.
						but_preservation.setVisibility(View.GONE);
						onResume();
						PersonalFragment.isRefresh = true;
					} else {
						Toast.makeText(PersonalDataActivity.this, jsonUtli.getMsg(str), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} else if (msg.arg1 == 404) {
				// 清除进度框
				ProgressDialogUtil.dismissProgressDialog();
			}
		}

	};
}
