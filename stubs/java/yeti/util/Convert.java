// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.util;

import java.util.Arrays;
import java.util.List;

import yeti.vm.IDataType;
import yeti.vm.IValue;
import yeti.vm.VMException;
import yeti.vm.data.DataType;
import yeti.vm.data.ListDataType;
import yeti.vm.data.NullValue;

/**
 * Between Java values and script values: yetiValue wraps a long, boolean, string, int[] or
 * String[] (null gives the null value, an IValue stays itself); the xxxValue methods read them
 * back.
 */
public final class Convert {
    private Convert() {
    }

    /** A plain script value: a Long, Boolean or String, or a list of them. */
    private static final class Value implements IValue {
        final IDataType type;
        final Object value;

        Value(IDataType type, Object value) {
            this.type = type;
            this.value = value;
        }

        @Override
        public IDataType getType() {
            return type;
        }

        @Override
        public boolean isNull() {
            return false;
        }

        @Override
        public boolean isList() {
            return value instanceof List;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }

        @Override
        public boolean booleanValue() {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Long) {
                return (Long) value != 0;
            }
            if (value instanceof String) {
                return !((String) value).isEmpty();
            }
            return !((List<?>) value).isEmpty();
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    public static IValue yetiValue(long value) {
        return new Value(DataType.TYPE_LONG, value);
    }

    public static IValue yetiValue(boolean value) {
        return new Value(DataType.TYPE_BOOLEAN, value);
    }

    public static IValue yetiValue(String value) {
        return value == null ? NullValue.singleton() : new Value(DataType.TYPE_STRING, value);
    }

    public static IValue yetiValue(int[] values) {
        if (values == null) {
            return NullValue.singleton();
        }
        Long[] longs = new Long[values.length];
        for (int i = 0; i < values.length; i++) {
            longs[i] = (long) values[i];
        }
        return new Value(ListDataType.TYPE_LONG_LIST, Arrays.asList(longs));
    }

    public static IValue yetiValue(String[] values) {
        return values == null ? NullValue.singleton()
                : new Value(ListDataType.TYPE_STRING_LIST, Arrays.asList(values.clone()));
    }

    /** An object value as itself (null gives the null value). */
    public static IValue yetiValue(IValue value) {
        return value == null ? NullValue.singleton() : value;
    }

    public static long longValue(IValue value) {
        Object plain = plain(value);
        if (plain == null) {
            return 0;
        }
        if (plain instanceof Long) {
            return (Long) plain;
        }
        if (plain instanceof Boolean) {
            return (Boolean) plain ? 1 : 0;
        }
        if (plain instanceof String) {
            try {
                return Long.parseLong(((String) plain).trim());
            } catch (NumberFormatException e) {
                throw new VMException("not a number: " + plain);
            }
        }
        throw new VMException("not a number: " + value);
    }

    public static int intValue(IValue value) {
        return (int) longValue(value);
    }

    public static boolean booleanValue(IValue value) {
        return value != null && value.booleanValue();
    }

    /** The value as text, or null for the null value. */
    public static String stringValue(IValue value) {
        if (value == null || value.isNull()) {
            return null;
        }
        Object plain = plain(value);
        return String.valueOf(plain != null ? plain : value);
    }

    /** The Java object behind a value: the object value itself, or the plain long/boolean/string/list; null for the null value. */
    public static Object objectValue(IValue value) {
        if (value == null || value.isNull()) {
            return null;
        }
        return value instanceof Value ? ((Value) value).value : value;
    }

    public static int[] intArrayValue(IValue value) {
        List<?> list = list(value);
        if (list == null) {
            return null;
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (int) longValue(new Value(DataType.TYPE_LONG, list.get(i)));
        }
        return result;
    }

    public static String[] stringArrayValue(IValue value) {
        List<?> list = list(value);
        if (list == null) {
            return null;
        }
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i) == null ? null : String.valueOf(list.get(i));
        }
        return result;
    }

    private static Object plain(IValue value) {
        return value instanceof Value ? ((Value) value).value : null;
    }

    private static List<?> list(IValue value) {
        if (value == null || value.isNull()) {
            return null;
        }
        Object plain = plain(value);
        if (plain instanceof List) {
            return (List<?>) plain;
        }
        throw new VMException("not a list: " + value);
    }
}
