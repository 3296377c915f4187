// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

import yeti.vm.IValue;

/** A method of an object type. */
public abstract class MethodDescriptor extends Descriptor {
    public abstract IValue execute(Object context, IValue[] parameters);
}
