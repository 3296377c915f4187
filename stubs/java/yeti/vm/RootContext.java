// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm;

/** The context scripts run in: a root object and the names of the variables they may be given. */
public class RootContext {
    public RootContext(Object root, String... variableNames) {
    }
}
