/*
 * Holds a table filled once when the class loads. It turns each REIArFragment.ARMode ordinal into
 * a case number from 1 to 5, so a switch can branch on small fixed values.
 */
package com.lanvenix.rei.ui.arView;

// Maps ARMode ordinals to the case indices of a switch over every AR mode.
public final class ARModeSwitchMap {
    /**
     * Sized to the enum's constant count; a mode that the static block does not assign keeps the
     * default 0.
     */
    public static final int[] $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode = new int[REIArFragment.ARMode.values().length];

    static {
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.markerDetection.ordinal()] = 1;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.planePointing.ordinal()] = 2;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.planeDetecting.ordinal()] = 3;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.objectPlacement.ordinal()] = 4;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.objectPlaced.ordinal()] = 5;
    }
}
