/*
 * Collects a courier-recruitment application and posts it to the server. initView wires the city
 * picker, five text fields and two yes/no checkbox pairs to this activity's listeners. The chosen
 * city comes back through onActivityResult, and the checkbox pairs keep mandarin and traffictype
 * current. Pressing the apply button makes RequestHttp send every field plus the shared
 * MyApplication token as a form post. When the reply has a true status, the handler opens
 * ApplySubmitActivity and closes this screen.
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

import java.io.IOException;

import okhttp3.FormBody;

/**
 * @ClassName: ExpressRecruitActivity
 * @Description: 快递招募
 */
public class ExpressRecruitActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private EditText et_kdyouname, et_kdcitizenid, et_kdjt, et_kdrealname, et_kdrealphone;
	private TextView tv_kdcity;
	private CheckBox ck_kd_pth_yes, ck_kd_pth_no, ck_kd_lk_yes, ck_kd_lk_no;
	private Button but_apply;
	/**
	 * Answers posted for the two yes/no questions. Both start at the "是" value, so the form sends
	 * yes when the user never touches the checkboxes.
	 */
	private String mandarin = "是", traffictype = "是";

	JsonUtli jsonUtli = new JsonUtli();
	/**
	 * Receives the outcome of requests made through MyCallback. With arg1 200 it reads obj as the
	 * response text, and arg2 carries the number given to MyCallback (1 for the application post).
	 * With arg1 404 it shows a network-error toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:
					String resultStr = (String) msg.obj;
					// A false status leaves the user on the form without any message.
					if (jsonUtli.getStatus(resultStr)) {
						startActivity(new Intent(ExpressRecruitActivity.this, ApplySubmitActivity.class));
						finish();
					}
					break;
				}
			} else if (msg.arg1 == 404) {
				Toast.makeText(ExpressRecruitActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expressrecruit);
		((TextView) findViewById(R.id.title)).setText("快递招募");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}

	private void initView() {
		tv_kdcity = (TextView) findViewById(R.id.tv_kdcity);
		tv_kdcity.setOnClickListener(this);
		et_kdyouname = (EditText) findViewById(R.id.et_kdyouname);
		et_kdcitizenid = (EditText) findViewById(R.id.et_kdcitizenid);
		et_kdjt = (EditText) findViewById(R.id.et_kdjt);
		et_kdrealname = (EditText) findViewById(R.id.et_kdrealname);
		et_kdrealphone = (EditText) findViewById(R.id.et_kdrealphone);
		et_kdyouname.setOnFocusChangeListener(this);
		et_kdcitizenid.setOnFocusChangeListener(this);
		et_kdjt.setOnFocusChangeListener(this);
		et_kdrealname.setOnFocusChangeListener(this);
		et_kdrealphone.setOnFocusChangeListener(this);
		ck_kd_pth_yes = (CheckBox) findViewById(R.id.ck_kd_pth_yes);
		ck_kd_pth_no = (CheckBox) findViewById(R.id.ck_kd_pth_no);
		ck_kd_lk_yes = (CheckBox) findViewById(R.id.ck_kd_lk_yes);
		ck_kd_lk_no = (CheckBox) findViewById(R.id.ck_kd_lk_no);
		ck_kd_pth_yes.setOnCheckedChangeListener(this);
		ck_kd_pth_no.setOnCheckedChangeListener(this);
		ck_kd_lk_yes.setOnCheckedChangeListener(this);
		ck_kd_lk_no.setOnCheckedChangeListener(this);
		but_apply = (Button) findViewById(R.id.but_apply);
		but_apply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.tv_kdcity:
			// Request code 1 is the value onActivityResult checks to recognise the city picker's
			// reply.
			startActivityForResult(new Intent(this, SelectCityActivity.class),1);
			break;
		case R.id.but_apply:
			RequestHttp();
			break;
		}
	}

	// 选择城市的返回
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode + "---" + resultCode);
		if(requestCode == 1) {
			// resultCode is not consulted. A null Intent, as when the picker closes without
			// returning one, leaves the current city text unchanged.
			if(data!=null) {
				String city = data.getStringExtra("city");
				tv_kdcity.setText(city);
			}
		}
		
	};

	/**
	 * @Title: RequestHttp
	 * @Description: 网络请求
	 *
	 */
	private void RequestHttp() {
		String url = MyApplication.qmUrl + "ajax/express/insert";
		FormBody.Builder builder = new FormBody.Builder();
		// Values are read at click time without validation, so empty fields are posted as empty
		// strings.
		builder.add("city", tv_kdcity.getText().toString());
		builder.add("name", et_kdyouname.getText().toString());
		builder.add("idcard", et_kdcitizenid.getText().toString());
		builder.add("vehicle", et_kdjt.getText().toString());
		builder.add("contact", et_kdrealname.getText().toString());
		builder.add("tel", et_kdrealphone.getText().toString());
		builder.add("mandarin", mandarin);
		builder.add("traffictype", traffictype);
		builder.add("token", MyApplication.token);
		FormBody formBody =builder.build();
		try {
			// The reply reaches handler with arg2 1. An IOException thrown while starting the call
			// is only printed.
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the five EditTexts in initView register this listener, so the cast holds for every
		// caller shown.
		EditText textView = (EditText) v;
		if (hasFocus) {
			// 获得焦点
			String hint = textView.getHint().toString();
			// The hint is kept in the view's tag while the field has focus, and the blur branch
			// reads it back. Losing focus therefore depends on an earlier focus gain having stored
			// a tag.
			textView.setTag(hint);
			textView.setHint("");
		} else {
			// 失去焦点
			String hint = textView.getTag().toString();
			textView.setHint(hint);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each pair behaves like a radio group: checking one box unchecks its partner, which
		// re-enters this method with isChecked false and is ignored. Unchecking a box directly
		// leaves mandarin or traffictype at its last chosen value.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.ck_kd_pth_yes:
				ck_kd_pth_no.setChecked(false);
				mandarin = "是";
				break;
			case R.id.ck_kd_pth_no:
				ck_kd_pth_yes.setChecked(false);
				mandarin = "否";
				break;
			case R.id.ck_kd_lk_yes:
				ck_kd_lk_no.setChecked(false);
				traffictype = "是";
				break;
			case R.id.ck_kd_lk_no:
				ck_kd_lk_yes.setChecked(false);
				traffictype = "否";
				break;
			}
		}
	}

}
