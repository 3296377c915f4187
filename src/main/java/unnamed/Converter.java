package unnamed;

/**
 * A {@link BodyConverter}; the model converters implement it under this name.
 */
public interface Converter<T> extends BodyConverter<T> {
}
