/*
 * Static checks of form text: whether it is blank, shaped like an e-mail, long enough for an
 * activation code, or the digits of a phone number. Each check trims the text first and returns
 * false for null, except isBlank, which returns true.
 */
package est.taxi.android.utils;

import java.util.regex.Pattern;

/**
 * Checks of the text users type in the feedback and registration forms.
 */
public class InputValidator {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** The national part of a phone number, typed after the country prefix. */
    private static final Pattern PHONE = Pattern.compile("[0-9]{6,12}");

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isValidEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** At least 4 characters, as the code field's watcher enables the button at. */
    public static boolean isValidActivationCode(String code) {
        return code != null && code.trim().length() >= 4;
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
