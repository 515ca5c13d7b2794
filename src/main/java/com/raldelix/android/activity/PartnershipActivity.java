/*
 * Collects a driver recruitment form and posts it to the server, then moves on to the submission
 * screen when the reply reports success. Tapping the city field opens SelectCityActivity, and
 * onActivityResult copies the returned city back into it. Tapping the licence date opens a date
 * popup, and its confirm button writes the chosen date back. The apply button sends all fields
 * plus the stored token as one form POST, and the reply arrives on the handler as a Message.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.activity.city.SelectCityActivity;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.mypopwindow.SelectDatePopupWindow;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * 合作界面
 *
 */
public class PartnershipActivity extends Activity implements OnClickListener, OnFocusChangeListener {
	private TextView tv_qwcity;
	private EditText et_youname;// 姓名
	private EditText et_citizenid;// 身份证号
	private TextView tv_licensedate;// 发证日期
	private EditText et_drivingtype;// 驾照类型
	private EditText et_licensenumber;// 驾照证号
	private EditText et_youfleet;// 车队

	JsonUtli jsonUtli = new JsonUtli();
	/**
	 * Replies come back here. arg1 200 means the request succeeded and 404 means a network error.
	 * arg2 is compared with the id 1 that RequestHttp passes to MyCallback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:
					String str = (String) msg.obj;
					// Only a reply whose status check passes opens ApplySubmitActivity and closes
					// this form. Any other reply leaves the user on the filled form.
					if (jsonUtli.getStatus(str)) {
						startActivity(new Intent(PartnershipActivity.this, ApplySubmitActivity.class));
						finish();
					}

					break;
				}
			} else if (msg.arg1 == 404) {
				Toast.makeText(PartnershipActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}

	};
	private Button but_apply;
	private SelectDatePopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partnership);
		((TextView) findViewById(R.id.title)).setText("招募表单");
		findViewById(R.id.left).setOnClickListener(this);
		// clickListener is a field initializer, so it is already set when onCreate runs. The popup
		// must exist before initView wires up the date field that opens it.
		popupWindow = new SelectDatePopupWindow(this, clickListener);
		initView();
	}

	private void initView() {
		tv_qwcity = (TextView) findViewById(R.id.tv_qwcity);
		tv_qwcity.setOnClickListener(this);
		tv_licensedate = (TextView) findViewById(R.id.tv_licensedate);
		tv_licensedate.setOnClickListener(this);
		et_youname = (EditText) findViewById(R.id.et_youname);
		et_citizenid = (EditText) findViewById(R.id.et_citizenid);
		et_licensenumber = (EditText) findViewById(R.id.et_licensenumber);
		et_youfleet = (EditText) findViewById(R.id.et_youfleet);
		et_drivingtype = (EditText) findViewById(R.id.et_drivingtype);
		et_youname.setOnFocusChangeListener(this);
		et_citizenid.setOnFocusChangeListener(this);
		et_licensenumber.setOnFocusChangeListener(this);
		et_youfleet.setOnFocusChangeListener(this);
		et_drivingtype.setOnFocusChangeListener(this);
		but_apply = (Button) findViewById(R.id.but_apply);
		but_apply.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_apply:
			RequestHttp();
			break;
		case R.id.tv_qwcity:
			// Request code 1 is the value onActivityResult checks before it reads the "city"
			// extra.
			startActivityForResult(new Intent(this, SelectCityActivity.class), 1);
			break;
		case R.id.tv_licensedate:
			popupWindow.showWindow(v);
			break;

		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	private void RequestHttp() {
		String url = MyApplication.qmUrl + "ajax/fastdriver/insert";
		// Each field is sent as it is shown, even if empty, so an untouched city or date goes out
		// as whatever text the view holds.
		FormBody formBody = new FormBody.Builder().add("city", tv_qwcity.getText().toString())
				.add("name", et_youname.getText().toString()).add("idcard", et_citizenid.getText().toString())
				.add("licensingdata", tv_licensedate.getText().toString())
				.add("cartype", et_drivingtype.getText().toString())
				.add("drivecard", et_licensenumber.getText().toString())
				.add("fleet", et_youfleet.getText().toString()).add("token", MyApplication.token).build();
		try {
			// The IOException is only printed, so if the call fails here, no message reaches the
			// handler and the screen does not change.
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		if (requestCode == 1) {
			// A null Intent, for example when the picker is backed out of, leaves the current city
			// text unchanged.
			if (data != null) {
				String city = data.getStringExtra("city");
				tv_qwcity.setText(city);

			}

		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The hint is parked in the view's tag while the field has focus and put back when focus
		// leaves. Restoring relies on a focus gain having stored the tag first.
		EditText textView = (EditText) v;
		if (hasFocus) {
			String hint = textView.getHint().toString();
			textView.setTag(hint);
			textView.setHint("");
		} else {
			String hint = textView.getTag().toString();
			textView.setHint(hint);
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.confirmBtn:
				// Confirm copies the popup's date into the licence field before closing; cancel
				// closes it without changing the field.
				tv_licensedate.setText(popupWindow.getDate());
				popupWindow.cancleWindow();

				break;
			case R.id.cancelBtn:
				popupWindow.cancleWindow();
				break;
			}
		}
	};
}
