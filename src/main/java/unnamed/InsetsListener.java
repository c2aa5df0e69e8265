/*
 * Lays out the divider views against the window insets: whenever insets are dispatched to the
 * view, it passes the three dividers, the helper and the incoming insets to the static
 * InsetsLayoutHelper.applyInsets.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final View bottomDividerView;
    public final View leftDividerView;
    public final View rightDividerView;
    public final InsetsLayoutHelper insetsHelper;


    public InsetsListener(View bottomDividerView, View leftDividerView, View rightDividerView, InsetsLayoutHelper insetsHelper) {
        this.bottomDividerView = bottomDividerView;
        this.leftDividerView = leftDividerView;
        this.rightDividerView = rightDividerView;
        this.insetsHelper = insetsHelper;
    }


    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        InsetsLayoutHelper.applyInsets(bottomDividerView, leftDividerView, rightDividerView, insetsHelper, insets);
        // Returning the insets unmodified leaves them unconsumed for the rest of the dispatch.
        return insets;
    }
}
