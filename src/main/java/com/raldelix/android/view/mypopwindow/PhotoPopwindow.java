/*
 * Shows a full-width sheet at the bottom of the screen with three buttons, all wired to the one
 * click listener the caller passes in, so that listener tells the buttons apart by view id. The
 * constructor builds and configures the window once. showWindow and cancleWindow then open and
 * close it, each checking isShowing first so repeated calls change nothing. Releasing a touch
 * above the inner panel also closes the sheet.
 */
package com.raldelix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.raldelix.android.R;

@SuppressLint("CommitPrefEdits")
public class PhotoPopwindow extends PopupWindow implements
		OnDismissListener {

	private Context mContext;
	private View mMenuView;

    public PhotoPopwindow(Context context, OnClickListener itemsOnClick) {
        super();
		mContext = context;

		//导入布局
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwin_photo, null);

		//初始化控件
		update();
		Button bt1 = (Button) mMenuView
				.findViewById(R.id.item_popupwindows_camera);
		Button bt2 = (Button) mMenuView
				.findViewById(R.id.item_popupwindows_Photo);
		Button bt3 = (Button) mMenuView
				.findViewById(R.id.item_popupwindows_cancel);
		//设置按钮监听
		bt1.setOnClickListener(itemsOnClick);
		bt2.setOnClickListener(itemsOnClick);
		bt3.setOnClickListener(itemsOnClick);

		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置弹出窗体动画效果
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
		        // getTop gives the panel's top edge in the root view's coordinates, the same frame
		        // as event.getY. A release at y 120 against a top of 400 lands on the dimmed area
		        // above the panel and closes the window.
		        int height = mMenuView.findViewById(R.id.ll_popup).getTop();
		        int y = (int) event.getY();
		        if (event.getAction() == MotionEvent.ACTION_UP) {
		            if (y < height) {
		                dismiss();
		            }
		        }
		        // Returning true for every event, ACTION_DOWN included, keeps the rest of the
		        // gesture coming to this view so the ACTION_UP check can run.
		        return true;
		    }
		});
		this.setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
	}

	public void showWindow(View view){
		if (!this.isShowing()) {
			this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			update();
		}
	}
	
	public void cancleWindow(){
		if(this.isShowing()){
			this.dismiss();
		}
	}
}
