package com.baidu.dutube.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LanguageUtils {
    /**
     * Whether the last refresh found another language than the one before.
     */
    public static boolean languageChanged;
    private static String language = getLanguage();

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The language check is on while the app runs in Arabic.
     */
    public static boolean isSupported() {
        return "ar".equals(getLanguage());
    }

    public static void refresh() {
        String current = getLanguage();
        languageChanged = !current.equals(language);
        language = current;
    }
}
