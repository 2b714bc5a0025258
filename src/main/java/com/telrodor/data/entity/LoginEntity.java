/*
 * Holds the user's account, hospital, sponsor and invite-code details as plain strings, which the
 * parser fills one setter at a time with no checks or conversion. Every one of the 27 fields has a
 * setter, but only twelve have getters; the other fifteen can be set but never read back through
 * this class.
 */
package com.telrodor.data.entity;

/**
 * The user's account, hospital and sponsor details as LoginParser reads them.
 */
public class LoginEntity {

	/**
	 * geokey is write-only: no getter returns it.
	 */
	private String geokey;
	private String registeredName;
	private String nickName;
	/**
	 * bigDepartments is write-only, while department beside it has a getter; the two are stored
	 * separately and nothing here ties one to the other.
	 */
	private String bigDepartments;
	private String department;
	/**
	 * contactNumber, customerId, doctorId and email have setters only.
	 */
	private String contactNumber;
	private String customerId;
	private String doctorId;
	private String email;
	/**
	 * extension and hospitalID are readable, but the hospital's city, name and region that follow
	 * are write-only.
	 */
	private String extension;
	private String hospitalID;
	private String hospitalCity;
	private String hospitalName;
	private String hospitalRegion;
	private String job;
	private String licenseNumber;
	/**
	 * The field keeps an underscore in its name, so its setter is setProfessional_title; like job,
	 * it has no getter.
	 */
	private String professional_title;
	/**
	 * Of the sponsor fields, key, name and state are readable; assignTo, tag and the advertisement
	 * image URL are write-only.
	 */
	private String sponsorKey;
	private String sponsorName;
	private String sponsorAssignTo;
	private String sponsorTag;
	private String sponsorState;
	private String sponsorAdvertisementImageUrl;
	/**
	 * The invite code and its expiry date are readable, and the assign date is write-only; all
	 * three stay as the given strings, with no date parsing here.
	 */
	private String inviteCode;
	private String inviteCodeAssignDate;
	private String inviteCodeExpiredDate;
	/**
	 * tags is one string; nothing here splits it into separate tags.
	 */
	private String tags;

	public void setGeokey(String geokey) {
		this.geokey = geokey;
	}

	public String getRegisteredName() {
		return registeredName;
	}

	public void setRegisteredName(String registeredName) {
		this.registeredName = registeredName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setBigDepartments(String bigDepartments) {
		this.bigDepartments = bigDepartments;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getHospitalID() {
		return hospitalID;
	}

	public void setHospitalID(String hospitalID) {
		this.hospitalID = hospitalID;
	}

	public void setHospitalCity(String hospitalCity) {
		this.hospitalCity = hospitalCity;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public void setHospitalRegion(String hospitalRegion) {
		this.hospitalRegion = hospitalRegion;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public void setProfessional_title(String professional_title) {
		this.professional_title = professional_title;
	}

	public String getSponsorKey() {
		return sponsorKey;
	}

	public void setSponsorKey(String sponsorKey) {
		this.sponsorKey = sponsorKey;
	}

	public String getSponsorName() {
		return sponsorName;
	}

	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public void setSponsorAssignTo(String sponsorAssignTo) {
		this.sponsorAssignTo = sponsorAssignTo;
	}

	public void setSponsorTag(String sponsorTag) {
		this.sponsorTag = sponsorTag;
	}

	public String getSponsorState() {
		return sponsorState;
	}

	public void setSponsorState(String sponsorState) {
		this.sponsorState = sponsorState;
	}

	public void setSponsorAdvertisementImageUrl(String sponsorAdvertisementImageUrl) {
		this.sponsorAdvertisementImageUrl = sponsorAdvertisementImageUrl;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setInviteCodeAssignDate(String inviteCodeAssignDate) {
		this.inviteCodeAssignDate = inviteCodeAssignDate;
	}

	public String getInviteCodeExpiredDate() {
		return inviteCodeExpiredDate;
	}

	public void setInviteCodeExpiredDate(String inviteCodeExpiredDate) {
		this.inviteCodeExpiredDate = inviteCodeExpiredDate;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
