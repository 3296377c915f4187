/*
 * Callback for a Value change, receiving the previous value as int and the new one as float.
 */
package unnamed;

public interface FloatValueListener {
    void onValueChanged(Value value, int previousValue, float newValue);
}
