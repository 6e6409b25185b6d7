package com.dratemex.doctor.model;

/**
 * A signed veteran cadre of a team: name, sex, age, id card, user id and health level.
 */
public class SignOldCadres {
	private String name;
	private String sex;
	private String age;
	private String cardId;
	private String userId;
	private String healthLevel;

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getCardId() {
		return cardId;
	}

	public String getUserId() {
		return userId;
	}

	public String getHealthLevel() {
		return healthLevel;
	}
}
