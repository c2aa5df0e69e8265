package unnamed

/**
 * A single accessor whose result may be null.
 */
interface ValueProvider {

    fun getValue(): Any?
}
