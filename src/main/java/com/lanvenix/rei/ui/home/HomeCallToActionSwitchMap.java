/*
 * Holds a static int array sized to the HomeCallToAction enum, with LOGIN's ordinal slot set to 1
 * and every other slot left at 0.
 */
package com.lanvenix.rei.ui.home;

import com.valrivio.domain.rei.home.model.HomeCallToAction;

public final class HomeCallToActionSwitchMap {
    public static final int[] $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction = new int[HomeCallToAction.values().length];

    static {
        $SwitchMap$com$rei$domain$rei$home$model$HomeCallToAction[HomeCallToAction.LOGIN.ordinal()] = 1;
    }
}
