/*
 * Collects a driver applicant's details and posts them to the recruit insert endpoint, moving on
 * to the photo form when the server reports success. The city comes back from SelectCityActivity
 * under request code 1, and two pairs of checkboxes act as yes/no choices that set the jl and lk
 * strings sent with the form. The text fields hide their hint while focused by keeping it in the
 * view's tag.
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
 * 招募代驾
 */
public class ChangeDrivingActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,View.OnFocusChangeListener {
    private TextView tv_djcity;//城市选择
    
    private EditText et_djyouname;//姓名
    private EditText et_djcitizenid;//身份证号
    private EditText et_djjjlir;//紧急联系人
    private EditText et_djjjlirdh;//紧急联系人电话
    
    private CheckBox ck_dj_jl_yes;
    private CheckBox ck_dj_jl_no;
    
    private CheckBox ck_dj_lk_yes;
    private CheckBox ck_dj_lk_no;
    
    private Button but_djapply;
    
    /**
     * Defaults match the two "yes" boxes and are sent even if no box is ever checked.
     */
    private String jl="5";//驾龄
    private String lk="是";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changedriving);
		((TextView) findViewById(R.id.title)).setText("招募代驾");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}

	private void initView() {
		
		tv_djcity=(TextView) findViewById(R.id.tv_djcity);
		tv_djcity.setOnClickListener(this);
		
		et_djyouname=(EditText) findViewById(R.id.et_djyouname);
		et_djcitizenid=(EditText) findViewById(R.id.et_djcitizenid);
		et_djjjlir=(EditText) findViewById(R.id.et_djjjlir);
		et_djjjlirdh=(EditText) findViewById(R.id.et_djjjlixdh);
		
		et_djyouname.setOnFocusChangeListener(this);
		et_djcitizenid.setOnFocusChangeListener(this);
		et_djjjlir.setOnFocusChangeListener(this);
		et_djjjlirdh.setOnFocusChangeListener(this);
		
		ck_dj_jl_yes=(CheckBox) findViewById(R.id.ck_dj_jl_yes);
		ck_dj_jl_no=(CheckBox) findViewById(R.id.ck_dj_jl_no);
		
		ck_dj_lk_yes=(CheckBox) findViewById(R.id.ck_dj_lk_yes);
		ck_dj_lk_no=(CheckBox) findViewById(R.id.ck_dj_lk_no);
		
		// All four boxes share onCheckedChanged, which keeps each pair mutually exclusive.
		ck_dj_jl_yes.setOnCheckedChangeListener(this);
		ck_dj_jl_no.setOnCheckedChangeListener(this);
		ck_dj_lk_yes.setOnCheckedChangeListener(this);
		ck_dj_lk_no.setOnCheckedChangeListener(this);
		
		but_djapply=(Button) findViewById(R.id.but_djapply);
		but_djapply.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_djcity://申请区域
			// Request code 1 is the one onActivityResult checks to read the chosen city.
			startActivityForResult(new Intent(this, SelectCityActivity.class),1);
			break;
		case R.id.but_djapply://提交
			RequestHttp();
			break;
		case R.id.left:
			finish();
			break;
		}
	}
	/**
	 * Sends the fields' current text as typed, with no local checks, and tags the reply 1 for the
	 * handler.
	 */
	private void RequestHttp() {
		String url=MyApplication.qmUrl + "ajax/qmccrecruit/insert";
		FormBody.Builder builder=new FormBody.Builder();
		builder.add("city", tv_djcity.getText().toString());
		builder.add("name", et_djyouname.getText().toString());
		builder.add("idcard", et_djcitizenid.getText().toString());
		builder.add("contact", et_djjjlir.getText().toString());
		builder.add("tel", et_djjjlirdh.getText().toString());
		builder.add("driving", jl);
		builder.add("traffictype", lk);
		builder.add("token", MyApplication.token);
		FormBody formBody = builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler, 1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1 == 200){
				switch (msg.arg2) {
				case 1:
					// A reply whose status is false leaves the user on this screen with no
					// message.
					if(jsonUtli.getStatus((String)msg.obj)){
						startActivity(new Intent(ChangeDrivingActivity.this,ApplySubmitActivity.class));
						finish();
					}
					break;
				}
			}else if(msg.arg1==404){
				// A 404 result shows a network error toast whatever the tag.
				Toast.makeText(ChangeDrivingActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	JsonUtli jsonUtli = new JsonUtli();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("test", requestCode+"---"+resultCode);
		if (requestCode == 1) {
			// A cancelled city pick without data leaves the previous city text in place.
			if (data != null) {//城市
				String city = data.getStringExtra("city");
				tv_djcity.setText(city);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The cast holds because initView registers this listener only on the four EditTexts.
		EditText textView=(EditText)v;
		if(hasFocus){//获得焦点
			// The hint is kept in the tag so it can be put back when focus leaves.
			String ss=textView.getHint().toString();
			textView.setTag(ss);
			textView.setHint("");
		}else{//失去焦点
			// Relies on focus having been gained before it is lost, since the tag is only set on
			// gaining focus.
			String ss=textView.getTag().toString();
			textView.setHint(ss);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, so clearing the partner box below fires this method again without
		// effect; unchecking a box directly leaves both boxes clear while jl or lk keeps its last
		// value.
		if (isChecked) {
			switch (buttonView.getId()) {
			// Example: checking the "no" box for driving experience sets jl to "0" and clears the
			// "yes" box.
			case R.id.ck_dj_jl_yes:jl="5";ck_dj_jl_no.setChecked(false);break;
			case R.id.ck_dj_jl_no:jl="0";ck_dj_jl_yes.setChecked(false);break;
			
			case R.id.ck_dj_lk_yes:lk="是";ck_dj_lk_no.setChecked(false);break;
			case R.id.ck_dj_lk_no:lk="否";ck_dj_lk_yes.setChecked(false);break;
			}
		}
	}
}
