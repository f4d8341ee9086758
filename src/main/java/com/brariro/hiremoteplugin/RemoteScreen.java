/*
 * Shows the remote desktop bitmap in a matrix-scaled image view and turns touch gestures into
 * mouse, scroll and view-panning actions for the viewer. onTouch drives a small state machine in
 * touchState. Taps become delayed single, double or long-press right clicks run through handler.
 * One-finger drags either pan the image or move the remote pointer, depending on the activity's
 * mouseMode. Two-finger gestures become wheel scrolls or pinch zoom, and matrix changes pass
 * through fitMatrix or the clamp in onSizeChanged so the image stays edge-aligned and within zoom
 * limits. setActivity must run before any touch arrives, since touch handling reads activity and
 * viewer.
 */
package com.brariro.hiremoteplugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brariro.lib.ZOOKLIB;
import com.brariro.lib.ZOOKViewer;

public class RemoteScreen extends AppCompatImageView implements View.OnTouchListener {
	public Bitmap bitmap = null;
	public  Activity_Remote activity;
	public Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken before each pinch step; fitMatrix restores its translation when the
	 * zoom reaches the 4x cap.
	 */
	public Matrix savedMatrix = new Matrix();
	/**
	 * false means the next onLayout should fit the matrix; onLayout sets it to true after fitting,
	 * and each setImage override resets it to false.
	 */
	public boolean needsFit = false;
	/**
	 * Gesture state: 0 idle, 1 one finger down awaiting tap or long press, 2 second tap down, 3
	 * two fingers down and undecided, 5 dragging with button value 1 after tap-and-hold, 6
	 * one-finger move, 7 two-finger scroll, 8 pinch zoom. The click tasks reset it to 0 when they
	 * run.
	 */
	public int touchState=0;
	/**
	 * Index 0 holds the first finger's start or last acted-on position and 1 its current one; 2
	 * and 3 are the same pair for the second finger. Move handlers copy 1 into 0 (and 3 into 2)
	 * after acting, so each step works on the delta since the last acted-on event.
	 */
	public PointF[] touchPoints;
	/**
	 * Scratch array for matrix.getValues, reused by the click tasks and onTouch.
	 */
	public float [] matrixValues = new float[9];
	public ZOOKViewer viewer;
	/**
	 * Pointer movement gain, set from a progress value by setMouseSpeed or setActivity; wheelSpeed
	 * scales the drag distance needed per scroll step.
	 */
	public float mouseSpeed=0;
	public float wheelSpeed=0;
	/**
	 * Created with no Looper argument, so it posts to the thread that constructs the view; it
	 * carries the delayed click tasks, and removeCallbacksAndMessages(null) cancels whichever are
	 * pending.
	 */
	public Handler handler = new Handler();

    /**
     * Posted 300 ms after a lone tap is released. In mouseMode 0 the tap point is mapped back
     * through the matrix into bitmap pixels, e.g. scale 2 and x translation -100 turn view x 300
     * into (300+100)/2 = 200, and the click is dropped outside 0..viewer.cursorX by
     * 0..viewer.cursorY; in other modes it clicks at the remote pointer's current position. The
     * click is button value 1 then 0, followed by message 1025.
     */
    public Runnable singleClickTask = new Runnable() {
        @Override
        public void run() {
        	int sx,sy;
			int mouseMode = activity.mouseMode;
	    	if (mouseMode == 0) {
				matrix.getValues(matrixValues);
				sx = (int)((touchPoints[0].x - matrixValues[Matrix.MTRANS_X])/matrixValues[Matrix.MSCALE_X]);
				sy = (int)((touchPoints[0].y - matrixValues[Matrix.MTRANS_Y])/matrixValues[Matrix.MSCALE_Y]);
				if ((sx>=0) && (sx<=viewer.cursorX) && (sy>=0) && (sy<=viewer.cursorY)) {
					viewer.SendMouseEvent(sx, sy, 1);
					viewer.SendMouseEvent(sx, sy, 0);
					viewer.PostMessage(1025,0,0);
				}
    		} else {
    			sx = viewer.GetMouseX();
    			sy = viewer.GetMouseY();
				viewer.SendMouseEvent(sx, sy, 1);
				viewer.SendMouseEvent(sx, sy, 0);
				viewer.PostMessage(1025,0,0);
    		}
    		touchState= 0;
        }
    };

    /**
     * Runs on release of a second tap that came within 300 ms of the first; same mapping and
     * bounds check as singleClickTask, but the 1-then-0 pair is sent twice before message 1025.
     */
    public Runnable doubleClickTask = new Runnable() {
        @Override
        public void run() {
        	int sx,sy;
			int mouseMode = activity.mouseMode;
	    	if (mouseMode == 0) {
				matrix.getValues(matrixValues);
				sx = (int)((touchPoints[0].x - matrixValues[Matrix.MTRANS_X])/matrixValues[Matrix.MSCALE_X]);
				sy = (int)((touchPoints[0].y - matrixValues[Matrix.MTRANS_Y])/matrixValues[Matrix.MSCALE_Y]);
				if ((sx>=0) && (sx<=viewer.cursorX) && (sy>=0) && (sy<=viewer.cursorY)) {
					viewer.SendMouseEvent(sx, sy, 1);
					viewer.SendMouseEvent(sx, sy, 0);
					viewer.SendMouseEvent(sx, sy, 1);
					viewer.SendMouseEvent(sx, sy, 0);
					viewer.PostMessage(1025,0,0);
				}
    		} else {
    			sx = viewer.GetMouseX();
    			sy = viewer.GetMouseY();
				viewer.SendMouseEvent(sx, sy, 1);
				viewer.SendMouseEvent(sx, sy, 0);
				viewer.SendMouseEvent(sx, sy, 1);
				viewer.SendMouseEvent(sx, sy, 0);
				viewer.PostMessage(1025,0,0);
    		}
    		touchState= 0;
        }
    };
    
    /**
     * Posted 1000 ms after the first finger goes down and cancelled by release, movement beyond 10
     * px or a second finger, so it fires only on a held, still touch. Uses button value 4 instead
     * of 1; because it sets touchState to 0, the later release does nothing.
     */
    public Runnable rightClickTask = new Runnable() {
        @Override
        public void run() {
        	int sx,sy;
			int mouseMode = activity.mouseMode;
	    	if (mouseMode == 0) {
				matrix.getValues(matrixValues);
				sx = (int)((touchPoints[0].x - matrixValues[Matrix.MTRANS_X])/matrixValues[Matrix.MSCALE_X]);
				sy = (int)((touchPoints[0].y - matrixValues[Matrix.MTRANS_Y])/matrixValues[Matrix.MSCALE_Y]);
				if ((sx>=0) && (sx<=viewer.cursorX) && (sy>=0) && (sy<=viewer.cursorY)) {
					viewer.SendMouseEvent(sx, sy, 4);
					viewer.SendMouseEvent(sx, sy, 0);
					viewer.PostMessage(1025,0,0);
				}
    		} else {
    			sx = viewer.GetMouseX();
    			sy = viewer.GetMouseY();
				viewer.SendMouseEvent(sx, sy, 4);
				viewer.SendMouseEvent(sx, sy, 0);
				viewer.PostMessage(1025,0,0);
    		}
    		touchState= 0;
        }
    };

    
    @SuppressLint("ClickableViewAccessibility")
	public RemoteScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Allocated before the edit-mode return so the array exists in a layout preview too.
        // MATRIX scale type makes the view draw through setImageMatrix, which every matrix change
        // here relies on.
        touchPoints = new PointF[] { new PointF(), new PointF(), new PointF(), new PointF() };
     	if (isInEditMode())
    		return;
    	setOnTouchListener(this);
        setScaleType(ImageView.ScaleType.MATRIX);
    }
    
    public RemoteScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Halfway point of two touches, returned as a new PointF so callers can keep it.
     */
    public PointF midpoint(PointF point1, PointF point2) {
        PointF pointF = new PointF();
        pointF.x = point1.x + ((point2.x - point1.x) / 2);
        pointF.y = point1.y + ((point2.y - point1.y) / 2);
        return pointF;
     }
    
    // Return distance between 2 points 
    public float distance(PointF point1, PointF point2) {
        return (float)Math.sqrt(Math.pow((double)(point2.x - point1.x), 2.0D) + Math.pow((double)(point2.y - point1.y), 2.0D));
    }

    /**
     * Acts only in mouseMode 1: sends button value 0 at the remote pointer and, if the mouse panel
     * shows left or right held, clears all three panel button states. Called when a one-finger
     * move (state 6) ends.
     */
    public void releaseButtons(){
    	int x, y;
    	int mouseMode = activity.mouseMode;
    	if (mouseMode == 1) {
			x = viewer.GetMouseX();
			y = viewer.GetMouseY();
			viewer.SendMouseEvent(x, y, 0);
			if (activity.mousePanel.leftDown || activity.mousePanel.rightDown) 
				activity.mousePanel.setButtonStates(false, false, false);
		}
    }
    
    /**
     * Edits the given matrix's values and applies it as the image matrix; returns without change
     * when no drawable is set. Translation is clamped per axis to [view size - scaled size, 0],
     * e.g. view width 1000 and scaled width 1500 allow -500..0, while an image narrower than the
     * view ends pinned at 0. These clamps use the scale from before the scale rules below.
     */
    public final void fitMatrix(Matrix matrix) {
		float[] v = new float[9];
		matrix.getValues(v);
		float[] sv = new float[9];
		savedMatrix.getValues(sv);
		
		int viewWidth = getWidth();
	   	int viewHeight = getHeight();
	   	
	   	Drawable d = getDrawable();
		if (d == null) return;
		int origW = d.getIntrinsicWidth();
	   	int origH = d.getIntrinsicHeight();
		int nw = (int)(v[Matrix.MSCALE_X] * origW);
	   	int nh = (int)(v[Matrix.MSCALE_Y] * origH);
	   	
	   	if (v[Matrix.MTRANS_X] < viewWidth - nw) 
	   		v[Matrix.MTRANS_X] = viewWidth - nw;

	   	if (v[Matrix.MTRANS_Y] < viewHeight - nh)
	   		v[Matrix.MTRANS_Y] = viewHeight - nh;

	   	if (v[Matrix.MTRANS_X] > 0)
	   		v[Matrix.MTRANS_X] = 0;

	   	if (v[Matrix.MTRANS_Y] > 0)
	   		v[Matrix.MTRANS_Y] = 0;
	
	   	// Zoom is capped at 4 on both axes; the translation from savedMatrix is restored because
	   	// the one just clamped belongs to the rejected scale.
	   	if (v[Matrix.MSCALE_X] > 4 || v[Matrix.MSCALE_Y] > 4) {
	   		v[Matrix.MSCALE_X] = 4;
	   		v[Matrix.MSCALE_Y] = 4;
	   		v[Matrix.MTRANS_X] = sv[Matrix.MTRANS_X];
		  	v[Matrix.MTRANS_Y] = sv[Matrix.MTRANS_Y];
	   	}
	   	
	   	// An image larger than the view on either axis may not shrink below fitting size: once it
	   	// is smaller on both axes, the scale snaps to the view width (or height when origLandscape
	   	// is true, i.e. origW < origH), then is reduced if the other axis overflows. Example:
	   	// 1920x1080 in a 1000x800 view gives 1000/1920 ≈ 0.52 and height 562, which fits. An image
	   	// that already fits is never shown below 1:1.
	   	if ((origW > viewWidth) || (origH > viewHeight)) {
		   	if ((nw < viewWidth) && (nh < viewHeight)) {
			   	boolean origLandscape = (origW < origH);
			   	if (origLandscape == false) 
	   	    		v[Matrix.MSCALE_X] = v[Matrix.MSCALE_Y] = (float)viewWidth/(float)origW;
	
			   	if (origLandscape == true) 
	   	    		v[Matrix.MSCALE_X] = v[Matrix.MSCALE_Y] = (float)viewHeight/(float)origH;
	   	    	
			   	nw = (int)(v[Matrix.MSCALE_X] * origW);
			   	nh = (int)(v[Matrix.MSCALE_Y] * origH);
			   	if (nw > viewWidth) v[Matrix.MSCALE_X] = v[Matrix.MSCALE_Y] = (float)viewWidth/(float)origW;
			   	if (nh > viewHeight) v[Matrix.MSCALE_X] = v[Matrix.MSCALE_Y] = (float)viewHeight/(float)origH;
		   	}
	   	} else {
	   		if (v[Matrix.MSCALE_X] < 1) v[Matrix.MSCALE_X] = 1;
	   	   	if (v[Matrix.MSCALE_Y] < 1) v[Matrix.MSCALE_Y] = 1;	   			
	   	}
	   	matrix.setValues(v);
		setImageMatrix(matrix);
    }
    
    /**
     * Sends button value 0 at the bitmap pixel under the view's center, or under the scaled
     * image's center on an axis where the image is smaller than the view, then posts message 1025.
     * Needs bitmap to be set; called when a two-finger gesture is recognised.
     */
    public void clickAtCenter() {
    	float [] v = new float[9];
    	matrix.getValues(v);
    	
    	int viewWidth = getWidth();
	   	int viewHeight = getHeight();
	   	
	   	int nw = (int)(bitmap.getWidth() * v[Matrix.MSCALE_X]);
	   	int nh = (int)(bitmap.getHeight() * v[Matrix.MSCALE_Y]);
    	
	   	int ldx = (nw>=viewWidth) ? (int)(viewWidth/2-v[Matrix.MTRANS_X]):(int)(nw/2-v[Matrix.MTRANS_X]);
	   	int ldy = (nh>=viewHeight) ? (int)(viewHeight/2-v[Matrix.MTRANS_Y]):(int)(nh/2-v[Matrix.MTRANS_Y]);
	   	int rx = (int)(ldx/v[Matrix.MSCALE_X]);
	   	int ry = (int)(ldy/v[Matrix.MSCALE_Y]);
	   	viewer.SendMouseEvent(rx, ry, 0);
		viewer.PostMessage(1025,0,0);
    }
    
    /**
     * Visible part of the bitmap in bitmap pixels, cut at the bitmap's right and bottom. Example:
     * scale 2, translation -200,-100, view 800x600, bitmap 1000x700 gives origin 100,50 and size
     * 400x300, so Rect(100,50,500,350).
     */
    public Rect getRemoteScreenRect(){
    	float [] v = new float[9];
    	matrix.getValues(v);
    	
    	int ox =-(int)(v[Matrix.MTRANS_X]/v[Matrix.MSCALE_X]);
    	int oy =-(int)(v[Matrix.MTRANS_Y]/v[Matrix.MSCALE_Y]);
    	int ax = (int)(getMeasuredWidth()/v[Matrix.MSCALE_X]);
    	if ((ax+ox)>bitmap.getWidth())
    		ax = bitmap.getWidth()-ox;
    	int ay = (int)(getMeasuredHeight()/v[Matrix.MSCALE_Y]);
    	if ((ay+oy)>bitmap.getHeight())
    		ay = bitmap.getHeight()-oy;
    	return new Rect(ox,oy,ox+ax,oy+ay);
    }
    /**
     * Fits once after needsFit is cleared, because the view size is only known after layout.
     */
    @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
          super.onLayout(changed, left, top, right, bottom);
          if (isInEditMode())
          	return;
          if (needsFit == false) {
	         fitMatrix(matrix);
	         needsFit = true;
          }
   }
                  
    /**
     * Shifts the image by the size change, then applies the translation clamps of fitMatrix
     * without its scale rules. dx is the absolute width change, so a narrower view still shifts
     * right, while dy keeps its sign; the clamps pull any overshoot back so the edges stay
     * aligned.
     */
    @Override
	public void onSizeChanged (int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w,h,oldw,oldh);
    	int dx = 0, dy = 0;
    	
    	if (w < oldw) {
    		dx = oldw - w;
    	} else {
    	    dx = w - oldw;
    	}
    	dy = h - oldh;
        matrix.postTranslate(dx, dy);
    	setImageMatrix(matrix);
    	
    	float [] v1 = new float[9];
    	matrix.getValues(v1);
    	
    	int viewWidth = getWidth();
    	int viewHeight= getHeight();

        Drawable d = getDrawable();
        // Without a drawable only the shift is applied.
        if (d != null) {	   	
    	   	int	origW = d.getIntrinsicWidth();
    	   	int	origH = d.getIntrinsicHeight();
    		int nw = (int)(origW * v1[Matrix.MSCALE_X]);
    	   	int nh = (int)(origH * v1[Matrix.MSCALE_Y]);

    	   	if (v1[Matrix.MTRANS_X] < viewWidth - nw) 
    	   		v1[Matrix.MTRANS_X] = viewWidth - nw;
    
    	   	if (v1[Matrix.MTRANS_Y] < viewHeight - nh)
    	   		v1[Matrix.MTRANS_Y] = viewHeight - nh;
    
    	   	if (v1[Matrix.MTRANS_X] > 0)
    	   		v1[Matrix.MTRANS_X] = 0;
 
    	   	if (v1[Matrix.MTRANS_Y] > 0)
    	   		v1[Matrix.MTRANS_Y] = 0;
    	   	
    		matrix.setValues(v1);
    		setImageMatrix(matrix);
        }
    }

    /**
     * Each image setter clears needsFit and fits at once, so new content is clamped immediately
     * and again on the next layout.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (isInEditMode())
        	return;
        needsFit = false;
        fitMatrix(matrix);
    }
    
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (isInEditMode())
        	return;
        needsFit = false;
        fitMatrix(matrix);
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (isInEditMode())
        	return;
        needsFit = false;
        fitMatrix(matrix);
    }

    /**
     * Always returns true so this view keeps receiving the gesture. One finger moves through
     * states 1 and 2 (tap detection), 5 (tap-and-hold drag) and 6 (move); a second finger added in
     * state 1 starts state 3, which settles on 7 (scroll) or 8 (zoom).
     */
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouch(View v, MotionEvent events) {
    	int sx, sy, x, y;
    	int pc = events.getPointerCount();
    	int mask = events.getActionMasked();
    	int mouseMode;
    	
	    switch (mask) {
   		case MotionEvent.ACTION_DOWN:		// primary pointer down
   			// First down starts the 1000 ms long-press timer. A down while still in state 1,
   			// before the pending single click has run, is a double tap: state 2, and the pending
   			// click is cancelled. Downs in other states are ignored.
   			if (touchState == 0) {
   				touchState = 1;
   				touchPoints[0].x = events.getX();
   				touchPoints[0].y = events.getY();
                handler.postDelayed(rightClickTask, 1000);
                return true;
   			} else if (touchState == 1) {
   				touchState = 2;
   				touchPoints[0].x = events.getX();
   				touchPoints[0].y = events.getY();
   			} else {
   				return true;
   			}
            handler.removeCallbacksAndMessages(null);
   			break;
   		case MotionEvent.ACTION_UP:		// primary pointer up
   			// Releasing a lone tap swaps the long-press task for a single click delayed 300 ms,
   			// leaving a window in which a new down makes it a double tap. State 2 fires the double
   			// click now, state 5 releases the dragged button, and state 6 releases panel buttons.
   			if (touchState == 1) {
                handler.removeCallbacksAndMessages(null);
                // Waiting for a certain time after a touch-down event to see if there is a double-tap
                handler.postDelayed(singleClickTask, 300);
   			} else if (touchState == 2) {
                handler.post(doubleClickTask);
   			} else if (touchState == 5) {
   				x = viewer.GetMouseX();
    			y = viewer.GetMouseY();
    			viewer.SendMouseEvent(x, y, 0);
   				touchState = 0;
   			} else if (touchState == 6) {
   				releaseButtons();
   				touchState = 0;
   			} 
 			break;
   		case MotionEvent.ACTION_CANCEL:  // primary pointer canceled
   			// A cancelled lone tap only loses its long-press task; other active states return to
   			// 0, releasing the remote button where one may be held.
   			if (touchState == 1) {
                handler.removeCallbacks(rightClickTask);
   			} else if ((touchState == 2) || (touchState == 3)) {
   				touchState = 0;
   			} else if (touchState == 5) {
   				x = viewer.GetMouseX();
    			y = viewer.GetMouseY();
    			viewer.SendMouseEvent(x, y, 0);
   				touchState = 0;
   			} else if (touchState == 6) {
   				releaseButtons();
   				touchState = 0;
   			} else if ((touchState == 7) || (touchState == 8)) {
   				touchState = 0;
   			} 
 			break;        
   		case MotionEvent.ACTION_POINTER_DOWN:	// secondary pointer down
   			// record where the second finger touched the screen
            if (pc == 2) {
            	if (touchState != 1) return true;
            	touchState = 3;
            	touchPoints[2].x = events.getX(1);
            	touchPoints[2].y = events.getY(1);
            	handler.removeCallbacksAndMessages(null);
            }
          	break;
   		case MotionEvent.ACTION_POINTER_UP:		// secondary pointer up
   			// Lifting the second finger ends a two-finger gesture; the primary finger's later up
   			// then finds state 0.
   			if ((touchState == 3) || (touchState == 7) || (touchState == 8))
   				touchState = 0;
           	break;

   		case MotionEvent.ACTION_MOVE:	// primary pointer move
   			// touchPoints[1] and [3] always take the newest positions; the branches below compare
   			// them with the stored points in [0] and [2].
   			touchPoints[1].x = events.getX();
   			touchPoints[1].y = events.getY();
   			if (pc >= 2) {
   				touchPoints[3].x = events.getX(1);
   				touchPoints[3].y = events.getY(1);
   			}
   			if (touchState == 1) {
   	            // 10 px is the slop that separates a tap from a move. In mouseMode 1 the first
   	            // move sends the button held on the mouse panel (1 left, 4 right, else 0) at the
   	            // remote pointer before switching to state 6.
   	            if ((Math.abs(touchPoints[1].x - touchPoints[0].x)>10) ||
	            	(Math.abs(touchPoints[1].y - touchPoints[0].y)>10)) {   		
	   	   			mouseMode = activity.mouseMode;
	 	           	if (mouseMode == 1) {
	 	           		x = viewer.GetMouseX();
	 	           		y = viewer.GetMouseY();
	 	           		if (activity.mousePanel.leftDown) {
			   				viewer.SendMouseEvent(x, y, 1);
	 	           		} else if (activity.mousePanel.rightDown) {
			   				viewer.SendMouseEvent(x, y, 4);
	 	           		} else
			   				viewer.SendMouseEvent(x, y, 0);
			   		}
   	           		viewer.PostMessage(1025,0,0);
	   				touchState =6;
	   				handler.removeCallbacksAndMessages(null);
   	            }
   			} else if (touchState == 2) {
   	            // Tap-and-hold then move: sends button value 1 where the second tap landed
   	            // (mouseMode 0) or at the remote pointer, then drags in state 5. The press is
   	            // skipped outside the cursor bounds, yet state 5 is entered either way.
   	            if ((Math.abs(touchPoints[1].x - touchPoints[0].x)>10) ||
   	            	(Math.abs(touchPoints[1].y - touchPoints[0].y)>10)) {     				   	
	   				mouseMode = activity.mouseMode;
	 	           	if (mouseMode == 0) {
	   					matrix.getValues(matrixValues);
	   					sx = (int)((touchPoints[0].x - matrixValues[Matrix.MTRANS_X])/matrixValues[Matrix.MSCALE_X]);
	   					sy = (int)((touchPoints[0].y - matrixValues[Matrix.MTRANS_Y])/matrixValues[Matrix.MSCALE_Y]);
	     	           	if ((sx>=0) && (sx<=viewer.cursorX) && (sy>=0) && (sy<=viewer.cursorY)) {
			   				viewer.SendMouseEvent(sx, sy, 1);
		 	           		viewer.PostMessage(1025,0,0);
	     	           	}
	  				} else {
	 	           		x = viewer.GetMouseX();
	 	           		y = viewer.GetMouseY();
	     	           	if ((x>=0) && (x<=viewer.cursorX) && (y>=0) && (y<=viewer.cursorY)) {
			   				viewer.SendMouseEvent(x, y, 1);
		 	           		viewer.PostMessage(1025,0,0);
	     	           	}
		  		   	}
	   				touchState = 5;
   	            }
   			} else if (touchState == 3) {
   				// Decide between pinch zoom and two-finger scroll
   				float startDist = distance(touchPoints[0], touchPoints[2]);
   				if (Math.abs(distance(touchPoints[1], touchPoints[3]) - startDist) > 10) {
   					clickAtCenter();
   					touchState = 8;
   				} else {
   					PointF startMid = midpoint(touchPoints[0], touchPoints[2]);
   					if (Math.abs(midpoint(touchPoints[1], touchPoints[3]).y - startMid.y) > 10) {
   						clickAtCenter();
   						touchState = 7;
   					}
   				}
   			} else if (touchState == 5) {
   				// Relative drag: the finger delta times mouseSpeed is divided by the zoom, so at
   				// scale 2 and speed 1 a 20 px move shifts the pointer 10 remote pixels.
   				float dx = touchPoints[1].x - touchPoints[0].x;
   				float dy = touchPoints[1].y - touchPoints[0].y;
   				matrix.getValues(matrixValues);
   				x = (int)(viewer.GetMouseX() + mouseSpeed*dx/matrixValues[Matrix.MSCALE_X]);
   				y = (int)(viewer.GetMouseY() + mouseSpeed*dy/matrixValues[Matrix.MSCALE_Y]);
   				viewer.SendMouseEvent(x, y, 1);
   				touchPoints[0].set(touchPoints[1]);
      		} else if (touchState == 6) {
    			// In any mouseMode other than 0 the finger drives the remote pointer like a
    			// touchpad; in mode 0 it pans the image.
    			mouseMode = activity.mouseMode;
    	    	if (mouseMode != 0) {
    	    		matrix.getValues(matrixValues);
    	    		float dx = touchPoints[1].x - touchPoints[0].x;
     				float dy = touchPoints[1].y - touchPoints[0].y;
    		    	if (activity.mousePanel.leftDown) {
    		    		x = (int)(viewer.GetMouseX() + mouseSpeed*dx/matrixValues[Matrix.MSCALE_X]);
       		   			y = (int)(viewer.GetMouseY() + mouseSpeed*dy/matrixValues[Matrix.MSCALE_Y]);
       		   			viewer.SendMouseEvent(x, y, 1);
       		   			touchPoints[0].set(touchPoints[1]);
    		            viewer.PostMessage(1025,0,0);
    		    	} else if (activity.mousePanel.rightDown) {
    		    		x = (int)(viewer.GetMouseX() + mouseSpeed*dx/matrixValues[Matrix.MSCALE_X]);
       		   			y = (int)(viewer.GetMouseY() + mouseSpeed*dy/matrixValues[Matrix.MSCALE_Y]);
       		   			viewer.SendMouseEvent(x, y, 4);
       		   			touchPoints[0].set(touchPoints[1]);
       		            viewer.PostMessage(1025,0,0);
    		    	} else if (activity.mousePanel.wheelDown) {
    		    		// One scroll step per 10*wheelSpeed*scale px of vertical travel, e.g. 10
    		    		// px at wheelSpeed 1 and scale 1. The base point advances only when a step
    		    		// is sent, so slow drags add up; a downward drag calls SendScrollUp.
    		    		if (Math.abs(dy) > 10*wheelSpeed*matrixValues[Matrix.MSCALE_Y]) {
    		    			if (dy> 0) {
   	  		   					viewer.SendScrollUp(viewer.GetMouseX(), viewer.GetMouseY());
    		    			} else {
       		    				viewer.SendScrollDown(viewer.GetMouseX(), viewer.GetMouseY());
    		    			}
       		   				touchPoints[0].set(touchPoints[1]);
    		    		}
     		    	} else {
    		   			// Plain pointer move: the position is sent only inside the bitmap. Its
    		   			// view position sx1,sy1 is then checked against a central box of half-size
    		   			// min(width,height)/5, e.g. 380..620 by 180..420 in a 1000x600 view.
    		   			matrix.getValues(matrixValues);
     		   			
      		   			x = (int)(viewer.GetMouseX() + (mouseSpeed*dx)/matrixValues[Matrix.MSCALE_X]);
      		   			y = (int)(viewer.GetMouseY() + (mouseSpeed*dy)/matrixValues[Matrix.MSCALE_Y]);
       		   			
       		   			if ((x>=0 && x<bitmap.getWidth()) && (y>=0 && y<bitmap.getHeight()))
       		   				viewer.SendMouseEvent(x, y, 0);

       		   			int sx1 = (int)((float)x*matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X]);
       		   			int sy1 = (int)((float)y*matrixValues[Matrix.MSCALE_Y] + matrixValues[Matrix.MTRANS_Y]);
       		   			int hs = Math.min(getWidth()/5, getHeight()/5);
       		   			Rect rect = new Rect(getWidth()/2-hs,getHeight()/2-hs,getWidth()/2+hs,getHeight()/2+hs);
       		   			// When the pointer leaves the box in its direction of travel, the image
       		   			// pans by mouseSpeed times the delta, limited to what is left: with x
       		   			// translation -50 and a left step of -80, tx becomes -50 and the image
       		   			// stops at its left edge.
       		   			if ((dx<0) && (sx1<rect.left)){
       		   				float tx=mouseSpeed*dx;
       		   				if (tx-matrixValues[Matrix.MTRANS_X]<0)
       		   					tx = matrixValues[Matrix.MTRANS_X];
       	   		    		matrix.postTranslate(-tx, 0);
       		   			}
       		   			// The right and bottom limits keep translation plus view size within the
       		   			// scaled bitmap size.
       		   			if ((dx>0) && (sx1>rect.right)) {
       		   				float tx=mouseSpeed*dx;
       		   				if (matrixValues[Matrix.MTRANS_X]+tx+this.getWidth()>bitmap.getWidth()*matrixValues[Matrix.MSCALE_X])
       		   					tx = bitmap.getWidth()*matrixValues[Matrix.MSCALE_X]-(matrixValues[Matrix.MTRANS_X]+this.getWidth());
       	   		    		matrix.postTranslate(-tx, 0);
       		   			}
       		   			if ((dy<0) && (sy1<rect.top)) {
       		   				float ty=mouseSpeed*dy;
       		   				if (ty-matrixValues[Matrix.MTRANS_Y]<0)
       		   					ty = matrixValues[Matrix.MTRANS_Y];
       	   		    		matrix.postTranslate(0, -ty);
       		   			}
       		   			if ((dy>0) && (sy1>rect.bottom)) {
       		   				float ty=mouseSpeed*dy;
       		   				if (matrixValues[Matrix.MTRANS_Y]+ty+this.getHeight()>bitmap.getHeight()*matrixValues[Matrix.MSCALE_Y])
       		   					ty = bitmap.getHeight()*matrixValues[Matrix.MSCALE_Y]-(matrixValues[Matrix.MTRANS_Y]+this.getHeight());
      	   		    		matrix.postTranslate(0, -ty);
      		   			}
      					fitMatrix(matrix);
       		   			touchPoints[0].set(touchPoints[1]);
       		            viewer.PostMessage(1025,0,0);
     				}
    			} else { 
		   			// mouseMode 0: the image follows the finger and fitMatrix stops it at the
		   			// edges.
		   			float dx = (touchPoints[1].x - touchPoints[0].x);
		   			float dy = (touchPoints[1].y - touchPoints[0].y);
		  			matrix.postTranslate(dx,dy);
		  			fitMatrix(matrix);
		  			touchPoints[0].set(touchPoints[1]);
	            }
   			} else if (touchState == 7) {
   				float [] mv = new float[9];
   				matrix.getValues(mv);
   				PointF mpt1 = midpoint(touchPoints[0], touchPoints[2]);
   				PointF mpt2 = midpoint(touchPoints[1], touchPoints[3]);
   				// Uses the same step threshold as wheel drags, measured on the two fingers'
   				// midpoint; both base points advance only when a step is sent.
   				if (Math.abs(mpt2.y - mpt1.y) > 10*wheelSpeed*mv[Matrix.MSCALE_Y]) {
	   				if (mpt2.y - mpt1.y > 0) {
   						viewer.SendScrollUp(viewer.GetMouseX(), viewer.GetMouseY());
   					} else {
   						viewer.SendScrollDown(viewer.GetMouseX(), viewer.GetMouseY());
   					}
	   				touchPoints[0].set(touchPoints[1]);
	   				touchPoints[2].set(touchPoints[3]);
   				}
   			} else if (touchState == 8) {
   				// Calculate the distance between 2 fingers   
   				float spacing = distance(touchPoints[0], touchPoints[2]);
   				float newDist = distance(touchPoints[1], touchPoints[3]);
   				float scale = newDist/spacing;
   				savedMatrix.set(matrix);
   				PointF pt = midpoint(touchPoints[2], touchPoints[3]);
   				matrix.postScale(scale, scale, pt.x, pt.y);
  				fitMatrix(matrix);
  				touchPoints[0].set(touchPoints[1]);
   				touchPoints[2].set(touchPoints[3]);
    		}
   			break;
	    default:
	    	break;
	 }
     return true;  // indicate event was handled
    }

	/**
	 * Quadratic mapping: progress 0 gives 0.3, 50 gives 0.75 + 0.05 + 0.3 = 1.1, and 100 gives
	 * 3.4.
	 */
	public void setMouseSpeed(int progress) {
		mouseSpeed = 0.0003f * progress * progress + progress * 0.001f + 0.3f;
	}

	/**
	 * Linear mapping: progress 0 gives 0.5, 50 gives 1.0, and 100 gives 1.5.
	 */
	public void setWheelSpeed(int progress) {
		wheelSpeed = progress / 100.0f + 0.5f;
	}
	
	/**
	 * Binds the activity and its library viewer, then computes both speeds from the library's
	 * stored values with the same formulas as the setters.
	 */
	public void setActivity(Activity_Remote activity) {
		this.activity = activity;
		ZOOKLIB zookLib = activity.zookLib;
		viewer = zookLib.viewer;
		float speed = zookLib.mouseSpeed;
		mouseSpeed = 0.0003f * speed * speed + speed * 0.001f + 0.3f;
		wheelSpeed = zookLib.wheelSpeed / 100.0f + 0.5f;
	}

}
