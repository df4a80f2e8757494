/*
 * Reads the colours and angles from XML attributes once. On every draw it builds a linear-gradient
 * shader across the view, then draws the text through the normal TextView path on a rotated
 * canvas. setGradientColors changes the colours at runtime and invalidates the view so it redraws.
 */
package est.taxi.android.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import star.taxi.android.R;

/**
 * A TextView whose text is painted with a gradient from startColor to endColor along
 * gradientAngle degrees (90: top to bottom), and turned by textAngle degrees.
 */
public class HeaderTextView extends TextView {
    private int startColor;
    private int endColor;
    private float gradientAngle;
    private float textAngle;

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderTextView);
        // Defaults: the start colour is the text colour, the end colour equals the start colour (a
        // plain colour), the gradient angle is 90 and the text angle is 0.
        startColor = a.getColor(R.styleable.HeaderTextView_startColor, getCurrentTextColor());
        endColor = a.getColor(R.styleable.HeaderTextView_endColor, startColor);
        gradientAngle = a.getFloat(R.styleable.HeaderTextView_gradientAngle, 90);
        textAngle = a.getFloat(R.styleable.HeaderTextView_textAngle, 0);
        a.recycle();
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 2f;
        float h = getHeight() / 2f;
        float dx = (float) Math.cos(Math.toRadians(gradientAngle)) * w;
        float dy = (float) Math.sin(Math.toRadians(gradientAngle)) * h;
        // w and h are half sizes, so the gradient runs through the centre. At 0 degrees it goes
        // from (0, h) to (2w, h); at 90 degrees, from (w, 0) to (w, 2h). Past the ends, the end
        // colours are clamped.
        getPaint().setShader(new LinearGradient(w - dx, h - dy, w + dx, h + dy, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.rotate(textAngle, w, h);
        super.onDraw(canvas);
        canvas.restore();
    }
}
