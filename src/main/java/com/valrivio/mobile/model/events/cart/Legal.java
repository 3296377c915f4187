/*
 * Groups an activity's LegalFormsItem list with a flag that says whether legal questions are
 * required; Gson reads both from JSON.
 */
package com.valrivio.mobile.model.events.cart;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Legal {

	/**
	 * Null rather than empty when the key is omitted, while a missing flag reads false.
	 */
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

	@Override
 	public String toString(){
		return 
			"Legal{" + 
			"requiresLegalQuestions = '" + requiresLegalQuestions + '\'' + 
			",legalForms = '" + legalForms + '\'' + 
			"}";
		}

	public void setLegalForms(List<LegalFormsItem> legalForms){
		this.legalForms = legalForms;
	}

	public void setRequiresLegalQuestions(boolean requiresLegalQuestions){
		this.requiresLegalQuestions = requiresLegalQuestions;
	}
}
