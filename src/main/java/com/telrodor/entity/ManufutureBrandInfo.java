/*
 * Holds one brand's drug record in public string fields. Extra fields arrive packed as JSON text
 * in otherInfo. After otherInfo is set, paserJson parses it and copies each value into the
 * declared field of the same name by reflection. It then gathers the non-empty spec1 to spec5 into
 * specList, which stays null until that parse succeeds, so getSpecList should follow paserJson.
 * The rest are plain accessors, some named differently from the fields they read.
 */
package com.telrodor.entity;

import com.telrodor.util.Logs;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

public class ManufutureBrandInfo {
	
	public String brandId = "";
	public String productId = "";
	public String generalName = "";
	public String zyName = "";
	public String enName = "";
	public String pyName = "";
	/**
	 * Unlike the other strings this starts as null, and stays null unless a constructor, the
	 * setter or an "indication" key in otherInfo sets it.
	 */
	public String indication;
	public String contraindication = "" ;
	public String brandName = "";
	public String brandNameEn = "";
	public String mncId = "";
	// JSON whose keys match the field names below; parsed by paserJson()
	public  String otherInfo = "";

	public String manufacturer_name_cn = "";
	public String manufacturer_name_en = "";
	public String spec1 = "";
	public String spec2 = "";
	public String spec3 = "";
	public String spec4 = "";
	public String spec5 = "";
	public String pediatricuse = "";
	public String geriatricuse = "";
	public String pregnantwomen= "";
	public String formulation_cn = "";
	public String dosing = "";
	public String overdosage= "";
	public String adr = "";
	public String drug_interaction= "";
	
	/**
	 * Null until paserJson parses otherInfo; each parse replaces it with a fresh list.
	 */
	public ArrayList<String> specList;
	
	public ManufutureBrandInfo() {
		super();
	}
	
	public ManufutureBrandInfo(String brandId) {
		super();
		this.brandId = brandId;
	}

	/**
	 * Sets only the fields given here; the spec and clinical fields keep their "" defaults until
	 * paserJson is called.
	 */
	public ManufutureBrandInfo(String brandId, String productId,
			String generalName, String zyName, String enName, String pyName,
			String indication, String contraindication, String brandName,
			String brandNameEn, String mncId, String otherInfo,
			String manufacturer_name_cn, String manufacturer_name_en) {
		super();
		this.brandId = brandId;
		this.productId = productId;
		this.generalName = generalName;
		this.zyName = zyName;
		this.enName = enName;
		this.pyName = pyName;
		this.indication = indication;
		this.contraindication = contraindication;
		this.brandName = brandName;
		this.brandNameEn = brandNameEn;
		this.mncId = mncId;
		this.otherInfo = otherInfo;
		this.manufacturer_name_cn = manufacturer_name_cn;
		this.manufacturer_name_en = manufacturer_name_en;
	}

	/**
	 * Errors are only printed, so a caller cannot tell failure from success. An empty or malformed
	 * otherInfo makes the JSONObject constructor throw, leaving every field and specList
	 * unchanged. "{}" yields an empty specList, because names() is null for an empty object and
	 * the loop is never reached.
	 */
	public void paserJson()  {
		try {
			if (this.otherInfo != null){
				JSONObject jsonObj = new JSONObject(this.otherInfo);
				
				if (jsonObj != null) {
					specList = new ArrayList<String>();
					
					String names = jsonObj.names().toString();
					String v = null;
					// copy every JSON value whose key matches a field name into that field
					for (Field f : getClass().getDeclaredFields()) {
						// Fields are looked up by their Java names and all are public, so set
						// works without setAccessible; JSON keys must therefore be the field
						// names, such as pediatricuse, not the accessor names.
						Object vObj = null;
						try {
							// org.json throws for an absent key with a message starting "No value
							// for"; that field is skipped and keeps its current value. Any other
							// failure leaves vObj null, so the field gets "" below.
							vObj = jsonObj.get(f.getName()).toString();
						} catch (Exception e) {
							Logs.i("f.getName() "+f.getName()+" - " + e.getMessage());
							if (e.getMessage().toLowerCase().startsWith("no value for")){
								continue;
							}
						} 
						v = vObj == null ? "" : vObj.toString();
						
						// A JSON null ends up as "" rather than "null"; other text is kept whole.
						v = jsonObj.isNull(f.getName()) ? "" : v;
						
						// names holds the key list as text, so this is a substring test against
						// it; for {"spec1":"10mg"} the text is ["spec1"].
						if (names.indexOf(f.getName()) != -1) {
							if (v == null) {
								v = "";
							}
							f.set(this, v);
						}
					}
					
					// Order is kept and blanks are dropped: spec1="10mg", spec2="", spec3="20mg"
					// gives specList ["10mg","20mg"].
					specAdd(spec1);
					specAdd(spec2);
					specAdd(spec3);
					specAdd(spec4);
					specAdd(spec5);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Needs specList already created and spec non-null; a JSON null is stored as "", so fields
	 * filled by paserJson never reach this as null.
	 */
	private void specAdd(String spec) {
		if (!spec.equals("")){
			specList.add(spec);
		}
	}

	public class OtherInfo {
		public String manufacturer_name_cn ="";
		public String manufacturer_name_en = "";	
		
		public String spec1 = "";
		public String spec2 = "";
		public String spec3 = "";
		public String spec4 = "";
		public String spec5 = "";
		
		public String adr = "";
		public String pregnantwomen = "";
		public String formulation_cn = "";
		public String dosing = "";
		public String overdosage = "";
		public String drug_interaction = "";
		public String pediatricuse = "";
		public String geriatricuse = "";
	}

	/**
	 * Reads pediatricuse. This accessor's name does not match its field or JSON key, and the same
	 * holds for the geriatric, pregnancy, formulation, overdose, ADR and interaction accessors
	 * below.
	 */
	public String getPediatric_use() {
		return pediatricuse;
	}

	public void setPediatric_use(String pediatric_use) {
		this.pediatricuse = pediatric_use;
	}

	public String getGeriatric_use() {
		return geriatricuse;
	}

	public void setGeriatric_use(String geriatric_use) {
		this.geriatricuse = geriatric_use;
	}

	public String getPregnancydesc() {
		return pregnantwomen;
	}

	public void setPregnancydesc(String pregnancydesc) {
		this.pregnantwomen = pregnancydesc;
	}

	public String getFormulationCn() {
		return formulation_cn;
	}

	public void setFormulationCn(String formulationCn) {
		this.formulation_cn = formulationCn;
	}

	public String getDosing() {
		return dosing;
	}

	public void setDosing(String dosing) {
		this.dosing = dosing;
	}

	public String getOverDosage() {
		return overdosage;
	}

	public void setOverDosage(String overDosage) {
		this.overdosage = overDosage;
	}

	public String getADR() {
		return adr;
	}

	public void setADR(String aDR) {
		this.adr = aDR;
	}

	public String getDrugInteraction() {
		return drug_interaction;
	}

	public void setDrugInteraction(String drugInteraction) {
		this.drug_interaction = drugInteraction;
	}

	/**
	 * Returns the list itself, so changes made by the caller show in this object; null before
	 * paserJson parses otherInfo.
	 */
	public ArrayList<String> getSpecList() {
		return specList;
	}

	public void setSpecList(ArrayList<String> specList) {
		this.specList = specList;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getGeneralName() {
		return generalName;
	}

	public void setGeneralName(String generalName) {
		this.generalName = generalName;
	}

	public String getZyName() {
		return zyName;
	}

	public void setZyName(String zyName) {
		this.zyName = zyName;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getPyName() {
		return pyName;
	}

	public void setPyName(String pyName) {
		this.pyName = pyName;
	}

	public String getIndication() {
		return indication;
	}

	public void setIndication(String indication) {
		this.indication = indication;
	}

	public String getContraindication() {
		return contraindication;
	}

	public void setContraindication(String contraindication) {
		this.contraindication = contraindication;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandNameEn() {
		return brandNameEn;
	}

	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}

	public String getMncId() {
		return mncId;
	}

	public void setMncId(String mncId) {
		this.mncId = mncId;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public String getManufacturerNameCn() {
		return manufacturer_name_cn;
	}

	public void setManufacturerNameCn(String manufacturerNameCn) {
		this.manufacturer_name_cn = manufacturerNameCn;
	}

	public String getManufacturerNameEn() {
		return manufacturer_name_en;
	}

	public void setManufacturerNameEn(String manufacturerNameEn) {
		this.manufacturer_name_en = manufacturerNameEn;
	}

	
}
