/*
 * Draws a car number onto a plate background and returns the result as a new bitmap. The two
 * public entry points differ only in the four background drawables they pass and in the text scale
 * factor, and both delegate to renderPlate. renderPlate tries platePatterns in order, and the
 * index of the first match picks both the layout and the background. A string that matches none
 * falls to a centred default layout. Every layout creates a blank bitmap the size of the chosen
 * background, draws the background at the origin and then draws the text over it.
 */
package est.taxi.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.taxi.android.R;

public class CarPlateRenderer {
    /**
     * Order matters, because the first pattern that matches wins and its index selects the layout
     * in renderPlate. Patterns 0 and 1 are unanchored and capture the plate body in group 1 and a
     * bracketed two- or three-digit code in group 2. For example, "А123ВС[77]" matches pattern 0
     * with groups "А123ВС" and "77". Patterns 2 to 6 must match the whole string and have no
     * groups.
     */
    private static Pattern platePatterns[] = new Pattern[]{
            Pattern.compile("([А-Я]\\d{3}[А-Я]{2})\\[(\\d{2,3})\\]"),
            Pattern.compile("([А-Я]{2}\\d{3}[А-Я])\\[(\\d{2,3})\\]"),
            Pattern.compile("^\\d{4}[A|B|E|I|K|M|H|O|P|C|T|X]{2}-\\d{1}$"),
            Pattern.compile("^[A|B|E|I|K|M|H|O|P|C|T|X]{2}\\d{4}-\\d{1}$"),
            Pattern.compile("^[A|B|E|I|K|M|H|O|P|C|T|X]{2}-\\d{5}$"),
            Pattern.compile("^\\d{1}[A|B|E|I|K|M|H|O|P|C|T|X]{2}T\\d{4}$"),
            Pattern.compile("^\\d{1}TAX\\d{4}$"),
    };

    /**
     * renderPlate fixes the order of the background array: index 0 for no match, 1 for pattern 0,
     * 2 for pattern 1 and 3 for patterns 2 to 6. Scale 1 keeps the dp text sizes as they are.
     */
    public static Bitmap renderSmallPlate(Context context, String carNumber) {
        return renderPlate(context, carNumber, new int[]{
                R.drawable.bg_car_number_small_undefined,
                R.drawable.bg_car_number_small_rus,
                R.drawable.bg_car_number_small_rus_transit,
                R.drawable.bg_car_number_small_by}, 1f);
    }

    /**
     * Uses the same layouts as the small plate, with every text size and dp offset multiplied by
     * 3. The backgrounds come from the drawables passed here, so their pixel size is not scaled.
     */
    public static Bitmap renderLargePlate(Context context, String carNumber) {
        return renderPlate(context, carNumber, new int[]{
                R.drawable.bg_car_number_big_undefined,
                R.drawable.bg_car_number_big_rus,
                R.drawable.bg_car_number_big_rus_transit,
                R.drawable.bg_car_number_big_by}, 3);
    }

    private static Bitmap renderPlate(Context context, String carNumber, int[] backgroundResIds, float scale) {
        // Null becomes an empty string, which matches no pattern, so the default layout draws
        // nothing over the background. Upper-casing happens before matching, so lower-case input
        // can still fit the upper-case character classes.
        carNumber = carNumber != null ? carNumber.toUpperCase().trim() : "";
        int textHeight = 0;
        int textWidth = 0;
        int leftOffset;
        int rightOffset;
        int regionWidth;
        int bottomOffset;
        Matcher platePattern = null;
        Rect bounds = new Rect();
        int type;
        // If nothing matches, the loop ends with type equal to platePatterns.length, which the
        // switch sends to default. platePattern then holds a failed matcher that default never
        // reads.
        for (type = 0; type<platePatterns.length; type++) {
            platePattern = platePatterns[type].matcher(carNumber);
            if(platePattern.find()){
                break;
            }
        }
        Bitmap baseBitmap = null;
        switch (type) {
            case 0:
            case 1:

                // group() only works here because the find() that ended the loop succeeded on this
                // matcher.
                String number = platePattern.group(1).toUpperCase();
                String regionCode = platePattern.group(2);
                String numberTextFirst;
                String numberTextSecond;
                String numberTextLast;
                Bitmap srcBitmap;
                // The body is split into three runs drawn at two sizes. Pattern 0 splits "А123ВС"
                // into "А", "123" and "ВС", and pattern 1 splits "АВ123С" into "АВ", "123" and
                // "С". Only the digits use digitPaint.
                if(type == 0) {
                    numberTextFirst = number.substring(0,1);
                    numberTextSecond = number.substring(1,4);
                    numberTextLast = number.substring(4,6);
                    srcBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResIds[1]);
                }else {
                    numberTextFirst = number.substring(0,2);
                    numberTextSecond = number.substring(2,5);
                    numberTextLast = number.substring(5);
                    srcBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundResIds[2]);
                }

                // The output has the background's pixel size and ARGB_8888, so drawing the
                // background at (0,0) covers it completely.
                baseBitmap = createBlankBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(baseBitmap);

                Paint letterPaint = new Paint();
                letterPaint.setStyle(Paint.Style.FILL);
                letterPaint.setColor(0xFF353535);
                letterPaint.setTextSize(AppUtils.dpToPx(context, 14) * scale);
                letterPaint.setAntiAlias(true);
                letterPaint.setTypeface(Typeface.DEFAULT_BOLD);

                // set background
                Paint bitmapPaint = new Paint();
                canvas.drawBitmap(srcBitmap, 0, 0, bitmapPaint);

                // calculate and draw text
                letterPaint.getTextBounds(numberTextFirst, 0, numberTextFirst.length(), bounds);
                // Every getTextBounds call reuses bounds, so each width must be read before the
                // next call overwrites it. leftOffset is the first run's width plus a 5dp gap, and
                // it shifts the digits to the right of that run.
                leftOffset = (int) (AppUtils.dpToPx(context, 5) * scale + Math.abs(bounds.right - bounds.left));

                Paint digitPaint = new Paint();
                digitPaint.setStyle(Paint.Style.FILL);
                digitPaint.setColor(0xFF353535);
                digitPaint.setTextSize(AppUtils.dpToPx(context, 17) * scale);
                digitPaint.setAntiAlias(true);
                digitPaint.setTypeface(Typeface.DEFAULT_BOLD);

                digitPaint.getTextBounds(numberTextSecond, 0, numberTextSecond.length(), bounds);
                // rightOffset is the digits' width plus a 5dp gap, and it shifts the last run to
                // the right of the digits.
                rightOffset = (int) (AppUtils.dpToPx(context, 5) * scale  + Math.abs(bounds.right - bounds.left));
                // Only the digits' height is kept, and it sets the single baseline that all three
                // runs share.
                textHeight = Math.abs(bounds.bottom - bounds.top);

                letterPaint.getTextBounds(numberTextLast, 0, numberTextLast.length(), bounds);
                regionWidth = Math.abs(bounds.right - bounds.left);
                // textWidth is the width of the whole body. Each x below starts from a fixed dp
                // position and subtracts textWidth / 2 (integer division) to centre the group. At
                // scale 1 the first run starts at 43dp minus textWidth/2. The digits start 2dp
                // further left plus leftOffset, and the last run 4dp further left plus both
                // offsets.
                textWidth = leftOffset + rightOffset + regionWidth;
                // The baseline is half the background height plus half the digit height, which
                // centres the digits vertically.
                canvas.drawText(numberTextFirst, AppUtils.dpToPx(context, 28) * scale + AppUtils.dpToPx(context, 15) * scale - textWidth / 2, srcBitmap.getHeight() / 2 +  textHeight / 2, letterPaint);
                canvas.drawText(numberTextSecond, AppUtils.dpToPx(context, 26) * scale + AppUtils.dpToPx(context, 15) * scale - textWidth / 2 + leftOffset, srcBitmap.getHeight() / 2 +  textHeight / 2, digitPaint);
                canvas.drawText(numberTextLast, AppUtils.dpToPx(context, 24) * scale + AppUtils.dpToPx(context, 15) * scale - textWidth / 2 + leftOffset + rightOffset, srcBitmap.getHeight() / 2 +  textHeight / 2, letterPaint);
                // The region code reuses letterPaint shrunk to 10dp, so this resize must come
                // after the three body runs are drawn.
                letterPaint.setTextSize(AppUtils.dpToPx(context, 10) * scale);
                letterPaint.getTextBounds(regionCode, 0, regionCode.length(), bounds);
                regionWidth = Math.abs(bounds.right - bounds.left);
                bottomOffset = Math.abs(bounds.bottom - bounds.top);
                // The region code is right-aligned, with its right edge 12dp (scaled) from the
                // background's right edge and its baseline 15dp (scaled) above the bottom.
                canvas.drawText(regionCode, srcBitmap.getWidth() - regionWidth - AppUtils.dpToPx(context, 12) * scale, srcBitmap.getHeight() - AppUtils.dpToPx(context, 15) * scale, letterPaint);
                break;
            // Patterns 2 to 6 share one layout. It draws the whole string at 16dp on
            // backgroundResIds[3], starting at 11/50 of the background width, so x is 44 for a 200
            // px wide background. The text is centred vertically.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Paint letterPaint1 = new Paint();
                letterPaint1.setStyle(Paint.Style.FILL);
                letterPaint1.setColor(0xFF353535);
                letterPaint1.setTextSize(AppUtils.dpToPx(context, 16) * scale);
                letterPaint1.setAntiAlias(true);
                letterPaint1.setTypeface(Typeface.DEFAULT_BOLD);
                letterPaint1.getTextBounds(carNumber.toUpperCase(), 0, carNumber.length(), bounds);
                textWidth = Math.abs(bounds.right - bounds.left);
                textHeight = Math.abs(bounds.bottom - bounds.top);

                Bitmap srcBitmap1 = BitmapFactory.decodeResource(context.getResources(), backgroundResIds[3]);
                baseBitmap = createBlankBitmap(srcBitmap1.getWidth(), srcBitmap1.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(baseBitmap);

                // set background
                Paint bitmapPaint1 = new Paint();
                canvas1.drawBitmap(srcBitmap1, 0, 0, bitmapPaint1);
                canvas1.drawText(carNumber.toUpperCase(), (11*srcBitmap1.getWidth())/50, srcBitmap1.getHeight() / 2 +  textHeight / 2, letterPaint1);
                break;
            // No pattern matched, so the string is drawn at 16dp on backgroundResIds[0], centred
            // both ways by its own measured bounds.
            default:
                Paint letterPaint3 = new Paint();
                letterPaint3.setStyle(Paint.Style.FILL);
                letterPaint3.setColor(0xFF353535);
                letterPaint3.setTextSize(AppUtils.dpToPx(context, 16) * scale);
                letterPaint3.setAntiAlias(true);
                letterPaint3.setTypeface(Typeface.DEFAULT_BOLD);
                letterPaint3.getTextBounds(carNumber, 0, carNumber.length(), bounds);
                textWidth = Math.abs(bounds.right - bounds.left);
                textHeight = Math.abs(bounds.bottom - bounds.top);

                Bitmap srcBitmap3 = BitmapFactory.decodeResource(context.getResources(), backgroundResIds[0]);
                baseBitmap = createBlankBitmap(srcBitmap3.getWidth(), srcBitmap3.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas3 = new Canvas(baseBitmap);

                // set background
                Paint bitmapPaint3 = new Paint();
                canvas3.drawBitmap(srcBitmap3, 0, 0, bitmapPaint3);
                canvas3.drawText(carNumber, srcBitmap3.getWidth() / 2 - textWidth / 2,  srcBitmap3.getHeight() / 2 +  textHeight / 2, letterPaint3);
                break;
        }
        return baseBitmap;
    }

    /**
     * Each layout above builds its output through this method, which returns a new mutable bitmap
     * of the given size and config.
     */
    public static Bitmap createBlankBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }
}
