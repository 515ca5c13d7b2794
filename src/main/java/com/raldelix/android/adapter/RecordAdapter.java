/*
 * List adapter for order records in item_record rows, paired with the RecordFragment that owns it.
 * setChanged replaces the list together with two tags, and status decides whether each row shows a
 * call-and-complete bar. getView fills the order fields, numbers rows from 1 and hides the divider
 * under the last row. Tapping a row opens MeetDetailsActivity; tapping complete hands the order
 * number back to the fragment through requestComplete. Because status is read during getView, it
 * must be set through setChanged before rows are drawn.
 */
package com.raldelix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldelix.android.R;
import com.raldelix.android.activity.MeetDetailsActivity;
import com.raldelix.android.bean.Qmccmeet;
import com.raldelix.android.fragment.RecordFragment;
import com.raldelix.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
	Context context;
	List<Object> list;
	private RecordFragment fragment;
	private String orderType;
	private String status;
	public RecordAdapter(Context context,RecordFragment fragment) {
		this.fragment = fragment;
		list = new ArrayList<Object>();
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
			convertView = View.inflate(context, R.layout.item_record, null);
			holder.tv_re_date1 = (TextView) convertView.findViewById(R.id.tv_re_date1);
			holder.tv_re_date2 = (TextView) convertView.findViewById(R.id.tv_re_date2);
			holder.tv_re_name = (TextView) convertView.findViewById(R.id.tv_re_name);
			holder.tv_re_je = (TextView) convertView.findViewById(R.id.tv_re_je);
			holder.tv_re_qd = (TextView) convertView.findViewById(R.id.tv_re_qd);

			holder.tv_re_zd = (TextView) convertView.findViewById(R.id.tv_re_zd);
			holder.tv_re_kh = (TextView) convertView.findViewById(R.id.tv_re_kh);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.lly_re1 = (LinearLayout)convertView.findViewById(R.id.lly_re1);
			holder.lly_re2 = (RelativeLayout)convertView.findViewById(R.id.lly_re2);
			holder.tv_re_tel = (TextView)convertView.findViewById(R.id.tv_re_tel);
			holder.tv_re_complete = (TextView)convertView.findViewById(R.id.tv_re_complete);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		if(TextUtils.isEmpty(bean.getWeight()))
		{
			holder.tv_re_name.setText("货车");
		}
		else
		{
			holder.tv_re_name.setText("快递");
		}
		holder.tv_re_date1.setText(DateUtil.TimeMillisToStr(bean.getCreateTime(), "yyyy/MM/dd"));
		holder.tv_re_date2.setText(DateUtil.TimeMillisToStr(bean.getCreateTime(), "HH:mm"));
		holder.tv_re_je.setText("金额："+Double.parseDouble(bean.getPayMoney())/100);
		holder.tv_re_qd.setText("起始地："+bean.getStartName());

		holder.tv_re_zd.setText("目的地："+bean.getEndName());
		holder.tv_re_kh.setText("联系人:"+bean.getSenderName());

		// Rows are numbered from 1, so position 0 shows "1".
		holder.tv_num.setText(position+1+"");

		// v_re is looked up on every bind rather than kept in the holder. The else branch is
		// needed because a recycled row that was last before can be reused in the middle of the
		// list.
		if(position == list.size()-1)
		{
			convertView.findViewById(R.id.v_re).setVisibility(View.INVISIBLE);
		}else
		{
			convertView.findViewById(R.id.v_re).setVisibility(View.VISIBLE);
		}
		// The details screen is opened with step 2, which differs from the 1 used by MeetAdapter.
		holder.lly_re1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MeetDetailsActivity.class);
				intent.putExtra("istep", 2);
				intent.putExtra("bean", bean);
				context.startActivity(intent);
			}
		});
		// Only status "1" shows the action bar. Its listeners are set again on each bind so they
		// act on the current bean.
		if("1".equals(status))
		{
			holder.lly_re2.setVisibility(View.VISIBLE);
			holder.tv_re_tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Call(bean.getSenderTel());
				}
			});
			holder.tv_re_complete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The toast appears right after the request is issued, without waiting for its
					// result.
					fragment.requestComplete(bean.getOrdernum());
					Toast.makeText(context, "完成", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			holder.lly_re2.setVisibility(View.GONE);
		}

		
		return convertView;
	}
	/**
	 * st is stored as orderType and status controls the action bar. All three values change before
	 * the single redraw.
	 */
	public void setChanged(List<Object> lists,String st,String status) {
		orderType =st;
		this.status = status;
		this.list = lists;
		notifyDataSetChanged();
	}

	public class HolderView {

		private TextView tv_re_date1, tv_re_date2, tv_re_name, tv_re_je, tv_re_qd, tv_re_zd,
				tv_re_kh,tv_num,tv_re_tel,tv_re_complete;
		private LinearLayout lly_re1;
		private RelativeLayout lly_re2;
	}
	private void Call(String tel) {
		// ACTION_CALL dials at once instead of opening the dialer. Android allows this only with
		// the CALL_PHONE permission; without it startActivity throws SecurityException.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + tel);
		intent.setData(data);
		context.startActivity(intent);
	}
}
