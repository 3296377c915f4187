/*
 * Holds one participant's contact, emergency, medical and gear-fit details as Gson maps them from
 * JSON keys. The fields mix primitive and boxed types, so an absent key gives false for gearmail
 * but null for age, height, seatId, waiver, id and every String field. No setter checks its value,
 * so whatever the JSON or a caller supplies is kept as is.
 */
package com.valrivio.mobile.model.events.cart;

import com.google.gson.annotations.SerializedName;

public class PeopleItem{

	@SerializedName("lastName")
	private String lastName;

	@SerializedName("emergencyContactName")
	private String emergencyContactName;

	@SerializedName("disability")
	private String disability;

	/**
	 * The only primitive field, so an absent gearmail key reads false rather than null.
	 */
	@SerializedName("gearmail")
	private boolean gearmail;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("emergencyContactPhone")
	private String emergencyContactPhone;

	@SerializedName("medicalCondition")
	private String medicalCondition;

	@SerializedName("phone")
	private String phone;

	@SerializedName("bikeGearFit")
	private String bikeGearFit;

	@SerializedName("email")
	private String email;

	/**
	 * Boxed Integer, so an absent age stays null; unboxing that null into an int throws
	 * NullPointerException.
	 */
	@SerializedName("age")
	private Integer age;

	/**
	 * height is an Integer while weight is a String, so a fractional height such as 170.5 makes
	 * the parse fail, while weight accepts either a JSON string or a JSON number.
	 */
	@SerializedName("height")
	private Integer height;

	@SerializedName("weight")
	private String weight;

	/**
	 * needsBikeLoan and needsKayakLoan are Strings, so Gson keeps any JSON string here and stores
	 * a JSON true or false as the text "true" or "false".
	 */
	@SerializedName("needsBikeLoan")
	private String needsBikeLoan;

	/**
	 * The three accompanyingAdult fields are independent Strings; nothing here requires them to
	 * appear together or ties them to age.
	 */
	@SerializedName("accompanyingAdultEmail")
	private String accompanyingAdultEmail;

	@SerializedName("accompanyingAdultName")
	private String accompanyingAdultName;

	@SerializedName("accompanyingAdultPhone")
	private String accompanyingAdultPhone;

	@SerializedName("member")
	private String member;

	@SerializedName("seatId")
	private Integer seatId;

	/**
	 * Boxed Boolean, so a missing waiver is null, and testing getWaiver() directly in an if then
	 * throws NullPointerException.
	 */
	@SerializedName("waiver")
	private Boolean waiver;

	/**
	 * Nullable here, unlike the int id in RegistrationsItem, so a missing id reads null rather
	 * than 0.
	 */
	@SerializedName("id")
	private Integer id;

	@SerializedName("needsKayakLoan")
	private String needsKayakLoan;

	public String getLastName(){
		return lastName;
	}

	public String getEmergencyContactName(){
		return emergencyContactName;
	}

	public String getDisability(){
		return disability;
	}

	public boolean isGearmail(){
		return gearmail;
	}

	public String getFirstName(){
		return firstName;
	}

	public String getEmergencyContactPhone(){
		return emergencyContactPhone;
	}

	public String getMedicalCondition(){
		return medicalCondition;
	}

	public String getPhone(){
		return phone;
	}

	public String getBikeGearFit(){
		return bikeGearFit;
	}

	public String getEmail(){
		return email;
	}

	public Integer getAge(){
		return age;
	}

	public Integer getHeight(){
		return height;
	}

	public String getWeight(){
		return weight;
	}

	public String getNeedsBikeLoan(){
		return needsBikeLoan;
	}

	public String getAccompanyingAdultEmail(){
		return accompanyingAdultEmail;
	}

	public String getAccompanyingAdultName(){
		return accompanyingAdultName;
	}

	public String getAccompanyingAdultPhone(){
		return accompanyingAdultPhone;
	}

	public String getMember(){
		return member;
	}

	public Integer getSeatId(){
		return seatId;
	}

	public Boolean getWaiver(){
		return waiver;
	}

	public Integer getId(){
		return id;
	}

	public String getNeedsKayakLoan(){
		return needsKayakLoan;
	}

	/**
	 * Prints eighteen of the twenty-two fields in declaration order, with "null" for each unset
	 * one; seatId, waiver, id and needsKayakLoan are left out.
	 */
	@Override
 	public String toString(){
		return
			"PeopleItem{" + 
			"lastName = '" + lastName + '\'' + 
			",emergencyContactName = '" + emergencyContactName + '\'' + 
			",disability = '" + disability + '\'' + 
			",gearmail = '" + gearmail + '\'' + 
			",firstName = '" + firstName + '\'' + 
			",emergencyContactPhone = '" + emergencyContactPhone + '\'' + 
			",medicalCondition = '" + medicalCondition + '\'' + 
			",phone = '" + phone + '\'' + 
			",bikeGearFit = '" + bikeGearFit + '\'' + 
			",email = '" + email + '\'' + 
			",age = '" + age + '\'' + 
			",height = '" + height + '\'' + 
			",weight = '" + weight + '\'' + 
			",needsBikeLoan = '" + needsBikeLoan + '\'' + 
			",accompanyingAdultEmail = '" + accompanyingAdultEmail + '\'' + 
			",accompanyingAdultName = '" + accompanyingAdultName + '\'' + 
			",accompanyingAdultPhone = '" + accompanyingAdultPhone + '\'' + 
			",member = '" + member + '\'' + 
			"}";
		}

	public void setLastName(String lastName){
		this.lastName = lastName;
	}

	public void setEmergencyContactName(String emergencyContactName){
		this.emergencyContactName = emergencyContactName;
	}

	public void setDisability(String disability){
		this.disability = disability;
	}

	public void setGearmail(boolean gearmail){
		this.gearmail = gearmail;
	}

	public void setFirstName(String firstName){
		this.firstName = firstName;
	}

	public void setEmergencyContactPhone(String emergencyContactPhone){
		this.emergencyContactPhone = emergencyContactPhone;
	}

	public void setMedicalCondition(String medicalCondition){
		this.medicalCondition = medicalCondition;
	}

	public void setPhone(String phone){
		this.phone = phone;
	}

	public void setBikeGearFit(String bikeGearFit){
		this.bikeGearFit = bikeGearFit;
	}

	public void setEmail(String email){
		this.email = email;
	}

	public void setAge(Integer age){
		this.age = age;
	}

	public void setHeight(Integer height){
		this.height = height;
	}

	public void setWeight(String weight){
		this.weight = weight;
	}

	public void setNeedsBikeLoan(String needsBikeLoan){
		this.needsBikeLoan = needsBikeLoan;
	}

	public void setAccompanyingAdultEmail(String accompanyingAdultEmail){
		this.accompanyingAdultEmail = accompanyingAdultEmail;
	}

	public void setAccompanyingAdultName(String accompanyingAdultName){
		this.accompanyingAdultName = accompanyingAdultName;
	}

	public void setAccompanyingAdultPhone(String accompanyingAdultPhone){
		this.accompanyingAdultPhone = accompanyingAdultPhone;
	}

	public void setMember(String member){
		this.member = member;
	}

	public void setSeatId(Integer seatId){
		this.seatId = seatId;
	}

	public void setWaiver(Boolean waiver){
		this.waiver = waiver;
	}

	public void setId(Integer id){
		this.id = id;
	}

	public void setNeedsKayakLoan(String needsKayakLoan){
		this.needsKayakLoan = needsKayakLoan;
	}
}
