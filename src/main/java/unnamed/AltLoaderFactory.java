package unnamed;

/**
 * The loader factory of the alternative card service; it builds the same requests as
 * {@link LoaderFactory}.
 */
public class AltLoaderFactory extends LoaderFactory {
    private static final AltLoaderFactory INSTANCE = new AltLoaderFactory();

    protected AltLoaderFactory() {
    }

    public static AltLoaderFactory getInstance() {
        return INSTANCE;
    }
}
