// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform;

/** The root of the scene graph. */
public class Scene extends NodeParent {

    /** Hears each frame update. */
    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }
}
