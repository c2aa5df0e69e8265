package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Forwards each inset pass to the helper together with the three views.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final View view1;
    public final View view2;
    public final View view3;
    public final InsetsLayoutHelper insetsHelper;


    public InsetsListener(View view1, View view2, View view3, InsetsLayoutHelper insetsHelper) {
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
        this.insetsHelper = insetsHelper;
    }


    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        InsetsLayoutHelper.applyInsets(view1, view2, view3, insetsHelper, insets);
        // Returning the insets unconsumed lets child views and later listeners still receive them.
        return insets;
    }
}
