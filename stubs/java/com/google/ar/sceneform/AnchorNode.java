// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform;

import com.google.ar.core.Anchor;

/** A node fixed to an ARCore anchor. */
public class AnchorNode extends Node {
    public AnchorNode(Anchor anchor) {
    }
}
