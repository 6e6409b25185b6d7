/*
 * Wraps AlertDialog.Builder in a fluent builder whose button listeners receive the shown dialog
 * rather than a DialogInterface. The builder keeps the dialog that show() creates, and each button
 * callback reads that field when it is clicked, so the callbacks see it once show() has run.
 */
package com.dratemex.doctor.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * A question with up to two answers; each answer's listener gets the dialog.
 */
public class SweetAlertDialog {

	public interface OnDialogClickListener {
		void onClick(Dialog dialog, int which);
	}

	public static class Builder {
		private final AlertDialog.Builder builder;
		private AlertDialog dialog;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			builder.setCancelable(cancelable);
			return this;
		}

		public Builder setNegativeButton(String text, final OnDialogClickListener listener) {
			// The lambda reads the dialog field at click time, not when the button is set, so it
			// sees the dialog stored by show().
			builder.setNegativeButton(text, (d, which) -> listener.onClick(dialog, which));
			return this;
		}

		public Builder setPositiveButton(String text, final OnDialogClickListener listener) {
			builder.setPositiveButton(text, (d, which) -> listener.onClick(dialog, which));
			return this;
		}

		public Dialog show() {
			// Stored before returning so the button lambdas can hand it to their listeners.
			dialog = builder.show();
			return dialog;
		}
	}
}
