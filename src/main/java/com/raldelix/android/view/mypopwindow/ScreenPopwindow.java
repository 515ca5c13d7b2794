/*
 * Builds a transparent, content-sized popup with two tappable entries that both report to the
 * caller's click listener, and opens it just below an anchor view, shifted left. The whole window
 * is configured in the constructor. showWindow and cancleWindow check isShowing first, so repeated
 * calls change nothing.
 */
package com.raldelix.android.view.mypopwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.raldelix.android.R;

@SuppressLint("CommitPrefEdits")
public class ScreenPopwindow extends PopupWindow implements
		OnDismissListener {

	private Context mContext;
	private View mMenuView;

	public ScreenPopwindow(Context context, OnClickListener itemsOnClick) {
		super();
		mContext = context;
		// 导入布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwin_screen, null);

		// 设置按钮监听
		mMenuView.findViewById(R.id.tv_hc).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.tv_kd).setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置背景
		this.setBackgroundDrawable(dw);

		this.setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
	}

	@SuppressLint("NewApi")
	public void showWindow(View view) {
		if (!this.isShowing()) {
			// The x offset of -100 pixels moves the popup left of the anchor's left edge, and y 0
			// places it directly under the anchor. This overload with a gravity argument needs API
			// 19, hence the NewApi suppression.
			this.showAsDropDown(view, -100, 0, Gravity.BOTTOM);
			update();
		}
	}

	public void cancleWindow() {
		if (this.isShowing()) {
			this.dismiss();
		}
	}
}
