/*
 * Holds three contact strings and converts them to and from one "!"-separated text of labelled
 * parts.
 */
package com.peldevik.overseas.sdk.common.model;

/**
 * 联系方式
 * 
 */
public class ContactInfo {
	
	public String phone;
	
	public String qq;
	
	public String email;
	
	public ContactInfo(){
		phone = "";
		qq = "";
		email = "";
	}
	
	public ContactInfo(String phone, String qq, String email){
		this.phone = phone;
		this.qq = qq;
		this.email = email;
	}
	
	/**
	 * Input must split into exactly three parts, otherwise all fields stay empty;
	 * "phone:1!qq:2!email:x" gives 1, 2 and x, the format toString produces.
	 */
	public static ContactInfo parse(String str){
		ContactInfo contactInfo = new ContactInfo();
		if(str != null && !str.equals("") ){
			String[] array = str.split("!");
			if(array.length == 3){
				contactInfo.phone = array[0].replace("phone:", "");
				contactInfo.qq = array[1].replace("qq:", "");
				contactInfo.email = array[2].replace("email:", "");
			}
		}
		return contactInfo;
	}
	
	@Override
	public String toString() {
		return "phone:" + phone + "!qq:" + qq + "!email:" + email;
	}
	
}
