/*
 * Exposes one static, process-wide list of Step objects that run() returns directly.
 */
package com.quamevia.doctor.preferences;

import java.util.ArrayList;

public class StepList extends Step{
	
	public static ArrayList<Step> arrayList = new ArrayList<Step>();
	
	public static ArrayList<Step> run(){
		
		return arrayList;
	}
	

	
}
