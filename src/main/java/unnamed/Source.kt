package unnamed

/**
 * ValueProvider's value, read as a property. value may be null.
 */
interface Source {

    val value: Any?
}
