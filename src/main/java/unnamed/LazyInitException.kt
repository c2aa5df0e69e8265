/*
 * Unchecked exception type that carries only a message string.
 */
package unnamed

class LazyInitException(message: String) : RuntimeException(message)
