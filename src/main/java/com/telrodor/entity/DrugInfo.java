package com.telrodor.entity;

import android.content.Context;

import java.io.Serializable;

/**
 * A drug of the reference database's DrugList; Serializable so it can travel in an intent.
 */
public class DrugInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nameEN;
	private String nameCN;

	public DrugInfo(String id) {
		this.id = id;
	}

	public DrugInfo(String id, String nameEN, String nameCN) {
		this.id = id;
		this.nameEN = nameEN;
		this.nameCN = nameCN;
	}

	/**
	 * The Chinese name when the context's language is Chinese, else the English name.
	 */
	public String getName(Context context) {
		if (context.getResources().getConfiguration().locale.getLanguage().startsWith("zh")) {
			return nameCN;
		}
		return nameEN;
	}
}
