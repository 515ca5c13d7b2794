/*
 * Resets either the login password or the payment password in two steps, chosen by the "type"
 * extra ("1" means login). The first step checks the phone number and asks the server for a
 * verification code. On success the handler hides ly_zc1 and shows ly_zc2, which holds the code
 * and new-password fields. The second step checks that both new passwords match, applies a format
 * check when type is not "1", and posts phone, password and code to the matching endpoint. All
 * replies return to the single handler, which tells them apart by arg2.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

/**
 * @ClassName: ForgetPwdActivity
 * @Description: 重置登录密码或支付密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	private EditText et_forgetpwdphone,et_forgetpwdyzm,ed_newpwd1,ed_newpwd2;
	private LinearLayout ly_zc1,ly_zc2;
	/**
	 * Value of the "type" extra. Anything other than "1", including a missing extra, selects the
	 * payment-password path.
	 */
	private String type;
	
	JsonUtli jsonUtli = new JsonUtli();
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Each branch shows the server's message, and a true status also advances or closes
			// the screen. Messages whose arg1 is not 200 are ignored.
			if(msg.arg1==200) {
				switch (msg.arg2) {
				case 1:
					//获取验证码
					String resultstr1 = (String) msg.obj;
					if(jsonUtli.getStatus(resultstr1)) {
						// Swapping the two layouts moves the form from the phone step to the
						// code-and-password step.
						ly_zc1.setVisibility(View.GONE);
						ly_zc2.setVisibility(View.VISIBLE);
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(resultstr1), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(resultstr1), Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					String resultstr2 = (String) msg.obj;
					if(jsonUtli.getStatus(resultstr2)) {
						// Only the login-password reset clears the cached user info in
						// MyApplication. The payment-password branch (case 3) just closes the
						// screen.
						MyApplication.setUserinfo(null);
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(resultstr2), Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(resultstr2), Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					String resultstr3 = (String) msg.obj;
					if(jsonUtli.getStatus(resultstr3)) {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(resultstr3), Toast.LENGTH_SHORT).show();
						finish();
					}else {
						Toast.makeText(ForgetPwdActivity.this, jsonUtli.getMsg(resultstr3), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		
		type = getIntent().getStringExtra("type");
		Log.e("test", type);
		if("1".equals(type)) {
			((TextView)findViewById(R.id.title)).setText("重置密码");
		}else {
			((TextView)findViewById(R.id.title)).setText("重置支付密码");
		}
		initForgetPwd();
	}

	private void initForgetPwd() {
		ly_zc1 = (LinearLayout) findViewById(R.id.ly_zc1);
		ly_zc2 = (LinearLayout) findViewById(R.id.ly_zc2);
		et_forgetpwdphone = (EditText) findViewById(R.id.et_forgetpwdphone);
		et_forgetpwdyzm = (EditText) findViewById(R.id.et_forgetpwdyzm);
		ed_newpwd1 = (EditText) findViewById(R.id.ed_newpwd1);
		ed_newpwd2 = (EditText) findViewById(R.id.ed_newpwd2);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_yz://验证
			// The input is trimmed before MatcherPhone, so surrounding spaces do not fail the
			// phone check.
			String userphone = et_forgetpwdphone.getText().toString().trim();
			if (MatcherUtil.MatcherPhone(userphone)) {//判断电话输入
				onYz(userphone);
			}else {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register:
			//重置密码
			String newpwd1 = ed_newpwd1.getText().toString().trim();
			String newpwd2 = ed_newpwd2.getText().toString().trim();
			String code = et_forgetpwdyzm.getText().toString().trim();
			// Both entries are trimmed before comparing. For example, "abc " and "abc" match and
			// continue, while "abc" and "abd" stop here with a mismatch toast and no request. Two
			// empty entries also count as equal.
			if(newpwd1.equals(newpwd2)) {//判断确认的新密码正确
				if("1".equals(type)) {//重置密码
					ForgetPwd(newpwd2,code);
				}else {
					// Only the payment password gets a client-side format check. The login
					// password is sent as typed once both entries match.
					if (MatcherUtil.MatcherQmpawd(newpwd2)) {//前控判断支付密码的格式
						ForgetPayPwd(newpwd2,code);
					}else {
						Toast.makeText(this, "支付密码格式不正确", Toast.LENGTH_SHORT).show();
					}
				}
				
			}else {
				Toast.makeText(this, "请确认两次输入的密码一致", Toast.LENGTH_SHORT).show();
			}
			break;
		
			
		}
	}
	
	private void onYz(String userphone) {
    	// Asks the server to send a verification code to this phone. The reply is handled as arg2
    	// 1, which reveals the second step.
    	String url=MyApplication.qmUrl + "ajax/qmuser/sendCodeFg";
    	RequestBody requestBody = new FormBody.Builder()
    			.add("tel", userphone)
    			.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler,1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
			
   }
	
	/*
	 * 重置密码
	 */
	private void ForgetPwd(String newpwd2, String code) {
		String url=MyApplication.qmUrl + "ajax/qmuser/resetpwd";
		RequestBody requestBody = new FormBody.Builder()
				.add("tel", et_forgetpwdphone.getText().toString().trim())
				.add("password", newpwd2)
				.add("code", code)
				.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler,2, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/*
	 * 重置支付密码
	 */
	private void ForgetPayPwd(String newpwd2, String code) {
		String url=MyApplication.qmUrl + "ajax/qmuser/resetpaypwd";
		RequestBody requestBody = new FormBody.Builder()
				.add("tel", et_forgetpwdphone.getText().toString().trim())
				.add("password", newpwd2)
				.add("code", code)
				.build();
		try {
			// arg2 3 keeps this reply apart from the login reset (case 2), which additionally
			// clears the cached user info.
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler,3, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}
