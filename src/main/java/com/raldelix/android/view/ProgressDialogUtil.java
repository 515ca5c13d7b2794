/*
 * Shows and hides one loading dialog stored in a static field. showProgressDialog builds it on
 * first use with the given context, sets the text, shows it and makes it non-cancelable.
 * dismissProgressDialog closes it and clears the field, so the next show builds a new dialog. Each
 * show between dismissals reuses the stored dialog and ignores the new context.
 */
package com.raldelix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldelix.android.R;

public class ProgressDialogUtil extends Dialog {
	public ProgressDialogUtil(Context context, int theme) {
		super(context, theme);
	}

	private static ProgressDialogUtil m_progrssDialog = null;

	/**
	 * Replaces whatever dialog the static field held, without dismissing it.
	 */
	public static ProgressDialogUtil createProgrssDialog(Context context) {
		m_progrssDialog = new ProgressDialogUtil(context, R.style.Translucent_NoTitle);
		m_progrssDialog.setContentView(R.layout.progress_dialog);
		m_progrssDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		return m_progrssDialog;
	}

	/**
	 * Starts the frame animation set as the loading image's background when focus changes. It
	 * reads the static dialog rather than this one, and returns early once that field is cleared.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (m_progrssDialog == null) {
			return;
		}

		ImageView loadingImageView = (ImageView) m_progrssDialog
				.findViewById(R.id.iv_progress_dialog_loading);

		AnimationDrawable loadingAnimationDrawable = (AnimationDrawable) loadingImageView
				.getBackground();

		loadingAnimationDrawable.start();

	}

	/**
	 * 设置提示文字，为空时显示默认文字
	 * 
	 * @param strMessage
	 * @return
	 */
	public ProgressDialogUtil setMessage(String strMessage) {

		// Acts on the static dialog, not on this, and returns it for chaining.
		TextView loadingTextView = (TextView) m_progrssDialog
				.findViewById(R.id.tv_progress_dialog_loading);

		if (!TextUtils.isEmpty(strMessage)) {

			loadingTextView.setText(strMessage);
		} else {

			// An empty or null message falls back to the default loading text.
			loadingTextView.setText("加载中...");
		}

		return m_progrssDialog;
	}

	/**
	 * 
	 * @param context
	 * @param strMessage
	 */
	public static void showProgressDialog(Context context, String strMessage) {
		if (m_progrssDialog == null) {
			m_progrssDialog = createProgrssDialog(context);
		}

		if (m_progrssDialog != null) {

			m_progrssDialog.setMessage(strMessage);
			m_progrssDialog.show();
			// Set after show(), so back presses and outside taps cannot close the dialog; only
			// dismissProgressDialog can.
			m_progrssDialog.setCancelable(false);
		}

	}

	/**
	 * 
	 * @param context
	 */
	public static void showProgressDialog(Context context) {

		if (m_progrssDialog == null) {
			m_progrssDialog = createProgrssDialog(context);
		}

		if (m_progrssDialog != null) {

			m_progrssDialog.setMessage("加载中...");
			m_progrssDialog.show();
			m_progrssDialog.setCancelable(false);

		}

	}

	/**
	 * DismissProgressDialog
	 * 
	 */
	public static void dismissProgressDialog() {

		if (m_progrssDialog != null) {
			m_progrssDialog.dismiss();
			// Clearing the field makes the next show build a new dialog with the caller's context.
			m_progrssDialog = null;
		}
	}

}
