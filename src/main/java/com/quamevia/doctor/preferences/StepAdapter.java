/*
 * List adapter that binds each ExerciseTest record to one inflated item_step row. The row shows
 * the user's name, a 1-based rank taken from the record's list position, and the step text.
 * Tapping the row starts GeneralActivity with a URL extra built from GlobalVar.httpUrl and the
 * record's user id. The list is held by reference, and getCount and getView read it on every call.
 * A list swapped in through setListDate therefore appears on the list view's next refresh.
 */
package com.quamevia.doctor.preferences;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.util.GlobalVar;

import java.util.ArrayList;
import java.util.Comparator;

public class StepAdapter extends BaseAdapter implements Comparator{
	
    private ArrayList<ExerciseTest> listDate = null;
    private Context context = null;
  
	public StepAdapter(Context context,ArrayList<ExerciseTest> listDate) {
		
		
		this.context=context;
		this.listDate = listDate;
	
	}
	
	
	
	public ArrayList<ExerciseTest> getListDate() {
		return listDate;
	}



	public void setListDate(ArrayList<ExerciseTest> listDate) {
		this.listDate = listDate;
	}



	@Override
	public int getCount() {
		// The list must not be null here, because size() is called on it directly.
		return listDate.size();
	}

	@Override
	public Object getItem(int position) {
		return listDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the record when
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ExerciseTest exerciseTest = listDate.get(position);
		ViewHolder viewHolder = null;
		
		// A new row is inflated and its child views are looked up once, then cached in the row's
		// tag. A recycled row skips both steps and reads the cached holder back.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_step, null);
			
			viewHolder=new ViewHolder();
			viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tv_paixu=(TextView)convertView.findViewById(R.id.tv_paixu);
			viewHolder.tv_step=(TextView)convertView.findViewById(R.id.tv_step);
			viewHolder.ln_step=(LinearLayout)convertView.findViewById(R.id.ln_step);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// The listener is attached again on every bind, so a recycled row opens the record now at
		// its position, not the one it showed before.
		viewHolder.ln_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				Intent intent=new Intent(context,GeneralActivity.class);
				intent.putExtra("URL", GlobalVar.httpUrl+"healthType/goToStepNumPage.html?userId="+exerciseTest.getUserId());
				intent.putExtra("hideTitle", "历史记录");
				context.startActivity(intent);
				} catch (NullPointerException e) {
					Toast.makeText(context, "请进入百灵健康查询记录", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		String patientName=exerciseTest.getUser_name();
		viewHolder.tv_name.setText(patientName);
		
		
		String step=exerciseTest.getExerciseSteps();
		// A missing step value is shown as "0步". Any other value is shown exactly as stored, with
		// nothing appended.
		if(step==null){
			viewHolder.tv_step.setText("0步");
		}else{
			viewHolder.tv_step.setText(step);
		}
		// The rank reflects list order only. For example, position 0 shows "1" and position 4
		// shows "5".
		viewHolder.tv_paixu.setText(String.valueOf(position+1));
		
		
		return convertView;
	}
	
/**
 * Holds one row's child views and lives in that row's tag, so getView avoids repeated findViewById
 * calls.
 */
final static class ViewHolder{ 
        
        TextView tv_name;
        TextView tv_paixu;
        TextView tv_step;
        LinearLayout ln_step;
        TextView tv_time;
  }

	@Override
	public int compare(Object arg0, Object arg1) {
		return 0;
	}
	
	
	

}
