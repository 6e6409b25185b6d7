/*
 * Shows a search field with a cancel link, raising the soft keyboard each time the screen resumes
 * and hiding it when it pauses. Tapping cancel, or lifting a finger on any area that no child view
 * handles, closes the screen.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.view.ClearEditText;

public class ContactSearchActivity extends BaseActivity {

	private ClearEditText search_edit;
	private TextView cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		setContentView(R.layout.activity_contact_search);
		search_edit = (ClearEditText) findViewById(R.id.filter_edit);
		cancel = (TextView) findViewById(R.id.cancel);
		cancel.setOnClickListener(CancelClick);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The field is only set once init has run inside onCreate, so the null check keeps the
		// keyboard calls from running before the layout exists.
		if(search_edit != null){
			InputMethodManager inputManager =
					(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(search_edit, 2);
			inputManager.toggleSoftInput(2, 1);
		}
		 
	}
	 
	private View.OnClickListener CancelClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		if(search_edit != null){
			InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Hiding uses the field's window token, so the keyboard does not stay open over
			// whichever screen comes next.
			inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

	    switch(action){
	    	case MotionEvent.ACTION_UP:
	    		finish();
	        break;
	    }
		return false;
	}
	
}
