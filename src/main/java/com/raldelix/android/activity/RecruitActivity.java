/*
 * Menu of recruitment plans where each of the eight entries opens a follow-up screen. Plans 1 and
 * 3 open the truck and express recruitment screens with a "type" extra, and plan 5 opens
 * ChangeDrivingActivity. The switch leaves the remaining plans to its default, and the check after
 * it sends each of them to the shared PartnershipActivity form.
 */
package com.raldelix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.raldelix.android.R;

/**
 * 招募界面
 * 
 */
public class RecruitActivity extends Activity implements OnClickListener {
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit);
		findViewById(R.id.rrl_qmplan1).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan2).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan3).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan4).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan5).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan6).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan7).setOnClickListener(this);
		findViewById(R.id.rrl_qmplan8).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rrl_qmplan1:// 车队
			intent = new Intent(RecruitActivity.this, TruckRecruitActivity.class);
			// The same "type" value is passed for both the truck and express screens.
			intent.putExtra("type", "lltype2");
			startActivity(intent);
			break;
		case R.id.rrl_qmplan3:// 快递
			intent = new Intent(RecruitActivity.this, ExpressRecruitActivity.class);
			intent.putExtra("type", "lltype2");
			startActivity(intent);
			break;
		case R.id.rrl_qmplan5:
			intent = new Intent(RecruitActivity.this, ChangeDrivingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

		// This runs after the switch for every click. It matches only the ids the switch skipped,
		// so no single click opens two screens.
		if (v.getId() == R.id.rrl_qmplan2 || v.getId() == R.id.rrl_qmplan4 
				|| v.getId() == R.id.rrl_qmplan6 || v.getId() == R.id.rrl_qmplan7
				|| v.getId() == R.id.rrl_qmplan8) {
			intent = new Intent(RecruitActivity.this, PartnershipActivity.class);
			startActivity(intent);
		}
	}
}
