package unnamed

/**
 * A single accessor whose result may be null.
 */
fun interface ValueProvider {

    fun getValue(): Any?
}
