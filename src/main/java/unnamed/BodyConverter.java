package unnamed;

/**
 * Turns the {@link Payload} of a response into the result a request delivers.
 */
public interface BodyConverter<T> {

    /** Hands the payload on unchanged. */
    BodyConverter<Payload> INSTANCE = new BodyConverter<Payload>() {
        @Override
        public Payload convert(Payload payload) {
            return payload;
        }
    };

    /** Same as {@link #INSTANCE}. */
    BodyConverter<Payload> PASSTHROUGH = INSTANCE;

    T convert(Payload payload) throws Exception;
}
