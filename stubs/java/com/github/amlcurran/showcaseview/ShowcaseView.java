// Stand-in for ShowcaseView, whose served library lacks members the app calls (HOLO_BLUE,
// hasManualPosition, xPostion, yPostion): a small working replacement, an overlay over the
// activity with a title, a text and a button, marking the target with a circle, shown once per
// singleShot id.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView extends RelativeLayout {

    /** The circle's colour, read at each draw. */
    public static int HOLO_BLUE = Color.parseColor("#33b5e5");

    private static final String SHOTS_FILE = "showcaseview_standin";

    private final TextView title;
    private final TextView text;
    private final Button button;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private Target target;
    private Point manualPosition;
    private String shotKey;

    private ShowcaseView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 40 * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * density);
        setBackgroundColor(0xb0000000);
        // Touches stop at the overlay.
        setClickable(true);

        int padding = (int) (24 * density);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(24);
        text = new TextView(context);
        text.setTextSize(16);
        title.setTextColor(Color.WHITE);
        text.setTextColor(Color.WHITE);
        texts.addView(title);
        texts.addView(text);
        LayoutParams textsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textsParams.addRule(CENTER_VERTICAL);
        addView(texts, textsParams);

        button = new Button(context);
        button.setText(android.R.string.ok);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.setMargins(padding, padding, padding, padding);
        addView(button, buttonParams);
    }

    public void setButtonPosition(RelativeLayout.LayoutParams params) {
        button.setLayoutParams(params);
    }

    public void setButtonText(String buttonText) {
        button.setText(buttonText);
    }

    /** Moves the circle to the target at once; there is no animation. */
    public void setShowcase(Target target, boolean animate) {
        this.target = target;
        invalidate();
    }

    public void setContentTitle(String contentTitle) {
        title.setText(contentTitle);
    }

    public void setContentText(String contentText) {
        text.setText(contentText);
    }

    /**
     * The library fades the overlay out; this stub removes it at once.
     */
    public void hide() {
        if (shotKey != null) {
            shots(getContext()).edit().putBoolean(shotKey, true).commit();
        }
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The library darkens all but a clear spot over the target; this stub draws only a stroked
        // circle on the dimmed overlay.
        Point point = target == null ? null : target.getPoint();
        if (point != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            point.offset(-location[0], -location[1]);
        } else {
            point = manualPosition;
        }
        if (point != null) {
            paint.setColor(HOLO_BLUE);
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
        super.dispatchDraw(canvas);
    }

    private static SharedPreferences shots(Context context) {
        return context.getSharedPreferences(SHOTS_FILE, Context.MODE_PRIVATE);
    }

    public static class Builder {

        private final Activity activity;
        private final ShowcaseView view;
        private boolean manual;
        private int x;
        private int y;

        /**
         * useNewStyle is ignored here; in the library it chooses between the newer and the older
         * showcase drawing.
         */
        public Builder(Activity activity, boolean useNewStyle) {
            this.activity = activity;
            view = new ShowcaseView(activity);
        }

        public Builder setTarget(Target target) {
            view.target = target;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            view.setContentTitle(contentTitle);
            return this;
        }

        public Builder setContentText(String contentText) {
            view.setContentText(contentText);
            return this;
        }

        /** Takes android:textColor from the style for the title and the text. */
        public Builder setStyle(int styleRes) {
            TypedArray attrs = activity.obtainStyledAttributes(styleRes,
                    new int[] { android.R.attr.textColor });
            ColorStateList color = attrs.getColorStateList(0);
            attrs.recycle();
            if (color != null) {
                view.title.setTextColor(color);
                view.text.setTextColor(color);
            }
            return this;
        }

        /** With true, the circle goes at (xPostion, yPostion), in pixels, while the target has no point. */
        public Builder hasManualPosition(boolean manual) {
            this.manual = manual;
            return this;
        }

        public Builder xPostion(int x) {
            this.x = x;
            return this;
        }

        public Builder yPostion(int y) {
            this.y = y;
            return this;
        }

        /** Shows the showcase only until it is hidden once with this id. */
        public Builder singleShot(long shotId) {
            view.shotKey = "shot_" + shotId;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            view.button.setOnClickListener(listener);
            return this;
        }

        public ShowcaseView build() {
            if (manual) {
                view.manualPosition = new Point(x, y);
            }
            if (view.shotKey != null && shots(activity).getBoolean(view.shotKey, false)) {
                view.setVisibility(GONE);
            } else {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return view;
        }
    }
}
