// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;

/** Something nodes can hang from: the scene or another node. */
public abstract class NodeParent {
    final List<Node> children = new ArrayList<>();

    /** Takes the node (and what hangs from it) out of this parent. */
    public void removeChild(Node child) {
        if (child != null && children.remove(child)) {
            child.parent = null;
        }
    }
}
