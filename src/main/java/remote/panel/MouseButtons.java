/*
 * Drives three on-screen mouse buttons that act on the cursor of the viewer taken from the
 * activity. Each button passes its touches to its own GestureDetector. For left and right, the
 * listener turns a confirmed single tap into one code pair, a double tap into two pairs, and a
 * long press into a latched down state. A wheel tap only releases the latches. Every tap first
 * clears all latches through setButtonStates, which sets all three flags and all three drawables
 * in one call.
 */
package remote.panel;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Drawable2;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKViewer;

@SuppressLint("ClickableViewAccessibility")
public class MouseButtons {
    public Activity_Remote activity;
    public View rootView;
    /**
     * Read once here. The listeners use it on every gesture, so the activity's library must
     * already hold a viewer when this object is built.
     */
    public ZOOKViewer viewer;

    public Button leftButton;
    public Button rightButton;
    public Button wheelButton;
    /**
     * Latch flags flipped by long presses. They choose which drawable each button shows. They are
     * written only through setButtonStates and the long-press handlers.
     */
    public boolean leftDown = false;
    public boolean rightDown = false;
    public boolean wheelDown = false;

    // Gesture detectors
    public GestureDetector leftDetector;
    public GestureDetector rightDetector;
    public GestureDetector wheelDetector;

    public MouseButtons(Activity_Remote activity, View rootView) {
        this.activity = activity;
        viewer = this.activity.zookLib.viewer;
        this.rootView = rootView;

        // The buttons are looked up through the activity's view tree, not through rootView.
        leftButton = (Button) activity.findViewById(ViewIds.btn_mouse_left);
        leftDetector = new GestureDetector(activity, new LeftGestureListener());
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftDetector.onTouchEvent(event);
                // Returning false passes the event on to the Button's own handling after the
                // detector has seen it.
                return false;
            }
        });

        rightButton = (Button) activity.findViewById(ViewIds.btn_mouse_right);
        rightDetector = new GestureDetector(activity, new RightGestureListener());
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightDetector.onTouchEvent(event);
                return false;
            }
        });

        wheelButton = (Button) activity.findViewById(ViewIds.btn_mouse_wheel);
        wheelDetector = new GestureDetector(activity, new WheelGestureListener());
        wheelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wheelDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * Sets the three flags and picks the pressed or normal drawable for each. Callers pass false
     * for every button they want released, so after any call from this class's listeners at most
     * one latch is set.
     */
    public void setButtonStates(boolean left, boolean right, boolean wheel)
    {
        leftDown = left;
        rightDown = right;
        wheelDown = wheel;

        if (left) leftButton.setBackgroundResource(Drawable2.i05_view_mouse_left_down);
        else      leftButton.setBackgroundResource(Drawable2.btn_mouse_left);
        if (right) rightButton.setBackgroundResource(Drawable2.i05_view_mouse_right_down);
        else       rightButton.setBackgroundResource(Drawable2.btn_mouse_right);
        if (wheel) wheelButton.setBackgroundResource(Drawable2.i05_view_mouse_wheel_down);
        else       wheelButton.setBackgroundResource(Drawable2.btn_mouse_wheel);
    }

    public class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // Returning true marks the press as handled for the detector's caller. The touch
            // listener ignores that result.
            return true;
        }

        // Click on mouse wheel (middle) button
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Only releases every latch and sends nothing to the viewer. The listener also
            // receives double-tap callbacks, so this runs only after the double-tap timeout passes
            // with no second tap.
            setButtonStates(false, false, false);
            return true;
        }

        // Push and hold the middle mouse button
        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
            // A long press toggles the wheel latch and clears the other two. For example, a held
            // wheel becomes released. Nothing is sent to the viewer.
            wheelDown = !wheelDown;
            setButtonStates(false, false, wheelDown);
        }
    }

    public class RightGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        // Click right mouse button
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            setButtonStates(false, false, false);

            // Reads the cursor position. Then sends code 4 and then code 0 at that same point, and
            // posts message 1025.
            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            viewer.SendMouseEvent(mouseX, mouseY, 4);
            viewer.SendMouseEvent(mouseX, mouseY, 0);
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        // Double click right mouse button
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            setButtonStates(false, false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            // Two code pairs at a cursor that does not move. The detector does not call
            // onSingleTapConfirmed for a double tap, so no third pair is sent.
            for (int i = 0; i < 2; i++) {
                viewer.SendMouseEvent(mouseX, mouseY, 4);
                viewer.SendMouseEvent(mouseX, mouseY, 0);
            }
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        // Push and hold the mouse right button
        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
            // A second long press releases the right latch. For example, with left latched, a long
            // press here gives rightDown true and leftDown false.
            rightDown = !rightDown;
            setButtonStates(false, rightDown, false);
        }
    }

    public class LeftGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        // Click left mouse button
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            setButtonStates(false, false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            // Same sequence as the right tap, but with code 1 in place of code 4.
            viewer.SendMouseEvent(mouseX, mouseY, 1);
            viewer.SendMouseEvent(mouseX, mouseY, 0);
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        // Double click left mouse button
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            setButtonStates(false, false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            for (int i = 0; i < 2; i++) {
                viewer.SendMouseEvent(mouseX, mouseY, 1);
                viewer.SendMouseEvent(mouseX, mouseY, 0);
            }
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        // Push and hold mouse left button
        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
            // Toggles the left latch and releases the other two. This sends nothing; the latch
            // only changes the drawables.
            leftDown = !leftDown;
            setButtonStates(leftDown, false, false);
        }

    }

}
