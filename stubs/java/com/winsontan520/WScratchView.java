/* Stand-in replacement for the WScratchView library: a grey layer that a finger scratches away, written from the app's callers. */
package com.winsontan520;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Covers what lies under it with a solid grey layer, kept in an offscreen bitmap. Dragging a finger
 * clears the layer along its path.
 */
public class WScratchView extends View {

    private static final int COVER_COLOR = 0xFFC0C0C0;
    private static final int STROKE_WIDTH_DP = 30;

    private final Paint mClearPaint;
    private Bitmap mLayer;
    private Canvas mLayerCanvas;
    private ScratchChangedListener mListener;
    private boolean mNoDraw;
    private boolean mMoved;
    private float mLastX;
    private float mLastY;

    public WScratchView(Context context) {
        this(context, null);
    }

    public WScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mClearPaint.setStyle(Paint.Style.STROKE);
        mClearPaint.setStrokeCap(Paint.Cap.ROUND);
        mClearPaint.setStrokeJoin(Paint.Join.ROUND);
        mClearPaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    public void setOnScratchChangedListener(ScratchChangedListener listener) {
        mListener = listener;
    }

    /** True stops drawing the layer, false draws it again. */
    public void setNoDraw(boolean noDraw) {
        mNoDraw = noDraw;
        invalidate();
    }

    // A new size gets a new, whole layer.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mLayerCanvas = new Canvas(mLayer);
            mLayerCanvas.drawColor(COVER_COLOR);
        } else {
            mLayer = null;
            mLayerCanvas = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mNoDraw && mLayer != null) {
            canvas.drawBitmap(mLayer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (x == mLastX && y == mLastY) {
                    return true;
                }
                mMoved = true;
                if (mLayerCanvas != null) {
                    mLayerCanvas.drawLine(mLastX, mLastY, x, y, mClearPaint);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved && mListener != null) {
                    mListener.OnScratchChanged();
                }
                break;
            default: // a cancelled stroke is not reported; the next DOWN starts over
                return true;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }
}
