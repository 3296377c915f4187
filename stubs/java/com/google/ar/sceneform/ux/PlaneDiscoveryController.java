// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.ux;

/** The "move your phone" hint shown while planes are searched for; there is no camera here, so nothing shows. */
public class PlaneDiscoveryController {
    public void show() {
    }

    public void hide() {
    }
}
