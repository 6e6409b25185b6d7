package com.dratemex.doctor.model;

/**
 * A chronic-disease patient of the doctor, or, with mbType and count1, the number of such patients of one kind ("0" all, "1" hypertension, "2" diabetes).
 */
public class HbpCustomerMainForWebs {
	private String mbType;
	private String count1;
	private String hbp_customer_main_id;
	private String customer_name;
	private String sex;
	private String age;
	private String id_card;
	private String last_exec_time;
	private String task_time;

	public String getMbType() {
		return mbType;
	}

	public String getCount1() {
		return count1;
	}

	public String getHbp_customer_main_id() {
		return hbp_customer_main_id;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getId_card() {
		return id_card;
	}

	public String getLast_exec_time() {
		return last_exec_time;
	}

	public String getTask_time() {
		return task_time;
	}
}
