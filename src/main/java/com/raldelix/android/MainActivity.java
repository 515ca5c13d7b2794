/*
 * Hosts three tab fragments in one container and lets a radio group switch between them. onCreate
 * adds all three in a single transaction with only the meet fragment visible. Slot 0 of
 * fragmentlList always holds the fragment currently shown, and initShow uses it to hide the old
 * one while showing the new one, so exactly one stays visible.
 */
package com.raldelix.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldelix.android.fragment.MeetFragment;
import com.raldelix.android.fragment.PersonalFragment;
import com.raldelix.android.fragment.RecordFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	
	private MeetFragment meetFragment;
	private RecordFragment recordFragment;
	private PersonalFragment personalFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Only index 0 is ever read or written; it tracks the visible fragment.
	 */
	private List<Fragment> fragmentlList = new ArrayList<Fragment>();
	RadioGroup rg_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 重建时不恢复旧的 Fragment，下面重新添加，以免重叠
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		fragmentManager =  getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();//开启事务
		meetFragment = new MeetFragment();
		transaction.add(R.id.fl_main, meetFragment);
		// Seeding slot 0 with meetFragment matches it being the one left shown below.
		fragmentlList.add(meetFragment);
		recordFragment = new RecordFragment();
		transaction.add(R.id.fl_main, recordFragment);
		personalFragment = new PersonalFragment();
		transaction.add(R.id.fl_main, personalFragment);
		transaction.hide(recordFragment);
		transaction.hide(personalFragment);
		transaction.show(meetFragment);
		transaction.commit();//提交事务
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		RadioButton rb_meet = (RadioButton) findViewById(R.id.rg_but1);
		// Checked before the listener is attached, so this does not trigger initShow at startup.
		rb_meet.setChecked(true);
		rg_main.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other ID is ignored and the current fragment stays visible.
		switch (checkedId) {
		case R.id.rg_but1:
			// 货运匹配
			initShow(meetFragment);
			break;
		case R.id.rg_but2:
			initShow(recordFragment);
			break;
		case R.id.rg_but3:// 个人中心
			initShow(personalFragment);
			break;
		}
	}

	/**
	 * A repeat tap on the visible tab commits nothing; tapping Record while Meet shows hides Meet,
	 * shows Record and stores Record in slot 0.
	 */
	private void initShow(Fragment fragment){
		if(fragment!=fragmentlList.get(0)){
			transaction = fragmentManager.beginTransaction();
			transaction.show(fragment);
			transaction.hide(fragmentlList.get(0));
			fragmentlList.set(0, fragment);
			transaction.commit();
        }

	}
}
