package com.telrodor.data.entity;

/**
 * A drug of the interaction tables: id and the name in the current language. Two entities are
 * equal when both id and name are, so a set keeps one row per drug name.
 */
public class DrugInteractEntity {

	public String drugId;

	public String drugName;

	public DrugInteractEntity(String drugId, String drugName) {
		this.drugId = drugId;
		this.drugName = drugName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DrugInteractEntity)) {
			return false;
		}
		DrugInteractEntity other = (DrugInteractEntity) o;
		return (drugId == null ? other.drugId == null : drugId.equals(other.drugId))
				&& (drugName == null ? other.drugName == null : drugName.equals(other.drugName));
	}

	@Override
	public int hashCode() {
		return 31 * (drugId == null ? 0 : drugId.hashCode()) + (drugName == null ? 0 : drugName.hashCode());
	}
}
