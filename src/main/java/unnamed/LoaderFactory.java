/*
 * Single shared factory whose methods each build a new ConverterLoader from a context, an id or
 * url, and a body converter.
 */
package unnamed;

import android.content.Context;

public class LoaderFactory {
    /**
     * Created once when the class loads; getInstance returns it even though subclasses may be
     * constructed.
     */
    private static LoaderFactory instance = new LoaderFactory();

    protected LoaderFactory() {
    }

    public static synchronized LoaderFactory getInstance(){
        return instance;
    }

    /**
     * Returns the loader typed as a result callback, with the loader id taking the url's place.
     */
    public <T> ResultCallback<T> create(Context context, String loaderId, BodyConverter<T> converter) {
        return new ConverterLoader<T>(context, loaderId, converter);
    }

    /** A request for url whose accepted response converter turns into the result. */
    public <T> HttpRequest<T> createLoader(Context context, String url, BodyConverter<T> converter) {
        return new ConverterLoader<T>(context, url, converter);
    }

    /** Same as {@link #createLoader}. */
    public <T> HttpRequest<T> createRequest(Context context, String url, BodyConverter<T> converter) {
        return createLoader(context, url, converter);
    }

}
