package unnamed

/**
 * Same shape as ValueProvider. getValue may return null.
 */
interface Source {

    fun getValue(): Any?
}
