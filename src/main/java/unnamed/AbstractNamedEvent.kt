package unnamed

/**
 * An analytics event known only by its name (an action such as "barcode scan"), with the context
 * data its subclass adds.
 */
abstract class AbstractNamedEvent(name: String) : AbstractPageEvent(name)
