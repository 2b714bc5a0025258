/*
 * Carries one brand as six strings, each behind a plain getter and setter with no checks.
 * ContactManufacturePaser fills it from the reply, and ContactManufactureAdapter both reads it
 * from and writes it to the ContactManufacture table in the same field order.
 */
package com.telrodor.data.entity;

/**
 * One manufacturer brand: its contacts and the zip of its pages (reply 705 and the local table).
 */
public class ContactManufactureEntity {

	/**
	 * From the parser, a key missing in the reply arrives as "" through optString; from the table,
	 * a SQL NULL arrives as null.
	 */
	private String brandId;
	private String brandName;
	private String telephone;
	private String email;
	private String zipDownloadUrl;
	private String zipMd5;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getZipDownloadUrl() {
		return zipDownloadUrl;
	}

	public void setZipDownloadUrl(String zipDownloadUrl) {
		this.zipDownloadUrl = zipDownloadUrl;
	}

	public String getZipMd5() {
		return zipMd5;
	}

	public void setZipMd5(String zipMd5) {
		this.zipMd5 = zipMd5;
	}
}
