/*
 * Turns amounts into display strings, optionally with the unit text shrunk by a span. Every public
 * formatter funnels into formatCurrency. formatCurrency reads the app-wide CurrencyFormat on each
 * call, so the same amount can format differently once that state changes.
 */
package est.taxi.android.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import est.taxi.android.App;
import est.taxi.android.store.CurrencyFormat;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats amounts in two ways. When a CurrencyFormat is set, its text is used as the unit and the
 * digits are truncated. Otherwise the platform currency format for the given country is used.
 */
public class PriceFormatter {

    public static Spannable formatSpanned(String countryCode, long count) {
        return applySmallUnitSpan(formatCurrency(countryCode, count, 0));
    }

    public static String format(String countryCode, long count) {
        return formatCurrency(countryCode, count, 0);
    }

    public static Spannable formatDoubleSpanned(String countryCode, double count) {
        return formatSignedSpanned(countryCode, count, false);
    }

    public static Spannable formatSignedSpanned(String countryCode, double count, boolean showPlus) {
        // Whole values get 0 fraction digits and all others get 1. For example, 12.0 gives "12",
        // while 12.75 keeps one decimal.
        String s = formatCurrency(countryCode, count, (count == (long) count) ? 0 : 1);
        // Only a positive amount with showPlus gets the added '+'. Zero and negatives are left as
        // formatted.
        return applySmallUnitSpan(showPlus && count > 0 ? "+" + s : s);
    }

    public static String formatAmount(String countryCode, double count) {
        return formatCurrency(countryCode, count, (count == (long) count) ? 0 : 1);
    }

    /**
     * A discount is taken off the price, so a positive amount is shown with a leading minus.
     */
    public static String formatDiscount(String countryCode, double discount) {
        // Zero and negative discounts get no added sign. For example, 50 with a CurrencyFormat on
        // side 1 gives "-50 " followed by the unit text.
        return (discount > 0 ? "-" : "") + formatAmount(countryCode, discount);
    }

    // Shrinks the currency symbol part (everything that is not a digit, sign, separator or space)
    private static Spannable applySmallUnitSpan(String text) {
        Spannable spannable = new SpannableString(text);
        int firstChar = -1;
        int lastChar = -1;
        for (int i = 0; i < text.length(); i++) {
            // A character counts as unit text unless it is a digit, a sign, a comma or a space. A
            // '.' counts only when it is the last character, so a decimal point stays full size.
            // For "12.5 X" the span covers just "X" (index 5 to 6).
            if (!Character.isDigit(text.charAt(i)) && text.charAt(i) != '+' && text.charAt(i) != '-' && text.charAt(i) != ',' && !(text.charAt(i) == '.' && i != text.length() - 1) && !Character.isSpaceChar(text.charAt(i))) {
                if (i > lastChar && firstChar == -1) firstChar = i;
                lastChar = i + 1;
            }
        }
        if (firstChar != -1)
            spannable.setSpan(new RelativeSizeSpan(0.5f), firstChar, lastChar, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static String formatCurrency(String countryCode, double count, int decimalDigits) {
        App app = App.instance;
        CurrencyFormat currency = app.appState.getCurrency();
        String result;
        if (currency == null) {
            // Without a CurrencyFormat, this uses the platform formatter for the user's language
            // and the given country. Rounding then follows NumberFormat, unlike the truncation
            // below.
            NumberFormat format = NumberFormat.getCurrencyInstance(new Locale(Locale.getDefault().getLanguage(), countryCode));
            format.setMaximumFractionDigits(decimalDigits);
            result = format.format(count);
        } else {
            // Truncates toward zero. With 0 digits 12.79 becomes 12, with 1 digit it becomes 12.7,
            // and -12.79 becomes -12. Because of the int cast, amounts beyond the int range stop
            // at its limits.
            if (decimalDigits == 0) {
                count = (int) count;
            } else {
                count = ((int) (count * 10)) / 10.0;
            }
            // Side 0 puts the unit text before the amount. Any other value puts it after.
            if (currency.side == 0)
                result = currency.text + " " + toPlainString(count);
            else
                result = toPlainString(count) + " " + currency.text;
        }
        return result;
    }

    public static String toPlainString(Double count) {
        if (count == null) {
            return "0";
        } else {
            // Strips a trailing ".0", so 12.0 gives "12" and 12.5 stays "12.5". From 10^7 up,
            // Double.toString uses exponent form such as "1.0E7".
            String s = Double.toString(count);
            if (s.length() >= 3) {
                if (s.endsWith(".0")) {
                    s = s.substring(0, s.length() - 2);
                }
            }
            return s;
        }
    }

    public static String toTwoDecimalString(Double count) {
        if (count == null) {
            return "0.0";
        } else {
            // Default-locale formatting may use a comma as the decimal separator, which the next
            // line turns into a dot. "12.00" then becomes "12", while "12.50" is kept.
            String s = String.format("%.2f", count);
            s = s.replace(",", ".");
            if (s.length() >= 3) {
                if (s.endsWith(".0")) {
                    s = s.substring(0, s.length() - 2);
                } else if (s.endsWith(".00")) {
                    s = s.substring(0, s.length() - 3);
                }
            }
            return s;
        }
    }
}
