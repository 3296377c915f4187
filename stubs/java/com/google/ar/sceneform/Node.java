// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

/** A node of the scene graph: a parent, a position, maybe a model, a touch listener. */
public class Node extends NodeParent {

    /** Hears touches on the node; true consumes the touch. */
    public interface OnTouchListener {
        boolean onTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    NodeParent parent;
    private ModelRenderable renderable;
    private Vector3 localPosition = new Vector3(0f, 0f, 0f);
    private OnTouchListener onTouchListener;

    /** Hangs the node from a parent (the scene or a node), or from nothing with null. */
    public void setParent(NodeParent newParent) {
        if (parent != null) {
            parent.removeChild(this);
        }
        if (newParent != null) {
            newParent.children.add(this);
        }
        parent = newParent;
    }

    /** The node this one hangs from, or null when it hangs from the scene or nothing. */
    public Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    public ModelRenderable getRenderable() {
        return renderable;
    }

    public void setRenderable(ModelRenderable renderable) {
        this.renderable = renderable;
    }

    public Vector3 getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(Vector3 localPosition) {
        this.localPosition = localPosition;
    }

    /** Whether the node is active: it is while it hangs in a tree. */
    public boolean isEnabled() {
        return parent != null;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}
