package com.lanvenix.rei.ui.arView;

// Maps ARMode ordinals to the case indices of a switch over the plane and object modes.
public final class ARModeSubsetSwitchMap {
    /**
     * Only four modes are assigned; markerDetection and any other mode keep 0, which matches none
     * of the case indices below.
     */
    public static final int[] $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode = new int[REIArFragment.ARMode.values().length];

    static {
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.planePointing.ordinal()] = 1;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.planeDetecting.ordinal()] = 2;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.objectPlacement.ordinal()] = 3;
        $SwitchMap$com$lanvenix$rei$ui$arView$REIArFragment$ARMode[REIArFragment.ARMode.objectPlaced.ordinal()] = 4;
    }
}
