/*
 * Shows the images the media store lists on external storage in a grid and lets the user tick up
 * to a caller-given maximum, then returns the ticked ones. Each ImageItem's isSelected flag drives
 * its tick overlay, while map holds the same selection keyed by image ID for the result.
 * onItemClick updates both together and then refreshes the grid, so they stay in step.
 */
package com.raldelix.android.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.R;
import com.raldelix.android.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册选图，返回"map"：图片ID → 图片路径
 */
public class PhotoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Grid rows in cursor order; initImages fills it once, before the adapter is created.
	 */
	private List<ImageItem> list = new ArrayList<ImageItem>();
	/**
	 * Ticked image ID to file path; its size is what is compared with maximum.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Comes from the "maximum" extra, or 1 when the caller sends none.
	 */
	private int maximum;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		((TextView) findViewById(R.id.title)).setText("相册");
		((TextView) findViewById(R.id.right)).setText("完成");
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);
		maximum = getIntent().getIntExtra("maximum", 1);
		initImages();

		GridView gv_photo = (GridView) findViewById(R.id.gv_photo);
		adapter = new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as it is, so both the image and the tick visibility are
				// set on every call; otherwise a reused row would keep another image's tick.
				if (convertView == null) {
					convertView = View.inflate(PhotoActivity.this, R.layout.item_image_grid, null);
				}
				ImageItem item = list.get(position);
				ImageLoaderUtils.getImageLoaderUtils(PhotoActivity.this).displayImage("file://" + item.imagePath,
						(ImageView) convertView.findViewById(R.id.image));
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gv_photo.setAdapter(adapter);
		gv_photo.setOnItemClickListener(this);
	}

	// 读取设备上的图片
	private void initImages() {
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// query may return null, for example without storage access; the grid then stays empty.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			// Indexes follow the columns array: 0 is _ID and 1 is DATA.
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			list.add(item);
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = list.get(position);
		// Unticking always works, even at the limit; a new tick is refused once map holds maximum
		// entries, so with maximum 3 a fourth tick only shows the toast.
		if (item.isSelected) {
			item.isSelected = false;
			map.remove(item.imageId);
		} else if (map.size() < maximum) {
			item.isSelected = true;
			map.put(item.imageId, item.imagePath);
		} else {
			Toast.makeText(this, "最多选择" + maximum + "张图片", Toast.LENGTH_SHORT).show();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// With nothing ticked the activity finishes without a result, so the caller sees a
			// canceled result and no map.
			if (!map.isEmpty()) {
				Intent intent = new Intent();
				intent.putExtra("map", map);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.left:
			finish();
			break;
		}
	}
}
