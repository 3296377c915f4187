/*
 * Carries an event's legal forms as name and uri pairs, plus whether legal questions are required.
 * The flag reads false when its key is missing.
 */
package com.valrivio.mobile.model.classandevent;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Legal {

	@SerializedName("legalForms")
	private List<LegalFormsItem> legalForms;

	@SerializedName("requiresLegalQuestions")
	private boolean requiresLegalQuestions;

	public List<LegalFormsItem> getLegalForms(){
		return legalForms;
	}

	public boolean isRequiresLegalQuestions(){
		return requiresLegalQuestions;
	}
}
