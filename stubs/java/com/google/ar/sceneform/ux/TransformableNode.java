// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

/** A node the user can move, turn and scale. */
public class TransformableNode extends Node {
    private final TransformationSystem transformationSystem;
    private final ScaleController scaleController = new ScaleController();

    public TransformableNode(TransformationSystem transformationSystem) {
        this.transformationSystem = transformationSystem;
    }

    public ScaleController getScaleController() {
        return scaleController;
    }

    /** Makes this the selected node. */
    public boolean select() {
        transformationSystem.selected = this;
        return true;
    }
}
