/*
 * List adapter that shows delivery orders in item_meet rows. setChanged replaces the backing list
 * and redraws. getView casts each element to Qmccmeet, labels it by weight, formats its creation
 * time and pay money, and computes the distance from the device's current location to the order's
 * start point. The see button opens MeetDetailsActivity with the bound order. Rendering depends on
 * MyApplication.baiduLocation already holding a location when rows are drawn.
 */
package com.raldelix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.raldelix.android.MyApplication;
import com.raldelix.android.R;
import com.raldelix.android.activity.MeetDetailsActivity;
import com.raldelix.android.bean.Qmccmeet;
import com.raldelix.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetAdapter extends BaseAdapter {
	Context context;
	List<Object> list = new ArrayList<Object>();
	public MeetAdapter(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Qmccmeet bean=(Qmccmeet)list.get(position);

		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.item_meet, null);
			holder.tv_meet_date1 = (TextView) convertView.findViewById(R.id.tv_meet_date1);
			holder.tv_meet_date2 = (TextView) convertView.findViewById(R.id.tv_meet_date2);
			holder.tv_meet_name = (TextView) convertView.findViewById(R.id.tv_meet_name);
			holder.tv_meet_je = (TextView) convertView.findViewById(R.id.tv_meet_je);
			holder.tv_meet_qd = (TextView) convertView.findViewById(R.id.tv_meet_qd);
			holder.tv_meet_jl1 = (TextView) convertView.findViewById(R.id.tv_meet_jl1);
			holder.tv_meet_zd = (TextView) convertView.findViewById(R.id.tv_meet_zd);
			holder.tv_meet_jl2 = (TextView) convertView.findViewById(R.id.tv_meet_jl2);
			holder.tv_meet_see = (TextView) convertView.findViewById(R.id.tv_meet_see);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// The same check and labels are used in RecordAdapter.
		if(TextUtils.isEmpty(bean.getWeight()))// 等于空 表示为货车
		{
			holder.tv_meet_name.setText("货车");
		}
		else
		{
			holder.tv_meet_name.setText("快递");
		}
		holder.tv_meet_date1.setText(DateUtil.TimeMillisToStr(bean.getCreateTime(), "yyyy/MM/dd"));
		holder.tv_meet_date2.setText(DateUtil.TimeMillisToStr(bean.getCreateTime(), "HH:mm"));
		// Pay money is a string divided by 100, so "3000" shows as ￥30.0.
		holder.tv_meet_je.setText("￥"+Double.parseDouble(bean.getPayMoney())/100);
		holder.tv_meet_qd.setText("起始地："+bean.getStartName());

		holder.tv_meet_zd.setText("目的地："+bean.getEndName());

		// DistanceUtil returns metres between the device and the start point, so 2500 m shows as
		// 2.5km. The start coordinates are strings and must parse as numbers or this row throws.
		LatLng bdlatLng=new LatLng(MyApplication.baiduLocation.location.getLatitude(),MyApplication.baiduLocation.location.getLongitude());
		LatLng bdlatLng2=new LatLng(Double.parseDouble(bean.getStartLat()),Double.parseDouble(bean.getStartLng()));
		double distance=DistanceUtil.getDistance(bdlatLng, bdlatLng2);
		holder.tv_meet_jl1.setText(distance/1000+"km");
		// The total distance is shown as stored on the bean, without conversion.
		holder.tv_meet_jl2.setText("(全程距离)距离"+bean.getDistance()+"km");

		// A new listener replaces the previous one on each bind, so a recycled row always opens
		// the order it currently shows.
		holder.tv_meet_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MeetDetailsActivity.class);
				// This adapter passes step 1; RecordAdapter passes 2 to the same activity. The
				// bean travels as an Intent extra, so it must be serializable or parcelable.
				intent.putExtra("istep", 1);
				intent.putExtra("bean", bean);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public void setChanged(List<Object> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}
	public class HolderView {

		private TextView tv_meet_date1, tv_meet_date2, tv_meet_name, tv_meet_je, tv_meet_qd, tv_meet_jl1, tv_meet_zd,
				tv_meet_jl2, tv_meet_see;

	}

}
