/*
 * Shows a screen titled as under review whose only action is the title bar's left button, which
 * finishes the activity and returns to whatever screen started it.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldelix.android.R;

/**
 * 审核中
 */
public class AuditingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditing);
		((TextView) findViewById(R.id.title)).setText("审核中");
		findViewById(R.id.left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
}
