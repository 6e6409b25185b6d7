/*
 * Carries one withdrawal entry: a doctor name, an account number and an amount, all as text. The
 * fields are public and are also exposed through getters and setters.
 */
package com.dratemex.doctor.model;

//医生端的提现模块，用户账号和提现的金额
public class Withdrawals {
    /**
     * Capitalised field; its accessors make the bean property doctorName.
     */
    public  String DoctorName;
    public  String alipayNum;
    public  String moneySum;       //提现金额

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getAlipayNum() {
        return alipayNum;
    }

    public void setAlipayNum(String alipayNum) {
        this.alipayNum = alipayNum;
    }

    public String getMoneySum() {
        return moneySum;
    }

    public void setMoneySum(String moneySum) {
        this.moneySum = moneySum;
    }

}
