/*
 * Abstract base for ad loaders: the constructor stores context, ad type and timeout and reports
 * creation through a static hook, while subclasses supply the type, the result and the load step.
 */
package com.duapps.ad.loader;

import android.content.Context;

import com.duapps.ad.AdLoadListener;

public abstract class BaseAdLoader {

    protected int adType;
    public    Context            context;
    public    AdLoadListener     listener;
    /**
     * Volatile, so a write from one thread is seen by other threads reading the flag.
     */
    public    volatile boolean   loaded;
    public    volatile boolean   running;
    public    long               timeout;

    public BaseAdLoader(Context context, int adType, long timeout) {
        this.timeout = timeout;
        this.context = context;
        this.adType = adType;
        // Runs before any subclass constructor body, so subclass fields are not yet set.
        AdLoadListener.onLoaderCreated(adType);
    }

    public abstract int getAdType();

    public abstract AdResult getResult();

    public abstract void load();

    public final void setListener(AdLoadListener listener) {
        this.listener = listener;
    }
}
