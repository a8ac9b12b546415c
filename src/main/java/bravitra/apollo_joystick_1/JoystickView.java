package bravitra.apollo_joystick_1;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An on-screen joystick drawn inside a layout. The stick follows the finger but stays within a
 * circle around the layout's centre; the values read the finger itself, relative to that centre.
 */
public class JoystickView {
    private final ViewGroup mLayout;
    private final ImageView mStick;
    private int mStickWidth, mStickHeight;
    private int mOffset = 0;
    private int mMinimumDistance = 0;
    private int mX = 0, mY = 0;
    private double mAngle = 0, mDistance = 0;

    public JoystickView(Context context, ViewGroup layout, int stickResId) {
        mLayout = layout;
        mStick = new ImageView(context);
        mStick.setImageResource(stickResId);
        mStick.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    public void setStickSize(int width, int height) {
        mStickWidth = width;
        mStickHeight = height;
        mStick.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = mLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        mLayout.setLayoutParams(params);
    }

    public void setLayoutAlpha(int alpha) {
        mLayout.getBackground().setAlpha(alpha);
    }

    public void setStickAlpha(int alpha) {
        mStick.setImageAlpha(alpha);
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setMinimumDistance(int minimumDistance) {
        mMinimumDistance = minimumDistance;
    }

    /**
     * DOWN and MOVE draw the stick under the finger, held inside the circle; UP removes it and
     * centres the values.
     */
    public void drawStick(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mLayout.removeView(mStick);
            mX = mY = 0;
            mAngle = mDistance = 0;
            return;
        }
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE)
            return;

        int centerX = mLayout.getLayoutParams().width / 2;
        int centerY = mLayout.getLayoutParams().height / 2;
        int x = (int) event.getX() - centerX;
        int y = (int) event.getY() - centerY;
        double distance = Math.sqrt(x * x + y * y);
        double radians = Math.atan2(y, x);
        double reach = Math.min(distance, Math.min(centerX, centerY) - mOffset);
        mStick.setTranslationX((float) (centerX + reach * Math.cos(radians)) - mStickWidth / 2f);
        mStick.setTranslationY((float) (centerY + reach * Math.sin(radians)) - mStickHeight / 2f);
        if (mStick.getParent() == null)
            mLayout.addView(mStick);

        boolean centred = distance < mMinimumDistance;
        mX = centred ? 0 : x;
        mY = centred ? 0 : y;
        mDistance = centred ? 0 : distance;
        // Degrees clockwise on screen from the right: 0 right, 90 down, 180 left, 270 up.
        mAngle = centred ? 0 : (Math.toDegrees(radians) + 360) % 360;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public double getAngle() {
        return mAngle;
    }

    public double getDistance() {
        return mDistance;
    }

    /**
     * 0 when centred, else 1..8 clockwise from up, each a 45 degree sector centred on its direction.
     */
    public int get8Direction() {
        if (mDistance == 0)
            return 0;
        // Turns the angle so up is 0, then shifts by half a sector so each sector starts at 0.
        return (int) (((mAngle + 90 + 22.5) % 360) / 45) + 1;
    }
}
