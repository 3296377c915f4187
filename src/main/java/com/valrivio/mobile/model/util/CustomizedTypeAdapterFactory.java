package com.valrivio.mobile.model.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson factory for one model class that lets a subclass rework the JSON tree before Gson binds it.
 * The class is read as a tree, handed to {@link #afterRead}, and the tree that comes back is bound
 * by Gson's own adapter for the class. Writing is left to that adapter unchanged.
 */
public abstract class CustomizedTypeAdapterFactory<C> implements TypeAdapterFactory {

    private final Class<C> customizedClass;

    public CustomizedTypeAdapterFactory(Class<C> customizedClass) {
        this.customizedClass = customizedClass;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        return type.getRawType() == customizedClass
                ? (TypeAdapter<T>) customizeMyClassAdapter(gson, (TypeToken<C>) type)
                : null;
    }

    private TypeAdapter<C> customizeMyClassAdapter(Gson gson, TypeToken<C> type) {
        final TypeAdapter<C> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<C>() {
            @Override
            public void write(JsonWriter out, C value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public C read(JsonReader in) throws IOException {
                JsonElement tree = elementAdapter.read(in);
                if (tree == null || tree.isJsonNull()) {
                    return null;
                }
                return delegate.fromJsonTree(afterRead(tree));
            }
        };
    }

    /**
     * Override to change the parsed JSON before it is bound to the class; returns the tree to bind.
     * The default returns the tree unchanged.
     */
    protected JsonElement afterRead(JsonElement deserialized) {
        return deserialized;
    }
}
