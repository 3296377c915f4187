/*
 * Provides four static int arrays indexed by enum ordinal. Two are sized to MembershipType with
 * PRIMARY's slot set to 1, and two are sized to HomeCallToAction with LOGIN's slot set to 1; every
 * other slot stays 0. The three fields declared without an initializer are assigned in the static
 * block, which runs before any of them can be read.
 */
package com.lanvenix.rei.ui.home;

import com.valrivio.domain.rei.home.model.HomeCallToAction;
import com.valrivio.mobile.model.user.MembershipType;

public final class HomeSwitchMaps {
    public static final int[] $SwitchMap$com$rei$mobile$model$user$MembershipType = new int[MembershipType.values().length];
    /**
     * No initializer here; the static block creates it with MembershipType's length.
     */
    public static final int[] $SwitchMap$com$rei$mobile$model$user$MembershipType$;
    public static final int[] $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction;
    public static final int[] $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction$;

    static {
        MembershipType type = MembershipType.PRIMARY;
        $SwitchMap$com$rei$mobile$model$user$MembershipType[type.ordinal()] = 1;
        $SwitchMap$com$rei$mobile$model$user$MembershipType$ = new int[MembershipType.values().length];
        $SwitchMap$com$rei$mobile$model$user$MembershipType$[type.ordinal()] = 1;
        $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction = new int[HomeCallToAction.values().length];
        HomeCallToAction action = HomeCallToAction.LOGIN;
        $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction[action.ordinal()] = 1;
        $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction$ = new int[HomeCallToAction.values().length];
        $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction$[action.ordinal()] = 1;
    }
}
