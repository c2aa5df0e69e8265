/*
 * Gives subclasses a toString that renders them through LambdaRenderer.
 */
package unnamed

import java.io.Serializable

abstract class RenderableLambda : Serializable {
    final override fun toString(): String {
        return LambdaRenderer.renderLambdaToString(this)
    }
}
