package com.valrivio.mobile.model.classandevent;

import java.util.List;

import unnamed.ci;

/**
 * legalForms may be null. requiresLegalQuestions is false unless set.
 */
public class Legal {

	@ci("legalForms")
	private List<LegalFormsItem> legalForms;

	@ci("requiresLegalQuestions")
	private boolean requiresLegalQuestions;

	public List<LegalFormsItem> getLegalForms(){
		return legalForms;
	}

	public boolean isRequiresLegalQuestions(){
		return requiresLegalQuestions;
	}
}
