package bravitra.apollo_joystick_1;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The second joystick: the same as JoystickView.
 */
public class JoystickView_1 extends JoystickView {

    public JoystickView_1(Context context, ViewGroup layout, int stickResId) {
        super(context, layout, stickResId);
    }
}
