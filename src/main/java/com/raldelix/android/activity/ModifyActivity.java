/*
 * Lets the user change the login password, change the pay password or set a first pay password,
 * with the mode taken from the "is_yz" extra (2, 3 or 4). onCreate reveals and binds only the
 * matching layout block, so the fields of the other modes stay null and onClick must follow the
 * same mode. Submitting checks a pay password's format with MatcherUtil before posting, and tags
 * each MyCallback with the mode number so handler can tell the replies apart. A successful reply
 * toasts the server message and finishes the screen; a failure only toasts it.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MatcherUtil;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ModifyActivity extends Activity implements View.OnClickListener {
	private LinearLayout lly_modifypws;		//修改密码
	private LinearLayout lly_modifypaypws;	//修改支付密码
	private LinearLayout lly_paypws;		//设置支付密码
	private EditText et_oldpws,et_newpws;
	private EditText et_oldpaypws,et_newpaypws;
	private EditText et_paypws;
	private Dialog dialog;
	JsonUtli jUtli =new JsonUtli();
	/**
	 * Stays 0 when no extra is given; then no block is shown and the submit button does nothing.
	 */
	private int is_yz=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		is_yz=getIntent().getIntExtra("is_yz", 0);//2修改密码,3修改支付密码,4设置支付密码
		if(is_yz==2){
			((TextView) findViewById(R.id.title)).setText("修改密码");
			initModifyPws();
		}else if(is_yz==3){
			((TextView) findViewById(R.id.title)).setText("修改支付密码");
			initModifyPayPws();
		}else if(is_yz==4){
			((TextView) findViewById(R.id.title)).setText("设置支付密码");
			initPayPws();
		}
		// Registered in every mode; what it does is decided by is_yz at click time.
		findViewById(R.id.but_xg).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
	}
	
	//修改密码布局
	private void initModifyPws() {
		lly_modifypws=(LinearLayout) findViewById(R.id.lly_modifypws);
		lly_modifypws.setVisibility(View.VISIBLE);
		et_oldpws=(EditText) findViewById(R.id.et_oldpws);
		et_newpws=(EditText) findViewById(R.id.et_newpsw);
	}
	//修改支付密码 布局
	private void initModifyPayPws() {
		lly_modifypaypws=(LinearLayout) findViewById(R.id.lly_modifypaypws);
		lly_modifypaypws.setVisibility(View.VISIBLE);
		et_oldpaypws=(EditText) findViewById(R.id.et_oldpaypws);
		et_newpaypws=(EditText) findViewById(R.id.et_newpaypsw);
		// The forgot-password link is wired only in mode 3, the only mode whose layout block holds
		// it.
		findViewById(R.id.forget_paypwd).setOnClickListener(this);
	}
	//设置支付密码 布局
	private void initPayPws(){
		lly_paypws=(LinearLayout) findViewById(R.id.lly_paypws);
		lly_paypws.setVisibility(View.VISIBLE);
		et_paypws=(EditText) findViewById(R.id.et_paypsw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.forget_paypwd:	//忘记支付密码
				Intent intent = new Intent(this,ForgetPwdActivity.class);
				// Passes type "2" to ForgetPwdActivity.
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
			case R.id.but_xg:	//修改密码,设置支付密码,修改支付密码
				switch (is_yz) {
				case 2://登陆修改密码时
					// The login password gets no local format check before posting, unlike the two
					// pay-password modes.
					Modifypwd();
					break;
				case 3://修改支付密码
					// Only the trimmed new pay password is checked; the old one is sent unchecked.
					if(MatcherUtil.MatcherQmpawd(et_newpaypws.getText().toString().trim()))
						ModifyPaypwd();
					else
						Toast.makeText(this, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
					break;
				case 4://设置支付密码
					if(MatcherUtil.MatcherQmpawd(et_paypws.getText().toString().trim()))
						Paypwd();
					else
						Toast.makeText(this, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case R.id.left:
				finish();
				break;
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only replies with arg1 of 200 are handled; arg2 equals the mode number that started
			// the request.
			if (msg.arg1 == 200) {
				switch (msg.arg2) {
					case 2:
						String ser2 = (String) msg.obj;
						if (jUtli.getStatus(ser2)) {
							Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser2), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser2), Toast.LENGTH_SHORT).show();
						}
						break;
					case 3:
						String ser3 = (String) msg.obj;
						if (jUtli.getStatus(ser3)) {
							Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser3), Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser3), Toast.LENGTH_SHORT).show();
						}
						break;
					case 4:
						String ser4 = (String) msg.obj;
						if (jUtli.getStatus(ser4)) {
							Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser4), Toast.LENGTH_SHORT).show();
							// After a successful set, the cached user info is marked with
							// pay-password status "1" without fetching it again.
							MyApplication.getUserinfo().setPaypwdstatus("1");
							finish();
						} else {
							Toast.makeText(ModifyActivity.this, jUtli.getMsg(ser4), Toast.LENGTH_SHORT).show();
						}
						break;
				}
			}
		}
	};
	//登陆修改密码
	private void Modifypwd() {
		// Identifies the user by the cached username sent as "tel", with no token, unlike both
		// pay-password requests.
		String url = MyApplication.qmUrl + "ajax/qmuser/modifypwd";
		RequestBody requestBody = new FormBody.Builder()
				.add("oldpassword", et_oldpws.getText().toString().trim())
				.add("newpassword", et_newpws.getText().toString().trim())
				.add("tel", MyApplication.getUserinfo().getUsername())
				.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler, 2, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//修改支付密码
	private void ModifyPaypwd(){
		String url=MyApplication.qmUrl + "ajax/qmuser/modifypaypwd";
		// Both values are trimmed before sending; the form keys, not their order, identify them.
		RequestBody body=new FormBody.Builder()
							.add("newpassword", et_newpaypws.getText().toString().trim())
							.add("oldpassword", et_oldpaypws.getText().toString().trim())
							.add("token", MyApplication.token)
							.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(handler, 3, ModifyActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//设置支付密码
	private void Paypwd(){
		String url=MyApplication.qmUrl + "ajax/qmuser/setpaypasswd";
		// Sends the trimmed new pay password with the session token; tag 4 routes the reply.
		RequestBody body=new FormBody.Builder()
						.add("paypasswd", et_paypws.getText().toString().trim())
						.add("token", MyApplication.token)
						.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, body, new MyCallback(handler, 4, ModifyActivity.this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//点击后退按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and reports the key as consumed; any other key goes to the
		// default handling.
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			isKey = true;
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	/**提示dialog*/
	private void initDialog(String nr) {
		// Builds a prompt with cancel and confirm buttons. Confirm finishes the screen whenever
		// is_yz is nonzero, which holds in every mode onCreate sets up. Touching outside does not
		// close it.
		View view=LayoutInflater.from(this).inflate(R.layout.dialog_tishi, null);
		TextView tv_tsnr=(TextView) view.findViewById(R.id.tv_tsnr);
		tv_tsnr.setText(nr);
		TextView tv_off=(TextView) view.findViewById(R.id.tv_off);
		TextView tv_on=(TextView) view.findViewById(R.id.tv_on);
		tv_off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_on.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(is_yz!=0){//修改密码成功
					finish();
				}
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface notiDialog) {
				Log.e("test","关闭了");
			}
		});
	}
}
