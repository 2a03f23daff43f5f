package com.prisaren.photoeffect.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A square sticker laid over the photo. The parent FrameLayout centres it at first; dragging it
 * moves it with setX/setY, and the turn-and-scale control sets its rotation and its width and
 * height, which are what BitmapProcess reads (getX, getY, getRotation, getHeight and the drawing
 * cache) when it draws the sticker into the saved picture.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * Start size of the square in dp; CONTROL_DP is the diameter of each corner control.
     */
    private static final int SIZE_DP = 120;
    private static final int CONTROL_DP = 24;

    private View borderView;
    private View deleteView;
    private View scaleView;
    private Sendata sendata;
    private boolean isEdit = false;

    private int controlSize;
    private int minSize;
    private float lastRawX, lastRawY;

    // Values taken when a drag on the turn-and-scale control starts.
    private float centerX, centerY;
    private double startAngle, startDistance;
    private float startRotation;
    private int startSize;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        controlSize = (int) (CONTROL_DP * density);
        // Smallest side the scale control allows: two controls plus 8 dp, so the corner circles
        // never meet. At density 2 that is 48 + 48 + 16 = 112 px.
        minSize = controlSize * 2 + (int) (8 * density);
        int size = (int) (SIZE_DP * density);
        // Gravity CENTER makes the parent centre the sticker and keeps that centre fixed when the
        // size changes.
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        // The border is added before the controls so they draw over it.
        borderView = new BorderView(context);
        addView(borderView, contentParams());

        deleteView = new View(context);
        deleteView.setBackground(circle(Color.parseColor("#e53935")));
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is null once the sticker is removed, so a later click does nothing.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(StickerView.this);
                }
            }
        });
        addView(deleteView, new FrameLayout.LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.LEFT));

        scaleView = new View(context);
        scaleView.setBackground(circle(Color.parseColor("#1e88e5")));
        scaleView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onScaleTouch(event);
            }
        });
        addView(scaleView, new FrameLayout.LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /**
     * Adds the sticker's content below the border and the controls, inset by half a control so
     * that the controls sit on its corners.
     */
    protected void setMainView(View mainView) {
        // Index 0 puts the content first in the child order, so the border and controls draw above
        // it.
        addView(mainView, 0, contentParams());
    }

    private FrameLayout.LayoutParams contentParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half a control in from each side, so each circle straddles a corner of the content.
        int margin = controlSize / 2;
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public void setSendData(Sendata sendata) {
        this.sendata = sendata;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * The editor passes true to show the border and controls (the touched sticker) and false to
     * hide them (the others, and every sticker before saving). Hidden controls are GONE, so they
     * do not draw into the drawing cache.
     */
    public void setControlItemsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        borderView.setVisibility(visibility);
        deleteView.setVisibility(visibility);
        scaleView.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, because setX/setY move this view and coordinates local to it
        // would shift with every step.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                // Reports this sticker as the touched one to the editor.
                if (sendata != null) {
                    sendata.sendData(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
        }
        // Returning true claims the gesture, so the MOVE events keep coming here.
        return true;
    }

    /**
     * Turns the sticker by the change of the finger's angle around the sticker's centre and scales
     * it by the change of the finger's distance from that centre. The layout gravity is CENTER, so
     * a new size keeps the centre where it is.
     */
    private boolean onScaleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] location = new int[2];
                ((View) getParent()).getLocationOnScreen(location);
                // Centre in screen coordinates, matching getRawX/getRawY. Rotation turns about the
                // centre, so it does not move the centre.
                centerX = location[0] + getX() + getWidth() / 2f;
                centerY = location[1] + getY() + getHeight() / 2f;
                startAngle = angle(event);
                startDistance = distance(event);
                startRotation = getRotation();
                startSize = getLayoutParams().width;
                break;
            case MotionEvent.ACTION_MOVE:
                // Rotation is relative to the drag start, so the sticker does not jump to the
                // finger's absolute angle. atan2 wraps at 180 degrees; crossing it changes the sum
                // by 360, which is the same turn.
                setRotation((float) (startRotation + angle(event) - startAngle));
                // A finger that started exactly on the centre gives a distance of 0; scaling is
                // skipped then to avoid dividing by zero.
                if (startDistance > 0) {
                    // Example: a 240 px sticker with the finger starting 100 px from the centre
                    // becomes 360 px when the finger reaches 150 px.
                    int size = (int) (startSize * distance(event) / startDistance);
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // Height copies width so the sticker stays square, and never drops below
                    // minSize.
                    params.width = Math.max(minSize, size);
                    params.height = params.width;
                    setLayoutParams(params);
                }
                break;
        }
        return true;
    }

    private double angle(MotionEvent event) {
        // Screen y points down, so a positive angle turns clockwise, the same way setRotation
        // turns.
        return Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
    }

    private double distance(MotionEvent event) {
        return Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
    }

    public interface Sendata {
        void sendData(StickerView stickerView);
    }

    /**
     * Outline drawn around the content while the sticker is selected.
     */
    private static class BorderView extends View {
        private Paint paint = new Paint();

        BorderView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#ffcc00"));
            paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Inset by half the stroke so the whole line lies inside the view and is not clipped.
            float half = paint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
