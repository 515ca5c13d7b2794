/*
 * Shows a bottom date picker made of three cyclic wheels for year (1949–2016), month and day, and
 * keeps the picked date in three fields that getDate turns into text. One scroll listener serves
 * all three wheels: when a wheel stops, it stores that wheel's value. A change of month, or of
 * year while February is chosen, rebuilds the day wheel with that month's length from
 * CalculationDay and clamps the stored day to fit. Cancel and confirm clicks go to the caller's
 * listener, and a release above the picker panel dismisses the window.
 */
package com.raldelix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.raldelix.android.R;

public class SelectDatePopupWindow extends PopupWindow {

	private View mMenuView;
	/**
	 * These fields change only when a wheel finishes scrolling. Their starting values match the
	 * wheels' starting positions: year index 67, and month and day index 0.
	 */
	private int yesr = 2016;
	private int month = 1;
	private int day = 1;

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SelectDatePopupWindow(final Context context, OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwin_date, null);
		//取消按钮
        mMenuView.findViewById(R.id.cancelBtn).setOnClickListener(itemsOnClick);
        //确定按钮
        mMenuView.findViewById(R.id.confirmBtn).setOnClickListener(itemsOnClick);
        //时间选择器  
        final AbstractWheel wyear =  (AbstractWheel) mMenuView.findViewById(R.id.wheel_year);
        NumericWheelAdapter wyearAdapter = new NumericWheelAdapter(context, 1949, 2016,"%02d");
        wyearAdapter.setTextSize(20);
        wyearAdapter.setTextColor(context.getResources().getColor(R.color.white));
        wyear.setViewAdapter(wyearAdapter);
        wyear.setCyclic(true);
        // Index 67 selects 1949 + 67 = 2016, the starting value of yesr.
        wyear.setCurrentItem(67);
        
        //时间选择器  
      	final AbstractWheel wmonth =  (AbstractWheel) mMenuView.findViewById(R.id.wheel_month);
      	NumericWheelAdapter wmonthAdapter = new NumericWheelAdapter(context, 1, 12,"%02d");
      	wmonthAdapter.setTextSize(20);
      	wmonthAdapter.setTextColor(context.getResources().getColor(R.color.white));
      	wmonth.setViewAdapter(wmonthAdapter);
      	wmonth.setCyclic(true);
         //时间选择器  
     	final AbstractWheel wday =  (AbstractWheel) mMenuView.findViewById(R.id.wheel_day);
         	// The day wheel starts with 31 entries whatever month is shown, and is rebuilt to the
         	// month's length only after the month or year wheel stops.
         	NumericWheelAdapter wdayAdapter = new NumericWheelAdapter(context, 1, 31,"%02d");
	         	wdayAdapter.setTextSize(20);
	         	wdayAdapter.setTextColor(context.getResources().getColor(R.color.white));
        wday.setViewAdapter(wdayAdapter);
        wday.setCyclic(true);
        //建立监听
        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {  
			@Override  
			public void onScrollingStarted(AbstractWheel wheel) {  
				Log.e("test", "开始滑动");
			}  
			@Override  
			public void onScrollingFinished(AbstractWheel wheel) {  
			 // The wheel's view id picks the branch, so the layout must keep the ids wheel_year,
			 // wheel_month and wheel_day.
			 switch (wheel.getId()) {
			case R.id.wheel_year:
				Log.e("test", (wyear.getCurrentItem()+1949)+"年");
				yesr = wyear.getCurrentItem()+1949;
				// Only February's length depends on the year. Going from 2016 to 2015 with
				// February and day 29 set gives CalculationDay 28, so day becomes 28 and item 27
				// is selected.
				if(month == 2){
					NumericWheelAdapter wdayAdapter = new NumericWheelAdapter(context, 1, CalculationDay(yesr, month),"%02d");
					wdayAdapter.setTextSize(20);
					wdayAdapter.setTextColor(context.getResources().getColor(R.color.white));
					wday.setViewAdapter(wdayAdapter);
					wday.setCyclic(true);
					if(day > CalculationDay(yesr, month)){
						day = CalculationDay(yesr, month);
						wday.setCurrentItem(CalculationDay(yesr, month)-1);
					}else{
						wday.setCurrentItem(day-1);
					}
				}
				break;

			case R.id.wheel_month:
				Log.e("test", (wmonth.getCurrentItem()+1)+"月");
				month = wmonth.getCurrentItem()+1;
				//按所选月份重建天数选择器
				NumericWheelAdapter wdayAdapter = new NumericWheelAdapter(context, 1, CalculationDay(yesr, month),"%02d");
				wdayAdapter.setTextSize(20);
				wdayAdapter.setTextColor(context.getResources().getColor(R.color.white));
				wday.setViewAdapter(wdayAdapter);
				wday.setCyclic(true);
				// A stored day past the new month's end is clamped: day 31 followed by April gives
				// 30, so day becomes 30 and index 29 is shown. Otherwise the previous day is
				// selected again on the new adapter.
				if(day > CalculationDay(yesr, month)){
					day = CalculationDay(yesr, month);
					wday.setCurrentItem(CalculationDay(yesr, month)-1);
				}else{
					wday.setCurrentItem(day-1);
				}
				
				break;

			case R.id.wheel_day:
				Log.e("test", (wday.getCurrentItem()+1)+"日");
				// Wheel index 0 is day 1, hence the +1.
				day = wday.getCurrentItem()+1;
				break;
				
			default:
				break;
			 }
			} 
        };
         //添加监听
         wyear.addScrollingListener(scrollListener);
         wmonth.addScrollingListener(scrollListener);
         wday.addScrollingListener(scrollListener);
         
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
      		this.setFocusable(true);
      		this.setTouchable(true);
	        this.setOutsideTouchable(true);
      		//实例化一个ColorDrawable颜色为半透明
      		ColorDrawable dw = new ColorDrawable(0x80000000);
      		//设置背景
      		this.setBackgroundDrawable(dw);
	      	//mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
	      	mMenuView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release whose y lies above the top of pop_layout, measured in the root view's
                // coordinates, closes the picker. Returning true keeps the gesture coming so
                // ACTION_UP arrives here.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        SelectDatePopupWindow.this.dismiss();
                    }
                }
                return true;
            }
       });
	}

	public void showWindow(View view) {
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
		}
	}

	public void cancleWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}
	
	/**
	 * 获取选中的日期
	 * return 格式：yyyy年M月d日（月、日不补零）
	 */
	public String getDate() {
		// Before any wheel is scrolled, this returns 2016年1月1日 from the fields' starting values.
		return yesr + "年" + month + "月" + day + "日";
	}
	
	/**
	 * 计算某年某月的天数，年份能被4整除时2月按29天计算
	 */
	private int CalculationDay(int yesr,int month){
		// The month checks below override this start value, so a month outside 1–12 keeps 31. For
		// example, 2016 with month 2 gives 29, 2015 with month 2 gives 28, and month 4 gives 30.
		int day = 31;
		if(yesr % 4 == 0 && month == 2){
			day = 29;
		}
		if(yesr % 4 != 0 && month == 2){
			day = 28;
		}
		if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10  || month == 12){
			day = 31;
		}
		if(month == 4 || month == 6 || month == 9 || month == 11){
			day = 30;
		}
		return day;
	}

}
