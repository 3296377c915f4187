// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import yeti.vm.IDataType;
import yeti.vm.data.Descriptor;

/**
 * A configurable class as scripts see it: one default instance and named presets (kept in the
 * order they were first set). Iterating gives the preset names.
 */
public class ConfigurableType<T> extends Descriptor implements Iterable<String> {
    private final Class<T> valueClass;
    private final Map<String, T> presets = new LinkedHashMap<>();
    private volatile T defaultValue;
    private KitchenSink sink;

    public ConfigurableType(Class<T> valueClass, IDataType type) {
        this.valueClass = valueClass;
    }

    public T getDefault() {
        return defaultValue;
    }

    public void setDefault(T value) {
        defaultValue = value;
    }

    /** The preset with this name, or null. */
    public synchronized T get(String name) {
        return presets.get(name);
    }

    /** Sets (or with null removes) the preset with this name. */
    public synchronized void set(String name, T value) {
        if (value == null) {
            presets.remove(name);
        } else {
            presets.put(name, value);
        }
    }

    public synchronized void setSink(KitchenSink sink) {
        this.sink = sink;
    }

    /** The preset names, as they are now. */
    @Override
    public synchronized Iterator<String> iterator() {
        return new ArrayList<>(presets.keySet()).iterator();
    }

    /** Writes the default and each preset as text. */
    public synchronized void dump(StringBuilder out) {
        out.append(valueClass.getSimpleName()).append(" default: ").append(defaultValue).append('\n');
        for (Map.Entry<String, T> preset : presets.entrySet()) {
            out.append(valueClass.getSimpleName()).append(' ').append(preset.getKey()).append(": ")
                    .append(preset.getValue()).append('\n');
        }
    }
}
