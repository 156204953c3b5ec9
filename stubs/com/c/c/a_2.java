// Stand-in for the view animation helper library (it can't be had here): sets a view's translationY.
package com.c.c;

import android.view.View;

public class a_2 {
    public static void l(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
