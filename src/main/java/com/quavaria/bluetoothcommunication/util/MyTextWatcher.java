/*
 * Filters an EditText so it keeps only characters found in digits. beforeTextChanged records the
 * text before each edit. afterTextChanged removes any disallowed characters, writes the result
 * back and moves the caret to the end. When the five-argument constructor supplied mTv and isKind,
 * it also refreshes a label with a byte length taken from GattAttributes.getLength.
 */
package com.quavaria.bluetoothcommunication.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import io.rong.imkit.R;

// 定义TextWatcher类用于过滤EditText输入字符
public class MyTextWatcher implements TextWatcher {
	private String tmp = "";
	private String digits = "abcdef";
	private EditText editText;
	private TextView mTv;
	private Context mContext;
	private String  isKind;
	
	public MyTextWatcher(EditText editText, String digits) {
	  this.editText = editText;
	  this.digits = digits;
	}
	
	public MyTextWatcher(EditText editText, String digits,TextView mTv) {
	  this.editText = editText;
	  this.digits = digits;
	}
	public MyTextWatcher(EditText editText, String digits, TextView mTv,
			String isKind, Context mContext) {
		this.editText = editText;
		this.digits = digits;
		this.mTv = mTv;
		this.isKind = isKind;
		this.mContext = mContext;
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
	  
	public void beforeTextChanged(CharSequence s, int start, int count,
	        int after) {
	  tmp = s.toString();
	
	}
	
	public void afterTextChanged(Editable s) {
	    String str = s.toString();
	    // If this watcher is attached to editText, the setText call below re-enters it. The check
	    // stops that loop once the filtered text equals the recorded text.
	    if (!str.equals(tmp)) {
		     StringBuffer sb = new StringBuffer();
		     for (int i = 0; i < str.length(); i++) {
		    	  // A character is kept only if it occurs in digits. For example, with "abcdef",
		    	  // the input "a1b" becomes "ab".
		    	  if (digits.indexOf(str.charAt(i)) >= 0) {
		    		sb.append(str.charAt(i));
		    	    }
		     }
		    tmp = sb.toString();
		    editText.setText(tmp);
		    // The caret is placed after the last kept character, because setText would otherwise
		    // leave it at the start.
		    editText.setSelection(tmp.length());
		    
		    Log.v("qh", "10:"+isKind);
		    // 根据isKind显示当前输入对应的字节长度
		    if(null != mTv && null != isKind){
			    if(isKind.equals("is_key_set_title_t")){
			    	 // The label is the resource text followed by the length and ".0 Bytes". For
			    	 // example, if getLength returns 3, the text ends in "3.0 Bytes".
			    	 mTv.setText(mContext.getString(R.string.rc_ac_file_manager_category_picture)+(GattAttributes.getLength(tmp.length())+".0"+" Bytes"));
			    }else if(isKind.equals("is_title_press_data_t")){
			    	 mTv.setText(mContext.getString(R.string.rc_ac_file_manager_category_video)+(GattAttributes.getLength(tmp.length())+".0"+" Bytes"));
			    }else if(isKind.equals("is_tx_t")){
			    	 mTv.setText(mContext.getString(R.string.rc_action_bar_back)+(GattAttributes.getLength(tmp.length())+".0"+" Bytes"));
			    }
		    }
		    
		    editText.invalidate();
	    }
	}
}
