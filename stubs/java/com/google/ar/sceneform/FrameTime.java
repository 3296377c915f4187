// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform;

/** Timing of one frame update. */
public class FrameTime {
}
