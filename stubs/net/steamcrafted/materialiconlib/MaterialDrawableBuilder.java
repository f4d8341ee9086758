// Stand-in for MaterialDrawableBuilder of materialiconlib (net.steamcrafted:materialiconlib), which no
// registry here serves. It draws each named icon as a plain placeholder shape, not the font glyph.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialDrawableBuilder {

    /** The icons the app names. */
    public enum IconValue {
        /**
         * Only these seven names exist in this stub, while the library's IconValue names every
         * icon of its font, so any other name will not compile here and, as a materialIcon layout
         * attribute, falls back to the rounded square.
         */
        ARRANGE_BRING_FORWARD, CHEVRON_DOWN, CHEVRON_UP, CLOSE, PAUSE_CIRCLE, PLAY_CIRCLE, PLUS
    }

    private final Context context;
    private IconValue icon;
    private int color = Color.BLACK;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public Drawable build() {
        return new IconDrawable(icon, color, Math.round(24 * context.getResources().getDisplayMetrics().density));
    }

    /** Lines and circles in a unit square, scaled to the bounds; an unknown icon is a rounded square. */
    static class IconDrawable extends Drawable {
        private final IconValue icon;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        IconDrawable(IconValue icon, int color, int size) {
            this.icon = icon;
            this.size = size;
            paint.setColor(color);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float s = Math.min(b.width(), b.height());
            canvas.save();
            canvas.translate(b.left + (b.width() - s) / 2f, b.top + (b.height() - s) / 2f);
            canvas.scale(s, s);
            paint.setStrokeWidth(0.09f);
            paint.setStyle(Paint.Style.STROKE);
            Path p = new Path();
            if (icon == null) {
                canvas.drawRoundRect(0.2f, 0.2f, 0.8f, 0.8f, 0.1f, 0.1f, paint);
            } else switch (icon) {
                case CHEVRON_UP:
                case CHEVRON_DOWN:
                    float top = icon == IconValue.CHEVRON_UP ? 0.62f : 0.38f, tip = 1f - top;
                    p.moveTo(0.25f, top);
                    p.lineTo(0.5f, tip);
                    p.lineTo(0.75f, top);
                    canvas.drawPath(p, paint);
                    break;
                case PLUS:
                    canvas.drawLine(0.5f, 0.22f, 0.5f, 0.78f, paint);
                    canvas.drawLine(0.22f, 0.5f, 0.78f, 0.5f, paint);
                    break;
                case CLOSE:
                    canvas.drawLine(0.27f, 0.27f, 0.73f, 0.73f, paint);
                    canvas.drawLine(0.73f, 0.27f, 0.27f, 0.73f, paint);
                    break;
                case PLAY_CIRCLE:
                case PAUSE_CIRCLE:
                    canvas.drawCircle(0.5f, 0.5f, 0.4f, paint);
                    paint.setStyle(Paint.Style.FILL);
                    if (icon == IconValue.PLAY_CIRCLE) {
                        p.moveTo(0.42f, 0.33f);
                        p.lineTo(0.68f, 0.5f);
                        p.lineTo(0.42f, 0.67f);
                        p.close();
                        canvas.drawPath(p, paint);
                    } else {
                        canvas.drawRect(0.38f, 0.33f, 0.46f, 0.67f, paint);
                        canvas.drawRect(0.54f, 0.33f, 0.62f, 0.67f, paint);
                    }
                    break;
                case ARRANGE_BRING_FORWARD:
                    canvas.drawRect(0.2f, 0.2f, 0.6f, 0.6f, paint);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(0.4f, 0.4f, 0.8f, 0.8f, paint);
                    break;
            }
            canvas.restore();
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
