/*
 * Controls a slide-out mouse pad. A handle opens and closes the pad container. A touch surface
 * moves the viewer's cursor by relative finger travel, a wheel strip turns vertical flings into
 * scroll commands, and two buttons click, double-click or latch. The leftDown and rightDown
 * latches link these parts: long presses on the buttons set them, the surface reads them to choose
 * the code sent with each move, and lifting the finger clears both through setMouseButtonStates.
 * padState and touchMode are kept in fields so the anonymous listeners keep them between events.
 */
package remote.panel;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.brariro.hiremoteplugin.Activity_Remote;
import com.brariro.hiremoteplugin.Drawable2;
import com.brariro.hiremoteplugin.ViewIds;
import com.brariro.lib.ZOOKViewer;

@SuppressLint("ClickableViewAccessibility")
public class PadPanel {
    public Activity_Remote activity;
    public View rootView;
    public ZOOKViewer viewer;

    public View padView;   // panel view of mouse pad

    public Button padHandle;

    public Button leftButton;
    public Button rightButton;
    public View wheelView;
    /**
     * Separate from the latches in MouseButtons. Only this panel's listeners and setter change
     * them.
     */
    public boolean leftDown = false, rightDown = false;
    /**
     * 0 from ACTION_DOWN until the first move, then 1 for the rest of that touch.
     */
    public int touchMode = 0;
    /**
     * Index 0 is the anchor that the cursor offset is measured from. Index 1 is the latest finger
     * position. Both are in padBody coordinates.
     */
    public PointF[] touchPoints = { new PointF(), new PointF() };
    public int padState = 0;   // 0 = Closed, 1 = Opened

    // Gesture detectors
    public GestureDetector leftDetector;
    public GestureDetector rightDetector;
    public GestureDetector wheelDetector;

    public PadPanel(Activity_Remote activity, View rootView)
    {
        this.activity = activity;
        viewer = this.activity.zookLib.viewer;
        this.rootView = rootView;

        //-------------------------------------------
        // Handle button for hiding/showing pad panel
        padHandle = (Button) rootView.findViewById(ViewIds.btn_pad_handle);
        padHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value other than 0 or 1 matches no case, so the click then does nothing.
                switch (padState) {
                    case 0:
                        // Open pad
                        padState = 1;
                        // padView is set further down in the constructor. The listener reads the
                        // field only when clicked, and by then it is set.
                        padView.setVisibility(View.VISIBLE);
                        padHandle.setBackgroundResource(Drawable2.i05_view_pad_closebu);
                        break;
                    case 1:
                        // Close pad
                        padState = 0;
                        padView.setVisibility(View.GONE);
                        padHandle.setBackgroundResource(Drawable2.i05_view_pad_openbu);
                        break;
                }
            }
        });

        //------------------------------------------
        // Pad View (container for pad panel)
        padView = rootView.findViewById(ViewIds.pad_view);

        //-------------------------------------------------
        // Mouse pad: move mouse cursor with finger swipe
        View padBody = rootView.findViewById(ViewIds.pad_body_view);
        padBody.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getX and getY return the first pointer's coordinates. Pointer-down and
                // pointer-up actions match no case, so only that first finger is tracked.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchPoints[0].x = event.getX();
                        touchPoints[0].y = event.getY();
                        // Every new touch restarts with the first-move step below. So the cursor
                        // never jumps by the distance between the last lift and this press.
                        touchMode = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchPoints[1].x = event.getX();
                        touchPoints[1].y = event.getY();

                        // The first move sends the cursor's current position with code 1 if left
                        // is latched, 4 if right is latched, and 0 otherwise. The anchor is not
                        // moved here, so this move's travel is counted on the next move.
                        if (touchMode == 0) {
                            // If we have not moved mouse, move the mouse to current position
                            int mouseX = viewer.GetMouseX();
                            int mouseY = viewer.GetMouseY();
                            if (leftDown) {
                                viewer.SendMouseEvent(mouseX, mouseY, 1);
                            }
                            else if (rightDown) {
                                viewer.SendMouseEvent(mouseX, mouseY, 4);
                            }
                            else {
                                viewer.SendMouseEvent(mouseX, mouseY, 0);
                            }
                            touchMode = 1;
                        }

                        else if (touchMode == 1) {
                            // Finger travel is halved and truncated toward zero. For example, 30
                            // px right moves the cursor 15, and 1 px moves it 0. The anchor moves
                            // only by the travel used, so slow travel adds up.
                            int dx = (int)((touchPoints[1].x - touchPoints[0].x)/2.0f);
                            // Leftward travel also truncates toward zero. For example, 3 px left
                            // gives (int)-1.5 = -1, the anchor moves 2 px left, and the last pixel
                            // carries over.
                            int dy = (int)((touchPoints[1].y - touchPoints[0].y)/2.0f);
                            if (leftDown) {
                                int mouseX = viewer.GetMouseX() + dx;
                                int mouseY = viewer.GetMouseY() + dy;
                                viewer.SendMouseEvent(mouseX, mouseY, 1);
                                // Latched moves send the offset position with no range check and
                                // keep the latched code for the whole drag.
                                touchPoints[0].offset(dx * 2, dy * 2);
                            }
                            else if (rightDown) {
                                int mouseX = viewer.GetMouseX() + dx;
                                int mouseY = viewer.GetMouseY() + dy;
                                viewer.SendMouseEvent(mouseX, mouseY, 4);
                                touchPoints[0].offset(dx * 2, dy * 2);
                            }
                            else {
                                int mouseX = viewer.GetMouseX() + dx;
                                int mouseY = viewer.GetMouseY() + dy;
                                // Unlatched moves are sent only for x in 0..cursorX-1 and y in
                                // 0..cursorY-1. Outside that range nothing is sent, but the anchor
                                // still moves, so the travel is dropped and not saved. For
                                // example, mouseX 5 with dx -8 gives -3, and nothing is sent.
                                if ((mouseX >= 0 && mouseX < viewer.cursorX) &&
                                        (mouseY >= 0 && mouseY < viewer.cursorY)) {
                                    viewer.SendMouseEvent(mouseX, mouseY, 0);
                                }
                                touchPoints[0].offset(dx * 2, dy * 2);
                            }
                            // Posted after every relative move, whether or not a mouse event was
                            // sent.
                            viewer.PostMessage(1025, 0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        int mouseX = viewer.GetMouseX();
                        int mouseY = viewer.GetMouseY();
                        // Lift or cancel always sends code 0 at the cursor. It also clears both
                        // latches and their drawables, so a latched drag ends when the finger is
                        // lifted.
                        viewer.SendMouseEvent(mouseX, mouseY, 0);
                        if (leftDown || rightDown) {
                            setMouseButtonStates(false, false);
                        }
                        break;
                }
                // Consuming every event keeps the move and up events of this touch coming to this
                // listener.
                return true;
            }
        });

        //-----------------------------------------------
        // Mouse wheel: scroll up and down
        wheelView = rootView.findViewById(ViewIds.pad_wheel_view);
        wheelDetector = new GestureDetector(activity, new ScrollGestureListener());
        wheelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                wheelDetector.onTouchEvent(event);
                // Consuming the whole stream lets the detector see the full gesture so it can
                // report a fling.
                return true;
            }
        });

        //--------------------------------
        // Mouse left button
        leftButton = (Button) rootView.findViewById(ViewIds.btn_pad_left);
        leftDetector = new GestureDetector(activity, new LeftClickListener());
        leftButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                leftDetector.onTouchEvent(event);
                // Returning true means the Button's own touch handling never runs. Its drawables
                // change only through setMouseButtonStates.
                return true;
            }
        });

        //--------------------------------
        // Mouse right button
        rightButton = (Button) rootView.findViewById(ViewIds.btn_pad_right);
        rightDetector = new GestureDetector(activity, new RightClickListener());
        rightButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rightDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Gives the same result as closing with the handle, and also makes the panel root visible. The
     * latches are left as they are.
     */
    public void collapsePad()
    {
        this.rootView.setVisibility(View.VISIBLE);
        padState = 0;
        padView.setVisibility(View.GONE);
        padHandle.setBackgroundResource(Drawable2.i05_view_pad_openbu);
    }

    /**
     * Sets both latches and both drawables. Taps, double taps and finger lift all call it with
     * false, false to release.
     */
    public void setMouseButtonStates(boolean left, boolean right)
    {
        leftDown = left;
        rightDown = right;

        if (left) leftButton.setBackgroundResource(Drawable2.i05_view_pad_mousebu1_down);
        else      leftButton.setBackgroundResource(Drawable2.i05_view_pad_mousebu1);
        if (right) rightButton.setBackgroundResource(Drawable2.i05_view_pad_mousebu2_down);
        else       rightButton.setBackgroundResource(Drawable2.i05_view_pad_mousebu2);
    }

    //----------------------------------------------------------------
    // Gesture listener classes
    //

    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // y grows downward, so a positive dy means the fling ended higher than it started. For
            // example, going from y 200 to y 150 gives dy 50, which is above 10, so one scroll-up
            // is sent at the cursor. A 6 px fling sends nothing. Each fling sends at most one
            // scroll command, whatever its speed or length.
            float dy = e1.getY() - e2.getY();
            if (Math.abs(dy) > 10.0f) {
                if (dy > 0.0f) {
                    viewer.SendScrollUp(viewer.GetMouseX(), viewer.GetMouseY());
                }
                else {
                    viewer.SendScrollDown(viewer.GetMouseX(), viewer.GetMouseY());
                }
            }
            return true;
        }
    }

    // Mouse left button
    public class LeftClickListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A confirmed tap clears both latches before clicking. So a tap also releases a
            // latched button without a drag.
            setMouseButtonStates(false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            viewer.SendMouseEvent(mouseX, mouseY, 1);
            viewer.SendMouseEvent(mouseX, mouseY, 0);
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            setMouseButtonStates(false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            // Two code 1 and code 0 pairs, then a single post, with the cursor not moving.
            for (int i = 0; i < 2; i++) {
                viewer.SendMouseEvent(mouseX, mouseY, 1);
                viewer.SendMouseEvent(mouseX, mouseY, 0);
            }
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
            // Toggles the left latch and releases the right. If left is now held, the next drag on
            // the pad sends code 1.
            leftDown = !leftDown;
            setMouseButtonStates(leftDown, false);
        }
    }

    // Mouse right button
    public class RightClickListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            setMouseButtonStates(false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            // Same sequence as the left tap, but with code 4.
            viewer.SendMouseEvent(mouseX, mouseY, 4);
            viewer.SendMouseEvent(mouseX, mouseY, 0);
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            setMouseButtonStates(false, false);

            int mouseX = viewer.GetMouseX();
            int mouseY = viewer.GetMouseY();
            for (int i = 0; i < 2; i++) {
                viewer.SendMouseEvent(mouseX, mouseY, 4);
                viewer.SendMouseEvent(mouseX, mouseY, 0);
            }
            viewer.PostMessage(1025, 0, 0);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            super.onLongPress(event);
            // Toggles the right latch and releases the left. If right is now held, the next pad
            // drag sends code 4.
            rightDown = !rightDown;
            setMouseButtonStates(false, rightDown);
        }
    }

}
