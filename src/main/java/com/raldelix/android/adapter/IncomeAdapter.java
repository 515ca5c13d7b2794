/*
 * List adapter that shows income records in item_statistics rows. setChanged swaps in a new
 * backing list and triggers a redraw. getView casts each element to Incomebean and fills the row's
 * four text fields. A recycled row reuses the holder stored in its tag, so the view lookups run
 * only once per inflated row.
 */
package com.raldelix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldelix.android.R;
import com.raldelix.android.bean.Incomebean;
import com.raldelix.android.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends BaseAdapter {
	Context context;
	List<Object> list = new ArrayList<Object>();
	public IncomeAdapter(Context context) {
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
		// Every element must be an Incomebean; any other type fails this cast.
		Incomebean bean = (Incomebean) list.get(position);
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = View.inflate(context, R.layout.item_statistics, null);
			holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
			holder.tv_incomenum = (TextView) convertView.findViewById(R.id.tv_incomenum);
			holder.tv_incomedate = (TextView) convertView.findViewById(R.id.tv_incomedate);
			holder.tv_incomestate = (TextView) convertView.findViewById(R.id.tv_incomestate);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		holder.tv_source.setText(bean.getDesc());
		// The number is a decimal string divided by 100 before display, so "1250" shows as 12.5; a
		// non-numeric value throws NumberFormatException.
		holder.tv_incomenum.setText((Double.parseDouble(bean.getNum())/100) + "");
		holder.tv_incomedate.setText(DateUtil.TimeMillisToStr(bean.getCreatetime(), "yyyy年MM月dd日"));
		holder.tv_incomestate.setText(bean.getType());
		return convertView;
	}
	public void setChanged(List<Object> lists) {
		// The caller's list is kept by reference, not copied.
		this.list = lists;
		notifyDataSetChanged();
	}

	public class HolderView {

		private TextView tv_source, tv_incomenum, tv_incomedate, tv_incomestate;
	}
}
