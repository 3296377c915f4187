// Stand-in for Google Sceneform, which no registry here serves: only the members the app calls. Nothing is rendered.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.collision.CollisionShape;

import java.util.concurrent.CompletableFuture;

/** A 3D model. None can be loaded here: building one fails with a message the app shows. */
public class ModelRenderable {
    private CollisionShape collisionShape;

    private ModelRenderable() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    /** Loads a model from a source. */
    public static class Builder {
        private Uri source;

        public Builder setSource(Context context, Uri source) {
            this.source = source;
            return this;
        }

        /** A future that fails: this build has no 3D renderer. */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> result = new CompletableFuture<>();
            result.completeExceptionally(new UnsupportedOperationException(
                    "3D models can't be shown on this device (" + source + ")"));
            return result;
        }
    }
}
