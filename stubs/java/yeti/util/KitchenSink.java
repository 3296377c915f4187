// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.util;

import java.util.LinkedHashMap;
import java.util.Map;

import yeti.vm.data.Descriptor;

/** The global names scripts can reach (the app adds its configurable types here). */
public class KitchenSink {
    private final boolean verbose;
    private final Map<String, Descriptor> descriptors = new LinkedHashMap<>();

    public KitchenSink(boolean verbose) {
        this.verbose = verbose;
    }

    public synchronized void addDescriptor(String name, Descriptor descriptor) {
        descriptors.put(name, descriptor);
    }
}
