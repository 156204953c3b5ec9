/*
 * Gives the whole process one EventBus, created when the class loads and reached through
 * getInstance().getBus(). Registering and posting both go through it.
 */
package com.baidu.dutube.bus;

import de.greenrobot.event.EventBus;

/**
 * The app's one event bus.
 */
public class BusProvider {
    private static final BusProvider INSTANCE = new BusProvider();
    /**
     * A separate EventBus instance rather than the library's default bus, so subscribers must
     * register on this one to receive events posted here.
     */
    private final EventBus bus = new EventBus();

    public static BusProvider getInstance() {
        return INSTANCE;
    }

    public EventBus getBus() {
        return bus;
    }
}
