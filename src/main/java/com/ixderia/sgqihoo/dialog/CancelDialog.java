/*
 * Builds a non-cancellable two-button confirmation dialog from resources looked up by name.
 * Builder collects the title, button texts and listeners, and create inflates the layout and wires
 * each button to its listener.
 */
package com.ixderia.sgqihoo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 确认框：标题和两个按钮(返回 BUTTON_NEGATIVE，确认 BUTTON_POSITIVE)，布局 sg_cancel_dialog。
 */
public class CancelDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create.
	 */
	private CancelDialog(Context ctx, int themeResId) {
		super(ctx, themeResId);
	}

	public static class Builder {
		private Context mContext;
		private String title;
		private String backText;
		private String confirmText;
		private DialogInterface.OnClickListener backListener;
		private DialogInterface.OnClickListener confirmListener;

		public Builder(Context ctx) {
			mContext = ctx;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setBackButton(String text, DialogInterface.OnClickListener listener) {
			backText = text;
			backListener = listener;
			return this;
		}

		public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
			confirmText = text;
			confirmListener = listener;
			return this;
		}

		public CancelDialog create() {
			// Theme, layout and view ids are resolved by name at run time; a name missing from the
			// package resolves to id 0.
			CancelDialog dialog = new CancelDialog(mContext,
					ResourcesUtil.getResByName(mContext, "sg_dialog", "style"));
			int layout = ResourcesUtil.getResByName(mContext, "sg_cancel_dialog", "layout");
			View view = LayoutInflater.from(mContext).inflate(layout, null);
			int titleRes = ResourcesUtil.getResByName(mContext, "title", "id");
			((TextView) view.findViewById(titleRes)).setText(title);
			bindButton(dialog, view, "btn_back", backText, backListener,
					DialogInterface.BUTTON_NEGATIVE);
			bindButton(dialog, view, "btn_confirm", confirmText, confirmListener,
					DialogInterface.BUTTON_POSITIVE);
			dialog.setContentView(view);
			// 只能用按钮关闭，保证监听器总能收到结果
			dialog.setCancelable(false);
			return dialog;
		}

		private void bindButton(final CancelDialog dialog, View view, String idName, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// The button does not dismiss the dialog itself, so the listener must. With no
			// listener a click does nothing, and because the dialog cannot be cancelled it stays
			// open.
			Button button = (Button) view.findViewById(
					ResourcesUtil.getResByName(mContext, idName, "id"));
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is BUTTON_NEGATIVE (-2) for the back button and BUTTON_POSITIVE
						// (-1) for confirm, as passed in by create.
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
