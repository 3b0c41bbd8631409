// Stand-in for the ProgressWheel component, which is not served: a small working replacement, an
// arc that turns between spin() and stopSpinning().
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private boolean spinning;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#33b5e5"));
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        oval.set(getWidth() / 2f - half, getHeight() / 2f - half,
                getWidth() / 2f + half, getHeight() / 2f + half);
        canvas.drawArc(oval, angle, 100, false, paint);
        if (spinning) {
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
