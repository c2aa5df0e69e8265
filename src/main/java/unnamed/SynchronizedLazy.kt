package unnamed

import java.io.Serializable

/**
 * Double-checked lazy value. After the volatile read finds a value, no lock is taken, and the
 * initializer is dropped after use.
 */
internal class SynchronizedLazy(private var initializer: ValueProvider?) : Source, Serializable {

    @Volatile
    private var _value: Any? = NullSafety.UNINITIALIZED

    override val value: Any?
        get() {
            val _v1 = _value
            if (_v1 !== NullSafety.UNINITIALIZED) {
                return _v1
            }
            return synchronized (lock) {
                val _v2 = _value
                if (_v2 !== NullSafety.UNINITIALIZED) {
                    _v2
                } else {
                    // If the initializer throws, _value stays uninitialized and the next read
                    // retries.
                    val typedValue = initializer!!.getValue()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    private val lock: Any = this

    override fun toString(): String =
        if (_value !== NullSafety.UNINITIALIZED) value.toString() else "Lazy value not initialized yet."
}
