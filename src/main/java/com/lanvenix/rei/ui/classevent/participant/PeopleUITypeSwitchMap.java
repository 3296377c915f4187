/*
 * Maps PeopleUIObject.Type ordinals to case numbers 1, 2 and 3 for PRIMARY, ADULT and YOUTH,
 * filled once by the static block; any other Type constant reads 0.
 */
package com.lanvenix.rei.ui.classevent.participant;

import com.lanvenix.rei.model.classevent.participant.PeopleUIObject;

// Ordinal lookup table for switches over PeopleUIObject.Type.
public final class PeopleUITypeSwitchMap {
    /**
     * Indexed by ordinal, so a lookup with any Type constant's ordinal never goes out of bounds.
     */
    public static final int[] $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type = new int[PeopleUIObject.Type.values().length];

    static {
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type[PeopleUIObject.Type.PRIMARY.ordinal()] = 1;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type[PeopleUIObject.Type.ADULT.ordinal()] = 2;
        $SwitchMap$com$lanvenix$rei$model$classevent$participant$PeopleUIObject$Type[PeopleUIObject.Type.YOUTH.ordinal()] = 3;
    }
}
