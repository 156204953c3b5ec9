/*
 * An empty FragmentActivity subclass, used as a shared base type.
 */
package com.baidu.dutube.base;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}
