/*
 * Opens the message-center screen, titles it, binds the back button to finish and looks up the
 * message list view.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelix.android.R;

import java.util.List;

public class NewsActivity extends Activity implements View.OnClickListener{
	private ListView lv_news;
	List<Object> list ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		
		((TextView) findViewById(R.id.title)).setText("消息中心");
		findViewById(R.id.left).setOnClickListener(this);
		
		initView();
	}
	
	private void initView() {
		lv_news=(ListView) findViewById(R.id.lv_news);
		
	}

	
	@Override
	public void onClick(View v) {
		// Only the back button is registered, so it is the only case handled.
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
		}
	}
}
