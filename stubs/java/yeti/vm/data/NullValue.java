// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

import yeti.vm.IDataType;
import yeti.vm.IValue;

/** The null value. */
public final class NullValue implements IValue {
    private static final NullValue SINGLETON = new NullValue();

    private NullValue() {
    }

    public static NullValue singleton() {
        return SINGLETON;
    }

    @Override
    public IDataType getType() {
        return null;
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean booleanValue() {
        return false;
    }

    @Override
    public String toString() {
        return "null";
    }
}
