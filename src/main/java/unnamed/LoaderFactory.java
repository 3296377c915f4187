package unnamed;

import android.content.Context;

public class LoaderFactory {
    /**
     * Created eagerly. The constructor is protected, but getInstance always returns this one
     * instance.
     */
    private static LoaderFactory instance = new LoaderFactory();

    protected LoaderFactory() {
    }

    public static synchronized LoaderFactory getInstance(){
        return instance;
    }

    public <T> ResultCallback<T> create(Context context, String loaderId, Converter<T> converter) {
        return new ConverterLoader<T>(context, loaderId, converter);
    }

}
