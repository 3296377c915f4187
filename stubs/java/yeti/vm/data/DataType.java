// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

import yeti.vm.IDataType;

/** The built-in value types. */
public class DataType implements IDataType {
    public static final DataType TYPE_LONG = new DataType("long");
    public static final DataType TYPE_STRING = new DataType("string");
    public static final DataType TYPE_BOOLEAN = new DataType("boolean");

    private final String name;

    protected DataType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
