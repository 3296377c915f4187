// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.parser;

/** A script could not be parsed. */
public class ParserException extends Exception {
    public ParserException(String message) {
        super(message);
    }
}
