/*
 * Holds one charge line of a payment list: prescription code, charge type and id, name, price,
 * quantity, unit, specs, billing department and doctor, creation time, discount and amount. Every
 * value is kept as an unparsed string, and the class does no arithmetic between price, quantity,
 * discount and amount.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

public class PaymentListModel implements Serializable{


	/**
	 * Fixed serialization id, so stored or transmitted instances stay compatible as fields change.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields start with a capital letter, so each setter assigns them directly; its lower-case
	 * parameter never shadows the field.
	 */
	private String AutoId ;
	private String PresCode ;
	private String ChargeType ;
	private String ChargeId ;
	private String ChargeName ;
	private String Price ;
	private String Quantity ;
	private String Unit ;
	private String Specs ;
	private String BillDept ;
	private String BillDoc ;
	private String CreatTime ;
	/**
	 * Discount and amount are independent; nothing here derives one from the other or from price
	 * times quantity.
	 */
	private String PreferentialAmount ;
	private String Amount ;
	
	public String getAutoId() {
		return AutoId;
	}
	public void setAutoId(String autoId) {
		AutoId = autoId;
	}
	public String getPresCode() {
		return PresCode;
	}
	public void setPresCode(String presCode) {
		PresCode = presCode;
	}
	public String getChargeType() {
		return ChargeType;
	}
	public void setChargeType(String chargeType) {
		ChargeType = chargeType;
	}
	public String getChargeId() {
		return ChargeId;
	}
	public void setChargeId(String chargeId) {
		ChargeId = chargeId;
	}
	public String getChargeName() {
		return ChargeName;
	}
	public void setChargeName(String chargeName) {
		ChargeName = chargeName;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getQuantity() {
		return Quantity;
	}
	public void setQuantity(String quantity) {
		Quantity = quantity;
	}
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getSpecs() {
		return Specs;
	}
	public void setSpecs(String specs) {
		Specs = specs;
	}
	public String getBillDept() {
		return BillDept;
	}
	public void setBillDept(String billDept) {
		BillDept = billDept;
	}
	public String getBillDoc() {
		return BillDoc;
	}
	public void setBillDoc(String billDoc) {
		BillDoc = billDoc;
	}
	public String getCreatTime() {
		return CreatTime;
	}
	public void setCreatTime(String creatTime) {
		CreatTime = creatTime;
	}
	public String getPreferentialAmount() {
		return PreferentialAmount;
	}
	public void setPreferentialAmount(String preferentialAmount) {
		PreferentialAmount = preferentialAmount;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	
}
