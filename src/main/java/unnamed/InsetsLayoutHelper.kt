/*
 * Keeps the screen clear of the system bars and sizes the top bar. It registers an InsetsListener
 * on the root view. In applyInsets, it pads the root by the system window insets and shows a
 * divider only on each of the bottom, left and right edges that has a nonzero inset. The top bar's
 * minimum height is chosen once, from the screen size class and orientation.
 */
package unnamed

import android.content.res.Configuration
import android.view.View
import android.view.WindowInsets

import apcports.dolbyatmos98.R

class InsetsLayoutHelper(
    private val owner: Lazy<ScreenController>,
    private val rootView: View,
) {

    companion object {

        @JvmStatic
        fun applyInsets(
            bottomDividerView: View,
            leftDividerView: View,
            rightDividerView: View,
            helper: InsetsLayoutHelper,
            insets: WindowInsets,
        ): WindowInsets {
            val bottom = insets.systemWindowInsetBottom
            val left = insets.systemWindowInsetLeft
            val right = insets.systemWindowInsetRight
            val top = insets.systemWindowInsetTop

            // A divider appears only where a bar actually takes space; for example, a left inset
            // of 0 hides leftDividerView.
            bottomDividerView.visibility = if (0 < bottom) View.VISIBLE else View.GONE
            leftDividerView.visibility = if (0 < left) View.VISIBLE else View.GONE
            rightDividerView.visibility = if (0 < right) View.VISIBLE else View.GONE

            val rootView = helper.rootView
            // The insets are returned unconsumed after padding.
            rootView.setPadding(left, top, right, bottom)
            return insets
        }
    }

    init {
        val bottomDividerView = rootView.findViewById<View>(R.id.bottom_divider_view)
        val leftDividerView = rootView.findViewById<View>(R.id.left_divider_view)
        val rightDividerView = rootView.findViewById<View>(R.id.right_divider_view)
        rootView.setOnApplyWindowInsetsListener(InsetsListener(
            bottomDividerView,
            leftDividerView,
            rightDividerView,
            this,
        ))

        val topBarView = rootView.findViewById<View>(R.id.top_bar_view)

        val resources = rootView.resources
        val configuration = resources.configuration
        // Masking keeps only the size bits of screenLayout, so the result compares directly with
        // the SCREENLAYOUT_SIZE constants.
        val screenLayout = configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val isLargeScreen = screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
        val isLandscapeScreen = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        val smallHeight = resources.getDimensionPixelSize(R.dimen.dp48)
        val mediumHeight = resources.getDimensionPixelSize(R.dimen.dp56)
        val largeHeight = resources.getDimensionPixelSize(R.dimen.dp64)
        // XLARGE and portrait LARGE screens get dp64, landscape LARGE and other portrait screens
        // get dp56, and other landscape screens get dp48. For example, a normal-size phone in
        // landscape matches neither large test, so it takes dp48.
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            topBarView.minimumHeight = largeHeight
        } else if (isLargeScreen && isLandscapeScreen) {
            topBarView.minimumHeight = mediumHeight
        } else if (isLargeScreen) {
            topBarView.minimumHeight = largeHeight
        } else if (isLandscapeScreen) {
            topBarView.minimumHeight = smallHeight
        } else {
            topBarView.minimumHeight = mediumHeight
        }
    }
}
