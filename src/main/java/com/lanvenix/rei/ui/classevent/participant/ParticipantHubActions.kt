/*
 * Callbacks through which participant section views ask their host to open the adult, age or
 * height pickers, or to refresh the form.
 */
package com.lanvenix.rei.ui.classevent.participant

interface ParticipantHubActions {

    fun showAccompanyAdultDialog()

    fun showAgeDialog()

    fun refreshParticipants()

    fun showHeightDialog()

}
