/*
 * LinearLayout that caps its measured width at the android:maxWidth attribute when one is given.
 * Without that attribute the cap stays Int.MAX_VALUE and never applies.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import apcports.dolbyatmos98.R

open class MaxWidthLinearLayout(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {

    private var maxWidth: Int = Int.MAX_VALUE

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.BBLinearLayout)
            maxWidth = ta.getDimensionPixelSize(R.styleable.BBLinearLayout_android_maxWidth, maxWidth)
            ta.recycle()
        }
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Only a positive cap smaller than the offered width narrows the spec, and the spec keeps
        // its mode. For example, an offered 1200 px with maxWidth 800 measures children against
        // 800.
        if (1 <= maxWidth && maxWidth < width) {
            val mode = MeasureSpec.getMode(widthMeasureSpec)
            super.onMeasure(MeasureSpec.makeMeasureSpec(maxWidth, mode), heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
