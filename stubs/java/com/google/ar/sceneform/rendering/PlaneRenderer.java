// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.rendering;

/** Draws the detected planes (when enabled). */
public class PlaneRenderer {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
