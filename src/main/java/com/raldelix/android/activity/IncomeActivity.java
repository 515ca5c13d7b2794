/*
 * Shows the signed-in user's income log. onCreate displays the total taken from
 * PersonalFragment.whole, posts the shared token to the income-log endpoint, and attaches an empty
 * IncomeAdapter to the list. When the reply has a true status, the handler parses its data into
 * Incomebean objects and passes them to the adapter.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.adapter.IncomeAdapter;
import com.raldelix.android.bean.Incomebean;
import com.raldelix.android.fragment.PersonalFragment;
import com.raldelix.android.util.JsonUtli;
import com.raldelix.android.util.MyCallback;
import com.raldelix.android.util.OkHttpUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

/**
 *@ClassName: IncomeActivity
 *@Description: 收入统计
 */
public class IncomeActivity extends Activity implements View.OnClickListener {
	
	private IncomeAdapter adapter;
	private ListView lv_statistics;
	
	JsonUtli jsonUtli = new JsonUtli();
	/**
	 * Latest parsed rows, replaced as a whole by each successful reply.
	 */
	List<Object> list;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg1==200) {
				switch (msg.arg2) {
				case 1:
					String resultstr = (String) msg.obj;//收入列表
					if(jsonUtli.getStatus(resultstr)) {
						// A false status leaves the list unchanged.
						list=jsonUtli.getBeanlist(jsonUtli.getDatas(resultstr), Incomebean.class);
						adapter.setChanged(list);
					}
					break;
				}
			}else if(msg.arg1==404){
				Toast.makeText(IncomeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
	};	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		((TextView)findViewById(R.id.title)).setText("收入统计");
		findViewById(R.id.left).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_whole)).setText("总收入："+PersonalFragment.whole/100.0);
		
		// The token from MyApplication identifies the user, and the reply comes back with arg2 1.
		RequestHttp();
		initView();
	}

	private void initView() {
		lv_statistics = (ListView) findViewById(R.id.lv_statistics);
		adapter = new IncomeAdapter(this);
		lv_statistics.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
	
	/**
	 * @Title: RequestHttp
	 * @Description: 网络请求
	 *
	 */
	private void RequestHttp() {
		String url=MyApplication.qmUrl + "ajax/driver/incomeLog";
		FormBody.Builder builder = new FormBody.Builder();
        builder.add("token", MyApplication.token);
        FormBody formBody =builder.build();
		try {
			OkHttpUtil.getOkHttpUtil().simplePost(url, formBody, new MyCallback(handler,1, this));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
