package com.dratemex.doctor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning wait dialog shown while a server call runs (Utils.showProgressDialog).
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(true);
		return dialog;
	}
}
