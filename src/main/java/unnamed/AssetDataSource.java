/*
 * Serves a data source's content from the app's packaged assets, opening the uri as an asset path
 * unless data is already held.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * DataSource implementation for data stored in the assets/ directory.
 */
public class AssetDataSource extends DataSource {
    private final Context context;
    private final String assetPath;

    public AssetDataSource(String uri, Context context, String name, String type) {
        super(uri, name, type, System.currentTimeMillis());
        // Only the application context is kept, never the passed one; a null context throws here.
        this.context = context.getApplicationContext();
        this.assetPath = uri;
    }

    @Override
    public InputStream openStream() throws IOException {
        // Falls back to the base stream when data is set or no context exists.
        if (data != null || context == null) {
            return super.openStream();
        } else {
            return context.getAssets().open(assetPath);
        }
    }

}
