/*
 * Models a medication advice record: patient details, a total amount and a list of UserDrugGroup
 * entries, each of which renders its own UserDrugItem lines. toString builds a printable text
 * sheet. It writes a header and then each group's own text, with dashes between groups, followed
 * by a footer. The footer names the doctor read from GlobalVar.doctor. Printing needs
 * userDrugGroupList set and GlobalVar.doctor non-null; otherwise it throws NullPointerException.
 */
package com.dratemex.doctor.model;

import com.dratemex.doctor.util.GlobalVar;

import java.io.Serializable;
import java.util.List;

/**
 * 用药建议
 */
public class UserDrug implements Serializable {

	private static final long serialVersionUID = 1L;
	private String isPayment;

	/**
	 * Null string fields print as the literal text null, because string concatenation renders null
	 * that way; e.g. a null userAge prints as null岁.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("用药建议\n");
		sb.append("==============================\n");
		sb.append(userName);
		sb.append("\t\t" + userSex);
		sb.append("\t\t" + userAge + "岁");
		sb.append("\t\t总价: " + allSum + "元\n");
		sb.append("初步诊断：" + userDiagnosis + "\n");
		sb.append("==============================\n");
		for (int i = 0; i < userDrugGroupList.size(); i++) {
			sb.append(userDrugGroupList.get(i).toString());
			// The separator goes only between groups: with 3 groups, i = 0 and 1 get a dash line
			// and i = 2 does not, so the closing line follows the last group directly.
			if(i<userDrugGroupList.size()-1){
				sb.append("-------------------------------------\n");
			}
		}
		sb.append("==============================\n");
		// The name comes from GlobalVar.doctor, not from this record's doctorName field, so the
		// footer shows whichever doctor that global holds at print time.
		sb.append("开单医生: " + GlobalVar.doctor.getDocName());
		return sb.toString();
	}
	private String userDrugId;
	private String userId;
	/**
	 * Text printed as-is with 元 appended; nothing here checks it against the item sums.
	 */
	private String allSum;
	private String createDate;
	private String doctorId;
	private String doctorName;
	private String userName;
	private String userSex;
	private String userAge;
	private String userDiagnosis;
	private List<UserDrugGroup> userDrugGroupList;
	
	public String getUserDrugId() {
		return userDrugId;
	}
	public void setUserDrugId(String userDrugId) {
		this.userDrugId = userDrugId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAllSum() {
		return allSum;
	}
	public void setAllSum(String allSum) {
		this.allSum = allSum;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	public String getIsPayment() {
		return isPayment;
	}
	public void setIsPayment(String isPayment) {
		this.isPayment = isPayment;
	}

	public String getDoctorId() {
		return doctorId;
	}
	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public String getUserAge() {
		return userAge;
	}
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}
	public String getUserDiagnosis() {
		return userDiagnosis;
	}
	public void setUserDiagnosis(String userDiagnosis) {
		this.userDiagnosis = userDiagnosis;
	}
	public List<UserDrugGroup> getUserDrugGroupList() {
		return userDrugGroupList;
	}
	public void setUserDrugGroupList(List<UserDrugGroup> userDrugGroupList) {
		this.userDrugGroupList = userDrugGroupList;
	}
}
