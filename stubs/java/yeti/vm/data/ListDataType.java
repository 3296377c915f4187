// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

/** List types, by element type. */
public class ListDataType extends DataType {
    public static final ListDataType TYPE_LONG_LIST = new ListDataType(TYPE_LONG);
    public static final ListDataType TYPE_STRING_LIST = new ListDataType(TYPE_STRING);

    private final DataType elementType;

    private ListDataType(DataType elementType) {
        super(elementType.getName() + "[]");
        this.elementType = elementType;
    }
}
