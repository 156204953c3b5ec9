package com.baidu.dutube.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the launcher shortcut: it opens the main screen.
 */
public class UserGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
