// Stand-in for the yeti script engine, which no registry here serves: only the members the app calls (a small value model; scripts are not run).
package yeti.vm.data;

/** Something a type or the kitchen sink exposes to scripts under a name: a property, a method, a configurable type. */
public abstract class Descriptor {
}
