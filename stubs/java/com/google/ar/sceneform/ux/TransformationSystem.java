// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.ux;

/** Tracks which transformable node is selected. */
public class TransformationSystem {
    TransformableNode selected;
}
