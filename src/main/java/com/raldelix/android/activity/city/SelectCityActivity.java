/*
 * Lists city names from a string-array resource and hands the tapped one back to the caller in the
 * "city" extra with RESULT_OK. The left title button finishes without setting a result, so the
 * caller gets the default canceled result and no extra.
 */
package com.raldelix.android.activity.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raldelix.android.R;

/**
 * 选择城市，返回"city"
 */
public class SelectCityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private String[] cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		((TextView) findViewById(R.id.title)).setText("选择城市");
		findViewById(R.id.left).setOnClickListener(this);
		// Kept in a field so onItemClick can turn a list position back into the same string;
		// positions line up because the adapter wraps this exact array.
		cities = getResources().getStringArray(R.array.cities);
		ListView lv_city = (ListView) findViewById(R.id.lv_city);
		lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		lv_city.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("city", cities[position]);
		setResult(RESULT_OK, intent);
		finish();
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
