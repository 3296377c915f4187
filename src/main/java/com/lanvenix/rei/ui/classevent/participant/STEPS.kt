/*
 * Stages of the participant form, from participant details through gear, emergency contact and
 * legal questions to adding a seat.
 */
package com.lanvenix.rei.ui.classevent.participant

internal enum class STEPS {

    PARTICIPANT,

    BIKE_REQUIRED,

    KAYAK_REQUIRED,

    EMERGENCY_REQUIRED,

    LEGAL_QUESTION_REQUIRED,

    ADD_SEAT
}
