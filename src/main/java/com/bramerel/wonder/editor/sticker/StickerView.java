/*
 * Draws one bitmap through a Matrix that holds its whole placement, and edits that matrix from
 * touch. setWaterMark or onSizeChanged sets the first placement. onTouchEvent picks a mode on
 * ACTION_DOWN from where the finger lands and applies each move to the matrix until ACTION_UP.
 * onDraw draws the bitmap and, when focused, its outline and two controls at the mapped corners.
 * The focused flag is driven through setFocusable, so it changes both what is drawn and which
 * touches are handled.
 */
package com.bramerel.wonder.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.wonder.editor.R;

/**
 * A bitmap sticker that fills its parent layout. Dragging the bitmap moves it, the bottom-right
 * handle scales and rotates it about its centre, and the top-left control deletes it. The border
 * and both controls are shown, and react, only while the sticker is focused. New stickers start
 * focused.
 */
public class StickerView extends View {

    /**
     * What the current gesture does; set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;
    private static final int MODE_DELETE = 3;

    private Bitmap waterMark;
    private Bitmap deleteIcon;
    private Bitmap resizeIcon;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean focused;
    private int mode = MODE_NONE;
    /**
     * Pointer position, and the pointer's distance and angle from the bitmap's centre, at the
     * previous event, so each move applies only the change since then.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private OnStickerDeleteListener onStickerDeleteListener;

    public interface OnStickerDeleteListener {
        void onStickerDelete(StickerView sticker);
    }

    public StickerView(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        setFocusable(true);
    }

    /**
     * Shows the bitmap centred in the view, scaled to fit half of it. Before the view has a size
     * the bitmap is placed in onSizeChanged.
     */
    public void setWaterMark(Bitmap bitmap) {
        waterMark = bitmap;
        if (getWidth() > 0 && getHeight() > 0) {
            placeWaterMark(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        onStickerDeleteListener = listener;
    }

    /**
     * True shows the border and the controls, false hides them (done before a collage is saved).
     */
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // The constructor's setFocusable(true) also runs this override, which is how new stickers
        // start focused.
        focused = focusable;
        invalidate();
    }

    /**
     * The bitmap's current bounds in this view's coordinates.
     */
    public RectF getContentRect() {
        RectF rect = new RectF(0, 0, waterMark.getWidth(), waterMark.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void placeWaterMark(int width, int height) {
        // Example: a 1000x800 view and a 200x100 bitmap give scale min(2.5, 4) = 2.5, a 500x250
        // result, and an offset of (250, 275).
        float scale = Math.min(width / 2f / waterMark.getWidth(), height / 2f / waterMark.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - waterMark.getWidth() * scale) / 2,
                (height - waterMark.getHeight() * scale) / 2);
    }

    // Corners of the bitmap after the matrix: top-left, top-right, bottom-right, bottom-left.
    private float[] getCorners() {
        float[] points = {0, 0, waterMark.getWidth(), 0, waterMark.getWidth(), waterMark.getHeight(),
                0, waterMark.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private static boolean isOnIcon(float x, float y, float iconX, float iconY, Bitmap icon) {
        // A hit lies within half the icon's width of the icon's centre, which sits on a corner.
        return Math.hypot(x - iconX, y - iconY) <= icon.getWidth() / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout places the bitmap, so later size changes keep whatever the user
        // has done to it.
        if (waterMark != null && oldw == 0 && oldh == 0) {
            placeWaterMark(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waterMark == null) {
            return;
        }
        canvas.drawBitmap(waterMark, matrix, paint);
        if (focused) {
            float[] p = getCorners();
            // Joins each corner to the next, with the modulo closing bottom-left back to top-left,
            // so the outline follows any rotation.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            canvas.drawBitmap(deleteIcon, p[0] - deleteIcon.getWidth() / 2f, p[1] - deleteIcon.getHeight() / 2f, paint);
            canvas.drawBitmap(resizeIcon, p[4] - resizeIcon.getWidth() / 2f, p[5] - resizeIcon.getHeight() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (waterMark == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Box around the bitmap after the matrix; even when the bitmap is rotated, this box has
        // the same centre as the bitmap, so scaling and rotation pivot there.
        RectF content = getContentRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = getCorners();
                // The controls are tested before the bitmap's bounds, so where they overlap it
                // they win over dragging.
                if (focused && isOnIcon(x, y, p[0], p[1], deleteIcon)) {
                    mode = MODE_DELETE;
                } else if (focused && isOnIcon(x, y, p[4], p[5], resizeIcon)) {
                    mode = MODE_RESIZE;
                    lastDistance = (float) Math.hypot(x - content.centerX(), y - content.centerY());
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - content.centerY(), x - content.centerX()));
                } else if (content.contains(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    mode = MODE_NONE;
                    // Refusing the down event means no further events of this gesture come here,
                    // so the touch can reach the views beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_RESIZE) {
                    // The handle's distance from the centre sets the scale, its angle the rotation.
                    float distance = (float) Math.hypot(x - content.centerX(), y - content.centerY());
                    float angle = (float) Math.toDegrees(Math.atan2(y - content.centerY(), x - content.centerX()));
                    // Closer to the centre than one icon width, the scale is not updated, which
                    // keeps the sticker from collapsing, though rotation still follows. Example:
                    // moving from 100 px at 0 degrees to 150 px at 30 degrees scales by 1.5 and
                    // rotates 30 degrees.
                    if (distance > resizeIcon.getWidth()) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance,
                                content.centerX(), content.centerY());
                        lastDistance = distance;
                    }
                    matrix.postRotate(angle - lastAngle, content.centerX(), content.centerY());
                    lastAngle = angle;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_DELETE) {
                    mode = MODE_NONE;
                    ((ViewGroup) getParent()).removeView(this);
                    if (onStickerDeleteListener != null) {
                        onStickerDeleteListener.onStickerDelete(this);
                    }
                    return true;
                }
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Recorded after every handled event, the down event included, so the first move's delta
        // is measured from where the finger landed.
        lastX = x;
        lastY = y;
        return true;
    }
}
