// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.collision;

/** The shape used for hit tests of a model. */
public abstract class CollisionShape {
}
