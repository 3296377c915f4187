// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm;

/** A script failed while running. */
public class VMException extends RuntimeException {
    public VMException(String message) {
        super(message);
    }
}
