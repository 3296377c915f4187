// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm;

/** The type of a script value. */
public interface IDataType {
    String getName();
}
