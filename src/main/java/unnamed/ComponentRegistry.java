/*
 * Process-wide registry of StringPair components, created lazily with double-checked locking.
 * getComponents hands out a read-only view of the live set.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Singleton holding a set of registered components.
 */
public class ComponentRegistry {
    /**
     * volatile so that a thread passing the unlocked null check also sees a fully constructed
     * registry.
     */
    private static volatile ComponentRegistry instance;
    private final Set<StringPair> components;

    ComponentRegistry() {
        components = new HashSet<>();
    }

    public static ComponentRegistry getInstance() {
        if (instance == null) {
            synchronized (ComponentRegistry.class) {
                if (instance == null) {
                    instance = new ComponentRegistry();
                }
            }
        }
        return instance;
    }

    Set<StringPair> getComponents() {
        Set<StringPair> clone;
        synchronized (components) {
            // unmodifiableSet wraps the same set rather than copying it, so later changes to
            // components show through the returned view.
            clone = Collections.unmodifiableSet(components);
        }
        return clone;
    }
}
