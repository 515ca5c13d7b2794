/*
 * Runs a two-step phone registration: the first panel takes a phone number and, once the user
 * confirms a dialog, posts it to request an SMS code. On success the second panel appears and a
 * 60-second resend countdown starts. Submitting the code, password and et_resurs text posts a
 * registration request, stores the returned token in MyApplication, then fetches the user profile
 * and finishes. All three requests report to one handler, told apart by msg.arg2 (1 code, 2
 * register, 3 profile), and the shared is_yz flag decides what the dialog's confirm button does.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.bean.Userinfo;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MatcherUtil;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class RegisterActivity extends Activity implements View.OnClickListener {

	/**
	 * lly_register1 holds the phone-entry step and lly_register2 the code-entry step; the handler
	 * swaps their visibility once the code request succeeds.
	 */
	private LinearLayout lly_register1;
	private LinearLayout lly_register2;

	private EditText phone;
	private EditText yzm;
	private EditText pwd;
	private EditText et_resurs;

	private TextView againyzm;
	private TextView service;// 用户注册协议
	private ImageView iv_left;
	private Button but_xyb1;
	private Button but_xyb2;
	private Dialog dialog;
	/**
	 * Number captured when but_xyb1 is tapped; it is reused for the resend request, the prompt
	 * text and the registration form.
	 */
	private String userphone;
	JsonUtli jUtli = new JsonUtli();
	private int is_yz = 0;// 弹窗确认时：0为发送验证码，1为退出页面

	/**
	 * Seconds left on the resend countdown; the runnable decrements it once per tick and puts it
	 * back to 60 when the countdown stops.
	 */
	private int second = 60;
	private boolean isTimer = true;// 只在网络请求成功之后才进入计时，所以用于页面finish时候及时关闭handler计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		((TextView) findViewById(R.id.title)).setText("用户注册");
		findViewById(R.id.left).setOnClickListener(this);

		// 初始化
		initfinbyid();
	}

	/**
	 * 初始化
	 */
	private void initfinbyid() {
		lly_register1 = (LinearLayout) findViewById(R.id.lly_register1);
		lly_register2 = (LinearLayout) findViewById(R.id.lly_register2);

		but_xyb1 = (Button) findViewById(R.id.but_xyb1);
		but_xyb2 = (Button) findViewById(R.id.but_xyb2);

		but_xyb1.setOnClickListener(this);
		but_xyb2.setOnClickListener(this);

		againyzm = (TextView) findViewById(R.id.againyzm);
		againyzm.setOnClickListener(this);
		service = (TextView) findViewById(R.id.service);
		service.setOnClickListener(this);

		phone = (EditText) findViewById(R.id.phone);
		yzm = (EditText) findViewById(R.id.yzm);
		pwd = (EditText) findViewById(R.id.pwd);
		et_resurs = (EditText) findViewById(R.id.et_resurs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_xyb1:
			userphone = phone.getText().toString().trim();
			if (MatcherUtil.MatcherPhone(userphone)) {
				// Stays disabled until the dialog is cancelled or the code request fails, so
				// repeated taps cannot open more code dialogs meanwhile.
				but_xyb1.setClickable(false);

				is_yz = 0;
				initDialog("我们将会发送短信验证码至（" + userphone + "）");
			} else {
				Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.againyzm:
			// Resend reuses the number from the first panel; the countdown keeps this view
			// unclickable until it ends.
			VerifyPhone1(userphone);
			break;

		case R.id.but_xyb2:
			// Only an empty code is rejected locally; any other text is sent as is.
			if (!"".equals(yzm.getText().toString().trim())) {
				onRegister(yzm.getText().toString().trim());
			} else {
				Toast.makeText(this, "验证码格式错误", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.left:
			// Leaving goes through the same dialog, with is_yz set to 1 so confirming finishes the
			// activity.
			is_yz = 1;
			initDialog("点击返回将中断注册，确定返回？");
			break;

		default:
			break;
		}
	}

	/**
	 * Receives the results of all three posts through MyCallback, with the request tag in arg2 and
	 * the response body string in obj; any arg1 other than 200 is treated as a failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
				case 1:
					String ser1 = (String) msg.obj;

					if (jUtli.getStatus(ser1)) {
						// From here a confirmed dialog finishes the activity instead of sending
						// another code.
						is_yz = 1;

						lly_register1.setVisibility(View.GONE);
						lly_register2.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tv_ts))
								.setText("请输入" + userphone + "收到的短信验证码");
						// 进入计时
						againyzm
								.setTextColor(getResources().getColor(
										R.color.white));
						againyzm.setClickable(false);
						againyzm.setSelected(true);
						// Starts the resend countdown; the runnable reposts itself through this
						// handler every 1000 ms.
						handler.postDelayed(runnable, 1000);

						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser1), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser1), Toast.LENGTH_SHORT).show();
						// Re-enabled so the user can correct the number and request a code again.
						but_xyb1.setClickable(true);
					}
					break;
				case 2:
					String ser2 = (String) msg.obj;
					if (jUtli.getStatus(ser2)) {
						try {
							// Stored globally before the profile call, because getUserinfo reads
							// the token from MyApplication.token.
							MyApplication.token = jUtli.getData(ser2)
									.getString("token");

							// The progress dialog opened by onRegister stays up across this second
							// request and is closed in case 3.
							getUserinfo();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ProgressDialogUtil.dismissProgressDialog();
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser2), Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					// 获取个人信息
					String ser3 = (String) msg.obj;
					if (jUtli.getStatus(ser3)) {
						Userinfo userinfo = (Userinfo) jUtli.getBean(
								jUtli.getData(ser3), Userinfo.class);
						// Keeps the parsed profile in MyApplication before finish(), where other
						// screens such as SetupActivity read it through getUserinfo().
						MyApplication.setUserinfo(userinfo);

						ProgressDialogUtil.dismissProgressDialog();

						finish();
					} else {
						ProgressDialogUtil.dismissProgressDialog();
						Toast.makeText(RegisterActivity.this,
								jUtli.getMsg(ser3), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} else {
				// Failure for any of the three requests: close the progress dialog and re-enable
				// the first step's button.
				ProgressDialogUtil.dismissProgressDialog();
				but_xyb1.setClickable(true);
			}
		};
	};

	/**
	 * 获取验证码
	 * 
	 * @param tel
	 */
	private void VerifyPhone1(String tel) {
		// Posts only the number as field tel; the reply comes back to the handler under tag 1.
		String url = MyApplication.qmUrl + "ajax/qmuser/sendCodeReg";
		RequestBody requestBody = new FormBody.Builder().add("tel", tel)
				.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 1, RegisterActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册接口
	 * 
	 * @param code
	 */
	private void onRegister(String code) {

		// Shown before the request and dismissed by the handler on failure or after the profile
		// step.
		ProgressDialogUtil.showProgressDialog(RegisterActivity.this);

		String userpwd = pwd.getText().toString().trim();
		String useresurs = et_resurs.getText().toString().trim();

		String url = MyApplication.qmUrl + "ajax/qmuser/reg";
		// precode is always sent empty, qmcccode carries the et_resurs text, and tel is the number
		// confirmed on the first step.
		RequestBody requestBody = new FormBody.Builder().add("code", code)
				.add("tel", userphone).add("password", userpwd)
				.add("precode", "").add("qmcccode", useresurs)
				.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 2, RegisterActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取个人信息
	 */
	private void getUserinfo() {

		String url = MyApplication.qmUrl + "ajax/qmuser/userinfo";
		RequestBody requestBody = new FormBody.Builder()
				.add("token", MyApplication.token).build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody,
					new MyCallback(handler, 3, RegisterActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown: the runnable's next tick sees isTimer false and takes its reset
		// branch instead of reposting.
		isTimer = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through the confirm dialog and true is returned so the activity does not
		// close directly; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的如果是BACK
			Log.e("test", "按下了back键   onKeyDown()");
			is_yz = 1;
			initDialog("点击返回将中断注册，确定返回？");
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * 计时
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Each tick shows the remaining seconds, then decrements: starting from 60 the
				// label runs from 60S down to 1S, and the 61st tick, about a minute in, re-enables
				// the resend button.
				if (second > 0 && isTimer) {
					againyzm.setText("重新获取" + second + "S");
					second--;
					handler.postDelayed(this, 1000);
				} else {
					againyzm.setClickable(true);
					againyzm.setSelected(false);
					againyzm.setText("获取验证码");
					againyzm.setTextColor(getResources().getColor(R.color.white));
					// Reset so the next successful code request counts down from 60 again.
					second = 60;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 弹出提示
	 * 
	 */
	private void initDialog(String nr) {
		// Builds a new dialog on every call and keeps it in the dialog field, which both button
		// listeners dismiss.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_tishi, null);// 获取自定义布局文件dialog_tishi.xml的视图
		TextView tv_tsnr = (TextView) dialogView.findViewById(R.id.tv_tsnr);
		tv_tsnr.setText(nr);
		TextView tv_off = (TextView) dialogView.findViewById(R.id.tv_off);
		TextView tv_on = (TextView) dialogView.findViewById(R.id.tv_on);

		tv_off.setOnClickListener(new View.OnClickListener() {// 点击取消关闭弹窗

					@Override
					public void onClick(View v) {
						// Cancel re-enables but_xyb1, undoing the disable done before the code
						// dialog opened.
						but_xyb1.setClickable(true);
						dialog.dismiss();

					}
				});

		tv_on.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action depends on is_yz as read at click time: 0 sends the code and any
				// other value closes the activity.
				if (is_yz == 0) {
					VerifyPhone1(userphone);
				} else {
					finish();
				}
				dialog.dismiss();
			}
		});

		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(dialogView);
		// Touches outside the dialog do not close it, so one of the two buttons must be used.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.e("test", "关闭了");
			}
		});
	}
}
