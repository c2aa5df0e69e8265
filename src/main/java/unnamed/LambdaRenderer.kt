/*
 * Names a lambda's type from the first generic interface of its class, or from its generic
 * superclass when it implements none.
 */
package unnamed

object LambdaRenderer {

    /**
     * Renders a lambda by the type that its class implements, such as
     * "kotlin.jvm.functions.Function1<java.lang.String, java.lang.Integer>".
     */
    @JvmStatic
    fun renderLambdaToString(lambda: Any): String {
        val type = lambda.javaClass.genericInterfaces.firstOrNull() ?: lambda.javaClass.genericSuperclass
        return type.typeName
    }
}
