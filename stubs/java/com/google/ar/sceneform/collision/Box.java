// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

/** A box-shaped collision shape. */
public class Box extends CollisionShape {
    private final Vector3 size;

    public Box(Vector3 size) {
        this.size = size;
    }

    public Vector3 getSize() {
        return size;
    }
}
