/*
 * Holds one row of the doctor's friend list as the server returns it, each row carrying its
 * group's fields and, when present, one friend's profile. Every field is private and has only a
 * getter, with no setter or constructor. Values can therefore get in only by reflection, as a JSON
 * mapper does when it fills fields by name. Any field the answer lacks stays null.
 */
package com.dratemex.doctor.model;

import java.io.Serializable;

/**
 * A colleague (or patient) in the doctor's friend list, with the friend group it is in, as
 * friendRelation/findDocFriends.html gives it. A group with no friend comes as a row with no friendId.
 */
public class FriendRelation implements Serializable {
	/**
	 * No serialVersionUID is declared, so the runtime derives one from the shape of the class.
	 * Adding, removing or retyping any field makes instances serialized before the change fail to
	 * deserialize.
	 */
	private String groupName;
	private String groupId;
	private String groupType;
	private String friendId;
	private String friendHead;
	/**
	 * These names mix snake_case and camelCase. With a mapper that binds by field name, each must
	 * match its key exactly, so renaming one to match its neighbours would leave it null.
	 */
	private String friend_type;
	private String sexName;
	private String sex;
	private String age;
	private String startTime;
	private String customer_name;
	private String doc_level;
	private String hospital_name;
	private String friendName;
	private String friendNick;
	private String friendPhone;
	private String id_card;
	private String client_id;
	private String birthday;
	private String telphone;
	private String item_name;
	private String customer_type;
	private String depatment_name;
	private String userId;

	public String getGroupName() {
		return groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupType() {
		return groupType;
	}

	public String getFriendId() {
		return friendId;
	}

	public String getFriendHead() {
		return friendHead;
	}

	public String getFriend_type() {
		return friend_type;
	}

	public String getSexName() {
		return sexName;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public String getDoc_level() {
		return doc_level;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getFriendNick() {
		return friendNick;
	}

	public String getFriendPhone() {
		return friendPhone;
	}

	public String getId_card() {
		return id_card;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getCustomer_type() {
		return customer_type;
	}

	public String getDepatment_name() {
		return depatment_name;
	}

	public String getUserId() {
		return userId;
	}
}
