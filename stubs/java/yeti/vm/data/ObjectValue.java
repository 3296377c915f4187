// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

import yeti.vm.IValue;

/** A Java object seen by scripts through its type: present, not null, not a list, true. */
public abstract class ObjectValue implements IValue {
    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isList() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean booleanValue() {
        return true;
    }
}
