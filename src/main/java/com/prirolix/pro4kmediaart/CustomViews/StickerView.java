/*
 * Wraps a subclass-supplied main view in a square frame with a border and four corner icons, and
 * lets the user drag, resize and rotate it by touch. init runs from every constructor, builds the
 * children and wires one touch listener to both the frame and the bottom-right handle; that
 * listener chooses its branch by the view tags set in init. Dragging the frame moves it by raw
 * pointer deltas, while dragging the handle changes the layout size and sets rotation from the
 * finger's angle around a centre fixed at press time. The bottom-left icon calls the subclass's
 * setTextOpacity.
 */
package com.prirolix.pro4kmediaart.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirolix.pro4kmediaart.R;

public abstract class StickerView extends FrameLayout {
    public static final String TAG = "com.stickerView";
     /**
      * Set only by the one-argument constructor; the other constructors leave it null.
      */
     Context ctx;
    private ImageView iv_border;
    public ImageView iv_edittext;
    private ImageView iv_scale;
    private ImageView iv_delete;
    Context context;
    private ImageView iv_opacity;
    Boolean aBoolean = false;
    /**
     * Starting width and height of the whole frame, converted to pixels in init.
     */
    private static final int SELF_SIZE_DP = 100;
    /**
     * Side of each corner icon; half of it becomes the inset of the main view and border, so each
     * icon straddles a corner of the content.
     */
    private static final int BUTTON_SIZE_DP = 30;

    /**
     * Gesture state written by the touch listener; -1 means nothing recorded since construction.
     */
    private float this_orgX = -1, this_orgY = -1;
    private float scale_orgX = -1, scale_orgY = -1;
    private double scale_orgWidth = -1, scale_orgHeight = -1;
    private float rotate_orgX = -1, rotate_orgY = -1;
    private float rotate_newX = -1, rotate_newY = -1;
    /**
     * Raw screen position of the previous drag event, so each ACTION_MOVE applies only the
     * movement since the last one.
     */
    private float move_orgX = -1, move_orgY = -1;
    /**
     * Sticker centre in raw screen coordinates, computed once per press on the scale handle and
     * reused for every move of that gesture.
     */
    private double centerX, centerY;

    public StickerView(Context context) {
        super(context);
        // getMainView() is reached from init here, inside the superclass constructor, so a
        // subclass must be able to return its view before its own field initializers have run.
        init(context);
        ctx = context;
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isFlip() {
        // Only an exact rotationY of -180 counts as flipped; 180 or any other value returns false.
        return getMainView().getRotationY() == -180;
    }

    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so at densityDpi 480 the factor is 3 and 100 dp gives 300
        // px; the int cast truncates, so 30 dp at 420 dpi (78.75) gives 78.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    private void init(final Context context) {
        try {
            iv_border = new ImageView(context);
            iv_border.setImageResource(R.drawable.bordertext);
            iv_edittext = new ImageView(context);
            iv_scale = new ImageView(context);
            iv_delete = new ImageView(context);
            iv_opacity = new ImageView(context);

            iv_edittext.setImageResource(R.drawable.edit);
            iv_scale.setImageResource(R.drawable.ic_resize_shape);
            iv_delete.setImageResource(R.drawable.ic_delete_shape);
            iv_opacity.setImageResource(R.drawable.ic_opacity_shape);
            // The touch listener matches on these tag strings ("DraggableViewGroup" and
            // "iv_scale"); renaming them here without changing the listener stops dragging or
            // resizing.
            setTag("DraggableViewGroup");
            iv_border.setTag("iv_border");
            iv_scale.setTag("iv_scale");
            iv_delete.setTag("iv_delete");
            iv_opacity.setTag("iv_opacity");
            iv_edittext.setTag("editext");
            LayoutParams lyt_parent = new LayoutParams(convertDpToPixel(SELF_SIZE_DP, getContext()), convertDpToPixel(SELF_SIZE_DP, getContext()));
            lyt_parent.gravity = Gravity.CENTER;
            // At 480 dpi the 30 dp button is 90 px, so the margin is 45 px on every side of the
            // main view and border.
            int margin = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;

            LayoutParams lyt_child = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            lyt_child.setMargins(margin, margin, margin, margin);

            LayoutParams lyt_border = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            lyt_border.setMargins(margin, margin, margin, margin);
            LayoutParams lyt_scale = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
            lyt_scale.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            LayoutParams lyt_edittext = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
            lyt_edittext.gravity = Gravity.TOP | Gravity.LEFT;
            LayoutParams lyt_delete = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
            lyt_delete.gravity = Gravity.TOP | Gravity.RIGHT;
            LayoutParams lyt_opacity = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
            lyt_opacity.gravity = Gravity.BOTTOM | Gravity.LEFT;
            setLayoutParams(lyt_parent);
            // Children draw in the order added, so the border sits over the main view and the
            // icons over both, with the edit icon topmost.
            addView(getMainView(), lyt_child);
            addView(iv_border, lyt_border);
            addView(iv_scale, lyt_scale);
            addView(iv_delete, lyt_delete);
            addView(iv_opacity, lyt_opacity);
            addView(iv_edittext, lyt_edittext);

            // Only the frame and the scale handle get this listener; the other three icons react
            // to clicks instead.
            this.setOnTouchListener(mTouchListener);
            iv_scale.setOnTouchListener(mTouchListener);

            iv_edittext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A sticker already detached from its parent ignores the tap.
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(StickerView.this);
                        // layoutOpacity and navigationMenu are static views on StickerTextView and
                        // must be assigned before this icon is tapped.
                        StickerTextView.layoutOpacity.setVisibility(View.GONE);
                        StickerTextView.navigationMenu.setVisibility(View.VISIBLE);
                    }
                }
            });

            iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same steps as the edit icon: remove this sticker, hide the opacity panel and
                    // show the navigation menu.
                    if (getParent() != null){
                        ((ViewGroup) getParent()).removeView(StickerView.this);
                        StickerTextView.layoutOpacity.setVisibility(View.GONE);
                        StickerTextView.navigationMenu.setVisibility(View.VISIBLE);
                    }
                }
            });
        
            iv_opacity.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTextOpacity();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Runs on every tap of the bottom-left opacity icon; the subclass decides what changes.
     */
    abstract void setTextOpacity();



    /*
        ============================================================================================
        Set logic and animation to parent & child stickerViews
        ============================================================================================
     */

    protected void onScaling(boolean scaleUp){

    }

    /**
     * Hook run after every ACTION_MOVE on the scale handle, once the new rotation is set; empty
     * here so subclasses can override it.
     */
    protected void onRotating(){

    }

    /*
        ============================================================================================
        Calculate the distance between two points
        ============================================================================================
     */
    private double getLength(double x1, double y1, double x2, double y2) {
        // Straight-line distance, e.g. (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
    }

    /*
        ============================================================================================
        Calculate the coordinates of point in parent's coordinate system from a point of child's
        coordinate system.
        ============================================================================================
     */
    private float[] getRelativePos(float absX, float absY) {
        // Subtracts the parent's own x and y offset, e.g. an absolute x of 100 inside a parent at
        // x 40 gives 60.
        float[] pos = new float[2];
        pos[0] = absX - ((View) getParent()).getX();
        pos[1] = absY - ((View) getParent()).getY();
        return pos;
    }


    public void setControlItemsHidden() {
        // INVISIBLE keeps each icon's layout space, so the frame size and the 15 dp inset of the
        // main view stay unchanged while the controls are hidden.
        iv_border.setVisibility(INVISIBLE);
        iv_scale.setVisibility(INVISIBLE);
        iv_delete.setVisibility(INVISIBLE);
        iv_edittext.setVisibility(INVISIBLE);
        iv_opacity.setVisibility(INVISIBLE);

    }

    public void setControlItemsVisible() {
        iv_border.setVisibility(VISIBLE);
        iv_scale.setVisibility(VISIBLE);
        iv_delete.setVisibility(VISIBLE);
        iv_edittext.setVisibility(VISIBLE);
        iv_opacity.setVisibility(VISIBLE);
    }

    protected abstract View getMainView();

    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every event on the frame or handle, including ACTION_UP, shows the controls again.
            setControlItemsVisible();
            if (v.getTag().equals("DraggableViewGroup")) {
                // ACTION_UP and other actions match no case and only reach the final return true.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //get the original coordinate at the beginning of dragging
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        // Runs any click listener set on this sticker on every press, before any
                        // movement.
                        performClick();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float newX = event.getRawX();
                        float newY = event.getRawY();

                        // Raw deltas are added straight to getX/getY, which are in parent
                        // coordinates; for example a finger moving from 100 to 112 shifts the
                        // sticker 12 px right.
                        float dX = newX - move_orgX;
                        float dY = newY - move_orgY;
                        setX(getX() + dX);
                        setY(getY() + dY);

                        // Without this update each move would re-add the whole distance since the
                        // press and the sticker would run ahead of the finger.
                        move_orgX = newX;
                        move_orgY = newY;

                        break;
                }
            } else if (v.getTag().equals("iv_scale")) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        this_orgX = getX();
                        this_orgY = getY();

                        scale_orgX = event.getRawX();
                        scale_orgY = event.getRawY();

                        scale_orgWidth = getLayoutParams().width;
                        scale_orgHeight = getLayoutParams().height;

                        rotate_orgX = event.getRawX();
                        rotate_orgY = event.getRawY();

                        // Get the center coordinates of the ChildView.
                        centerX = getX() + ((View) getParent()).getX() + getWidth() / 2.0F;
                        int statusbarHeight = 0;
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusbarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        // Raw Y includes the status bar, so its height is added, looked up through
                        // the platform dimen "status_bar_height" and left at 0 if that resource is
                        // missing.
                        centerY = getY() + ((View) getParent()).getY() + statusbarHeight + getHeight() / 2.0F;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        rotate_newX = event.getRawX();
                        rotate_newY = event.getRawY();

                        // Degrees between the finger's step since the last event and the line from
                        // the centre to the previous point; near 0 or 180 means the finger moves
                        // outward or inward along that line. With the centre at (0,0), the
                        // previous point at (100,100) and the finger at (110,110), both angles are
                        // 45° and the difference is 0.
                        double angle_diff = Math.abs(Math.atan2(event.getRawY() - scale_orgY, event.getRawX() - scale_orgX) - Math.atan2(scale_orgY - centerY, scale_orgX - centerX)) * 180 / Math.PI;
                        double length1 = getLength(centerX, centerY, scale_orgX, scale_orgY);
                        double length2 = getLength(centerX, centerY, event.getRawX(), event.getRawY());

                        // Grows only when the finger ends farther from the centre than the
                        // previous point and moved within 25° of the radial line; sideways motion
                        // only rotates.
                        if (length2 > length1 && (angle_diff < 25 || Math.abs(angle_diff - 180) < 25)) {
                            // Enlarge
                            double size = Math.max(Math.abs(event.getRawX() - scale_orgX), Math.abs(event.getRawY() - scale_orgY));
                            size = Math.round(size);
                            // The larger of |dx| and |dy| is added to both sides, e.g. a step of
                            // (+6,+4) turns 300x300 into 306x306.
                            getLayoutParams().width += size;
                            getLayoutParams().height += size;

                            // Only the enlarge branch calls onScaling; the shrink branch below
                            // calls no hook.
                            onScaling(true);

                        } else if (length2 < length1 && (angle_diff < 25 || Math.abs(angle_diff - 180) < 25) && (getLayoutParams().width > 200 && getLayoutParams().height > 200)) {
                            // Shrink
                            double size = Math.max(Math.abs(event.getRawX() - scale_orgX), Math.abs(event.getRawY() - scale_orgY));
                            size = Math.round(size);
                            // Shrinking runs only while both sides exceed 200 px, and one step may
                            // pass below that, e.g. 204 minus 10 gives 194, after which further
                            // shrinking stops.
                            getLayoutParams().width -= size;
                            getLayoutParams().height -= size;
                        }

                        //Rotation
                        double a = Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX);
                        float angle = (float) (a * 180 / Math.PI);
                        // The handle sits at the bottom-right, which atan2 puts at 45° because
                        // screen y grows downward, so subtracting 45 gives rotation 0 when the
                        // finger is on that diagonal.
                        setRotation(angle - 45);

                        onRotating();

                        rotate_orgX = rotate_newX;
                        rotate_orgY = rotate_newY;
                        // The previous point moves on with every event, so each resize step uses
                        // only the latest movement.
                        scale_orgX = event.getRawX();
                        scale_orgY = event.getRawY();

                        postInvalidate();
                        // The width and height were changed on the existing LayoutParams object,
                        // so a new layout pass is needed for the size to take effect.
                        requestLayout();
                        break;
                }

            }
            // Consuming every event, ACTION_DOWN included, keeps the later ACTION_MOVE events of
            // the gesture coming to this listener.
            return true;
        }
    };
}
