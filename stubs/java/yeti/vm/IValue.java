// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm;

/** A value scripts can see. */
public interface IValue {
    IDataType getType();

    boolean isNull();

    boolean isList();

    boolean isAvailable();

    boolean booleanValue();
}
