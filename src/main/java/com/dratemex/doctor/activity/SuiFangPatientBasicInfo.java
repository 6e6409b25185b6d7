/*
 * Read-only screen that shows a follow-up patient's name, sex, birthday and phone, taken from the
 * HbpSuiFangPatient that SuiFangHealthRecord passes under the "suiFangPatient" extra; the back
 * button closes it.
 */
package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.HbpSuiFangPatient;

/**
 * 描述：查看受访患者基础信息的界面
 */
public class SuiFangPatientBasicInfo extends BaseActivity{
	
	private TextView pbi_patientName,pbi_patientSex,pbi_patientBrith,pbi_patientPhoneNum;
	
	private ImageButton pbi_back;
	
	private HbpSuiFangPatient suiFangPatient;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_basic_info);
		init();
	}
	
	public void init(){
		
		// When the extra is missing this is null and the text views keep their layout text.
		suiFangPatient=(HbpSuiFangPatient) getIntent().getSerializableExtra("suiFangPatient");
		
		pbi_patientName=(TextView) findViewById(R.id.pbi_patientName);
		pbi_patientSex=(TextView) findViewById(R.id.pbi_patientSex);
		pbi_patientBrith=(TextView) findViewById(R.id.pbi_patientBrith);
		pbi_patientPhoneNum=(TextView) findViewById(R.id.pbi_patientPhoneNum);
		pbi_back=(ImageButton) findViewById(R.id.pbi_back);
		
		pbi_back.setOnClickListener(new back());
		
		if(suiFangPatient!=null && !suiFangPatient.equals("")){
			// Getter errors are printed and swallowed so the screen still opens; sex is written
			// only when non-empty.
			try{
				pbi_patientName.setText(suiFangPatient.getCustomer_name());
				pbi_patientBrith.setText(suiFangPatient.getBirthday());		
				pbi_patientPhoneNum.setText(suiFangPatient.getTelphone());
				String sex = suiFangPatient.getSex();
				if (sex != null && !sex.equals("")) {
					pbi_patientSex.setText(sex);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	public class back implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			finish();
		}	
	}

}
