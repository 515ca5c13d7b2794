/*
 * Collects a truck-driver application: the expected city from SelectCityActivity, the first
 * licence date from a date popup, text fields for name, ID card, licence and fleet, and one
 * vehicle type from four check boxes that act as a single choice. Tapping apply posts every value
 * plus the stored token as a form. The handler opens ApplySubmitActivity and closes this screen
 * when the reply status is true. Text fields hide their hint while focused and restore it from the
 * view's tag afterwards.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 货车司机招聘
 * 
 */
public class TruckRecruitActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	private TextView tv_qwcity;// 期望城市
	private TextView tv_licensedate;// 初次领证时间
	private EditText et_youname;// 姓名
	private EditText et_citizenid;// 身份证
	private EditText et_licensenumber;// 驾驶证
	private EditText et_youfleet;// 所属车队
	private CheckBox ck_cartype1;// 车型
	private CheckBox ck_cartype2;
	private CheckBox ck_cartype3;
	private CheckBox ck_cartype4;
	private Button but_apply;
	private SelectDatePopupWindow popupWindow;// 选择日期
	/**
	 * Vehicle type sent with the form; it starts as the ck_cartype1 value, so a type is posted
	 * even if no box is ticked.
	 */
	private String cartype = "小面包";
	JsonUtli jsonUtli = new JsonUtli();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truckrecruit);
		((TextView) findViewById(R.id.title)).setText("货车司机招募");
		findViewById(R.id.left).setOnClickListener(this);
		// Created once here with clickListener, which receives the popup's cancel and confirm
		// taps.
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

		et_youname.setOnFocusChangeListener(this);
		et_citizenid.setOnFocusChangeListener(this);
		et_licensenumber.setOnFocusChangeListener(this);
		et_youfleet.setOnFocusChangeListener(this);

		ck_cartype1 = (CheckBox) findViewById(R.id.ck_cartype1);
		ck_cartype2 = (CheckBox) findViewById(R.id.ck_cartype2);
		ck_cartype3 = (CheckBox) findViewById(R.id.ck_cartype3);
		ck_cartype4 = (CheckBox) findViewById(R.id.ck_cartype4);
		ck_cartype1.setOnCheckedChangeListener(this);
		ck_cartype2.setOnCheckedChangeListener(this);
		ck_cartype3.setOnCheckedChangeListener(this);
		ck_cartype4.setOnCheckedChangeListener(this);

		but_apply = (Button) findViewById(R.id.but_apply);
		but_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_qwcity:
			// Request code 1 is matched in onActivityResult to fill in the city.
			startActivityForResult(
					new Intent(TruckRecruitActivity.this,
							SelectCityActivity.class), 1);

			break;
		case R.id.tv_licensedate:
			popupWindow.showWindow(v);

			break;
		case R.id.but_apply:
			RequestHttp();
			
			break;
			
		case R.id.left:
			finish();
			break;
		}
	}

	private void RequestHttp() {
		// Fields are posted as their current text, so an empty field goes out as an empty string.
		String url = MyApplication.qmUrl + "ajax/truckersrecruit/insert";
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("city", tv_qwcity.getText().toString());
		builder.add("name", et_youname.getText().toString());
		builder.add("idcard", et_citizenid.getText().toString());
		builder.add("licensingdata", tv_licensedate.getText().toString());
		builder.add("drivecard", et_licensenumber.getText().toString());
		builder.add("fleet", et_youfleet.getText().toString());
		builder.add("cartype", cartype);
		builder.add("token", MyApplication.token);

		FormBody formBody = builder.build();
		try {
			// The reply reaches handler with tag 1.
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody,
					new MyCallback(handler, 1, TruckRecruitActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * arg1 200 with tag 1 and a true status moves on to ApplySubmitActivity; a false status shows
	 * nothing, and arg1 404 shows a network-error toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = (String) msg.obj;
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:
					if(jsonUtli.getStatus(str)){
						startActivity(new Intent(TruckRecruitActivity.this, ApplySubmitActivity.class));
						finish();
					}
					break;
				}
			} else if (msg.arg1 == 404) {
				Toast.makeText(TruckRecruitActivity.this, "网络错误",
						Toast.LENGTH_SHORT).show();
			}

		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		// Only request 1 is handled, and a null result intent leaves the city field unchanged.
		if (requestCode == 1 && data != null) {
			// 返回城市
			String city = data.getStringExtra("city");
			tv_qwcity.setText(city);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText textView = (EditText) v;
		if (hasFocus) {

			// The hint is kept in the view's tag while the field has focus, so the field shows
			// blank while typing; getHint() must be non-null here because toString() is called on
			// it.
			String hint = textView.getHint().toString();
			textView.setTag(hint);
			textView.setHint("");

		} else {
			// Reads back the tag saved when focus was gained, so this relies on the field having
			// had focus first.
			String hint = textView.getTag().toString();
			textView.setHint(hint);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking ck_cartype3, for example, sets the third type and unticks the other three; those
		// setChecked(false) calls come back here with isChecked false and are ignored, so
		// unticking the current box keeps its value in cartype.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_cartype1:
				cartype = "小面包";
				ck_cartype2.setChecked(false);
				ck_cartype3.setChecked(false);
				ck_cartype4.setChecked(false);
				break;
			case R.id.ck_cartype2:
				cartype = "中面包";
				ck_cartype1.setChecked(false);
				ck_cartype3.setChecked(false);
				ck_cartype4.setChecked(false);
				break;
			case R.id.ck_cartype3:
				cartype = "小货车";
				ck_cartype1.setChecked(false);
				ck_cartype2.setChecked(false);
				ck_cartype4.setChecked(false);
				break;
			case R.id.ck_cartype4:
				cartype = "大货车";
				ck_cartype1.setChecked(false);
				ck_cartype2.setChecked(false);
				ck_cartype3.setChecked(false);
				break;
			}
		}
	}

	/**
	 * 选择时间
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancelBtn:
				popupWindow.cancleWindow();
				break;
			// Confirm copies the popup's chosen date into the licence-date field; cancel only
			// closes the popup.
			case R.id.confirmBtn:
				tv_licensedate.setText(popupWindow.getDate());
				popupWindow.cancleWindow();
				break;
			default:
				break;
			}
		}

	};

}
