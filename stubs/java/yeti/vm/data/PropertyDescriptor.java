// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.VMException;

/** A property of an object type: its type, whether scripts may write it, and how to read and write it. */
public abstract class PropertyDescriptor extends Descriptor {
    private final IDataType type;
    private final boolean writable;

    public PropertyDescriptor(IDataType type, boolean writable) {
        this.type = type;
        this.writable = writable;
    }

    public abstract IValue readValue(Object instance);

    /** Writes the property; a property that does not override this cannot be written. */
    public void setValue(Object instance, IValue value) {
        throw new VMException("property is read-only");
    }
}
