// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** A configuration script. Its text is kept, but running scripts is not supported here. */
public class Script {
    private final String source;

    public Script(String source) {
        this.source = source;
    }

    public Script(InputStream in) throws IOException {
        this(in, "UTF-8");
    }

    public Script(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        this.source = new String(bytes.toByteArray(), encoding != null ? encoding : "UTF-8");
    }

    /** Runs the script's main part in the context, with name/value pairs bound: always fails, as scripts are not supported. */
    public void executeWithMainContext(RootContext context, Object... namesAndValues) {
        throw new VMException("scripts not supported");
    }
}
