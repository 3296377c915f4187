/*
 * Page event under the given name, whose other fixed arguments are stores, stores and false.
 */
package unnamed

class StoresPageEvent(pageName: String) : AbstractPageEvent(pageName, "stores", "stores", false)
