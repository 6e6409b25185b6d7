package com.teldazo.medical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Base screen of the public-health pages: sets the layout the subclass names (none for 0), then
 * lets it initialise; offers a wait dialog and toasts.
 */
public abstract class BaseActivity extends Activity {
	protected Context context;
	private ProgressDialog progressDialog;

	protected abstract void onInitialization(Bundle bundle);

	protected abstract int getLayoutResource();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (getLayoutResource() != 0) {
			setContentView(getLayoutResource());
		}
		onInitialization(savedInstanceState);
	}

	protected void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
