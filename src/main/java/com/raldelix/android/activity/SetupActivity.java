/*
 * Settings screen with two rows that both open ModifyActivity, passing an is_yz extra that selects
 * which form it shows; the title-bar left button closes the screen.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;

/**
 * 设置
 *
 */
public class SetupActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		((TextView)findViewById(R.id.title)).setText("设置");
		findViewById(R.id.left).setOnClickListener(this);
		initView();
	}
	
	private void initView(){
		findViewById(R.id.rrl_modifypassword).setOnClickListener(this);
		findViewById(R.id.rrl_modifypaypassword).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(SetupActivity.this, ModifyActivity.class);
		switch (v.getId()) {
		case R.id.rrl_modifypassword:
			// 修改密码
			intent.putExtra("is_yz",2);
			startActivity(intent);
			break;
		case R.id.rrl_modifypaypassword:
			// 修改支付密码
			if("0".equals(MyApplication.getUserinfo().getPaypwdstatus())){
				intent.putExtra("is_yz",4);
			}else{
				intent.putExtra("is_yz",3);
			}
			startActivity(intent);
			break;
		case R.id.left:
			finish();
			break;
			
		}
	}
}
