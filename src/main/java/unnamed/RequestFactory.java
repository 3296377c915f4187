package unnamed;

/**
 * The factory that SearchSuggestionsProvider gets its requests from; another name of
 * {@link LoaderFactory}.
 */
public class RequestFactory extends LoaderFactory {
    private static final RequestFactory INSTANCE = new RequestFactory();

    protected RequestFactory() {
    }

    public static RequestFactory getInstance() {
        return INSTANCE;
    }
}
