package unnamed

/**
 * Same shape as ValueProvider. getValue may return null.
 */
interface Source {

    val value: Any?
}
