package com.lorratec.tools;

import android.text.TextUtils;

/**
 * Checks of what users type in forms.
 */
public class Validator {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /** A mainland mobile number: 11 digits starting with 1[3-9]. */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** A nickname of Chinese characters, letters, digits and underscores only. */
    public static boolean isCheckName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5a-zA-Z0-9_]+");
    }

    /** True for null or text of white space only. */
    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /**
     * A resident identity card number: 15 digits, or 17 digits and the check character of the
     * GB 11643 weighted sum.
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.matches("\\d{15}")) {
            return true;
        }
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
