/*
 * Signs the user in and routes them by account review state. The login button posts the username
 * and password. On a true status the handler stores the returned token in MyApplication.token, and
 * getUserinfo uses that token to request the profile. The profile reply saves the credentials to
 * preferences, caches a Userinfo in MyApplication, and opens the recruitment, auditing or main
 * screen according to getIdcardreviewed. Saved credentials are filled into the form on the next
 * launch, and the register and forget-password links open their own screens.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MainActivity;
import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.bean.Userinfo;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.MyPreferenceUtil;
import com.raldelix.android.util.OkHttpUtil;
import com.raldelix.android.view.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    
    private Button loginBtn;
    /**
     * Set on each login click and read when the profile reply arrives, so the saved credentials
     * are the ones that produced the token.
     */
    private String uname,pwd;
    private TextView register,forget_pwd; 
    
    JsonUtli jUtli = new JsonUtli();
    private Handler handler = new Handler(){
    	public void handleMessage(Message msg) {
    		// Closed on any reply, success or failure, so the dialog opened by a login click does
    		// not outlive the response.
    		ProgressDialogUtil.dismissProgressDialog();
    		if(msg.arg1==200) {
    			switch (msg.arg2) {
    			case 1://登录
    				String ser1 = (String) msg.obj;
    				if(jUtli.getStatus(ser1)) {
    					try {
    						JSONObject data = jUtli.getData(ser1);
    						// The token must be stored before getUserinfo runs, because
    						// getUserinfo reads MyApplication.token for its request body.
    						MyApplication.token = data.getString("token");
    						getUserinfo();//get userinfo
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}
    				}else {
    					Toast.makeText(LoginActivity.this, jUtli.getMsg(ser1), Toast.LENGTH_SHORT).show();
    				}
    				break;
    			case 3:
    				//记住用户名和密码
    				MyPreferenceUtil.setPrefString("login", "name", uname, LoginActivity.this);
    				MyPreferenceUtil.setPrefString("login", "pwd", pwd, LoginActivity.this);
    				
    				String ser3 = (String) msg.obj;
    				if(jUtli.getStatus(ser3)) {
    					JSONObject data = jUtli.getData(ser3);
    					MyApplication.setUserinfo((Userinfo)jUtli.getBean(data, Userinfo.class));
    					// Review states: "0" and "3" go to RecruitActivity, with "3" also warning
    					// that the application was rejected; "1" goes to AuditingActivity and "2"
    					// to MainActivity. Any other value leaves the login screen open.
    					if("0".equals(MyApplication.getUserinfo().getIdcardreviewed())) {
    						startActivity(new Intent(LoginActivity.this, RecruitActivity.class));
    						finish();
    					}else if("1".equals(MyApplication.getUserinfo().getIdcardreviewed())) {
    						startActivity(new Intent(LoginActivity.this, AuditingActivity.class));
    						finish();
    					}else if("2".equals(MyApplication.getUserinfo().getIdcardreviewed())) {
    						startActivity(new Intent(LoginActivity.this, MainActivity.class));
    						finish();
    					}else if("3".equals(MyApplication.getUserinfo().getIdcardreviewed())) {
    						startActivity(new Intent(LoginActivity.this, RecruitActivity.class));
    						Toast.makeText(LoginActivity.this, "审核没通过，请重新申请", Toast.LENGTH_LONG).show();
    						finish();
    					}	
    				}
    				break;
    			}
    		}
    	};
    };
    /*
     * 获取用户信息
     */
    private void getUserinfo() {
    	String url=MyApplication.qmUrl + "ajax/qmuser/userinfo";//获取用户信息
    	RequestBody requestBody = new FormBody.Builder()
    			.add("token", MyApplication.token)
    			.build();
		try {
			// arg2 3 routes the reply to the profile branch of the handler.
			OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler,3, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        loginBtn = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        forget_pwd = (TextView) findViewById(R.id.forget_pwd);
        loginBtn.setOnClickListener(this);
        register.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        
        // These locals shadow the fields. The form is filled only when both saved values are
        // non-empty.
        String uname = MyPreferenceUtil.getPrefString("login", "name", this);
        String pwd = MyPreferenceUtil.getPrefString("login", "pwd", this);
        if(!TextUtils.isEmpty(uname)&&!TextUtils.isEmpty(pwd)) {
        	((EditText)findViewById(R.id.uname)).setText(uname);
        	((EditText)findViewById(R.id.pwd)).setText(pwd);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.register:
        	Intent intent = new Intent(this, RegisterActivity.class);
        	startActivity(intent);
        	break;
        case R.id.forget_pwd://重置密码
        	Intent intent2 = new Intent(this, ForgetPwdActivity.class);
        	// type "1" makes ForgetPwdActivity reset the login password rather than the payment
        	// password.
        	intent2.putExtra("type", "1");//1代表是重置密码
        	startActivity(intent2);
        	break;
        case R.id.login:
        	uname = ((EditText) findViewById(R.id.uname)).getText().toString().trim();
            pwd = ((EditText) findViewById(R.id.pwd)).getText().toString().trim();
            // Only emptiness is checked, so any non-empty trimmed pair is sent.
            if(!TextUtils.isEmpty(uname)&&!TextUtils.isEmpty(pwd)) {
            	ProgressDialogUtil.showProgressDialog(this);
            	RequestBody requestBody = new FormBody.Builder()
            			.add("password", pwd)
            			.add("username", uname)
            			.build();
            	String url=MyApplication.qmUrl + "ajax/qmuser/login";
				try {
					OkHttpUtil.getOkHttpUtil().simplePost(url, requestBody, new MyCallback(handler,1, this));
				} catch (IOException e) {
					e.printStackTrace();
				}
            }else {
            	Toast.makeText(this, "用户名或者密码格式填写错误", Toast.LENGTH_SHORT).show();
				ProgressDialogUtil.dismissProgressDialog();
            }
        	
        	break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity and reports the key as handled. Other keys get the default
        // handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }else{
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
