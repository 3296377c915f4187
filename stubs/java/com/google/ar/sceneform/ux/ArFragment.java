// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.ar.core.Config;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ArSceneView;

/**
 * The AR screen: an {@link ArSceneView}, a transformation system and the plane-discovery hint.
 * No ARCore session is started here, so there are no camera frames and no plane taps.
 */
public class ArFragment extends Fragment {

    /** Hears a tap on a detected plane. */
    public interface OnTapArPlaneListener {
        void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
    }

    private final TransformationSystem transformationSystem = new TransformationSystem();
    private final PlaneDiscoveryController planeDiscoveryController = new PlaneDiscoveryController();
    private ArSceneView arSceneView;
    private OnTapArPlaneListener onTapArPlaneListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arSceneView = new ArSceneView(inflater.getContext());
        return arSceneView;
    }

    /** The session set-up a subclass may change; called when a session starts, which never happens here. */
    protected Config getSessionConfiguration(Session session) {
        return null;
    }

    /** The scene view (null before the view is created). */
    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public TransformationSystem getTransformationSystem() {
        return transformationSystem;
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }

    public void setOnTapArPlaneListener(OnTapArPlaneListener onTapArPlaneListener) {
        this.onTapArPlaneListener = onTapArPlaneListener;
    }
}
