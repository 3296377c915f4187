/*
 * Builds lookup tables that turn an enum constant's ordinal into a small case number.
 * PeopleUIObject.Type PRIMARY, ADULT and YOUTH become 1, 2 and 3, and the STEPS constants from
 * PARTICIPANT to ADD_SEAT become 1 to 6. The static block fills all three arrays once, when the
 * class is initialized. Any constant not listed keeps Java's default of 0.
 */
package com.lanvenix.rei.ui.classevent.participant;

import com.lanvenix.rei.model.classevent.participant.PeopleUIObject;

// Ordinal lookup tables for switches over PeopleUIObject.Type and STEPS.
public final class ParticipantSwitchMaps {
    /**
     * Sized from values().length, so every ordinal is a valid index. For example, if ADULT has
     * ordinal 1, entry [1] holds 2.
     */
    public static final int[] $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type = new int[PeopleUIObject.Type.values().length];
    /**
     * Declared without an initializer, so the static block must assign it exactly once. It ends up
     * with the same 1 to 3 values as the table above.
     */
    public static final int[] $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type$;
    public static final int[] $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS;

    static {
        PeopleUIObject.Type primary = PeopleUIObject.Type.PRIMARY;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type[primary.ordinal()] = 1;
        PeopleUIObject.Type adult = PeopleUIObject.Type.ADULT;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type[adult.ordinal()] = 2;
        PeopleUIObject.Type youth = PeopleUIObject.Type.YOUTH;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type[youth.ordinal()] = 3;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type$ = new int[PeopleUIObject.Type.values().length];
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type$[primary.ordinal()] = 1;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type$[adult.ordinal()] = 2;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type$[youth.ordinal()] = 3;
        // The six STEPS constants are numbered in the order of these lines, not by their ordinals.
        // Any further STEPS constant maps to 0, which matches no case.
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS = new int[STEPS.values().length];
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS[STEPS.PARTICIPANT.ordinal()] = 1;
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS[STEPS.BIKE_REQUIRED.ordinal()] = 2;
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS[STEPS.KAYAK_REQUIRED.ordinal()] = 3;
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS[STEPS.EMERGENCY_REQUIRED.ordinal()] = 4;
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS[STEPS.LEGAL_QUESTION_REQUIRED.ordinal()] = 5;
        $SwitchMap$com$lanvenix$rei$ui$classevent$participant$STEPS[STEPS.ADD_SEAT.ordinal()] = 6;
    }
}
