/*
 * Provides one shared touch listener whose true return marks each touch event as handled, so the
 * view's own touch handling never receives it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener{
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();


    private ConsumeTouchListener(){
        super();
    }


    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // consume all touch input
        return true;
    }
}
