/*
 * Holds manufacturer, brand and dosing data as public fields with no methods: per-manufacturer
 * values sit in String arrays, and each DosingBrands groups brand entries with their Specs.
 */
package com.telrodor.data.entity;

public class DosingInfoEntity {

	public String[] manufacturerId;
	
	public String[] manufacturerNameEn;
	
	public String[] manufacturerNameCn;
	
	public String[] brandsCount;
	
	public String[] productId;
	
	public int recordLength;
	
	public DosingBrands[] dosingBrands;
	
	
	public static class DosingBrands{
		public DosingBrandInfo[] dosingBrandInfo;
		public Specs[] specs;
	}
	
	public static class DosingBrandInfo{
		public String brandNameCn;
		public String brandNameEn;
		public String manufacturerId;  
		public String specsCount;   
	}
	
	
	public static class Specs{
		public String[] spec;
		public String[] dosing;
	}
	
}
