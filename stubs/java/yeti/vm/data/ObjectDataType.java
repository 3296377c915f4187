// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

import java.util.LinkedHashMap;
import java.util.Map;

import yeti.vm.IDataType;

/** The type of an object value: its properties and methods, by name. Subclasses add them in their constructor. */
public abstract class ObjectDataType implements IDataType {
    private final Map<String, Descriptor> descriptors = new LinkedHashMap<>();

    protected ObjectDataType() {
    }

    /** A type for instances of a Java class, with the type it extends (or null). */
    protected ObjectDataType(Class<?> javaClass, IDataType parentType) {
    }

    protected void addDescriptor(String name, Descriptor descriptor) {
        descriptors.put(name, descriptor);
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
