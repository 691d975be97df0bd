package com.lantevel.newworld.biz.event;

import de.greenrobot.event.EventBus;

/**
 * App-wide event bus over the default EventBus. Subscribers declare public onEvent(X) methods.
 */
public class EventCenter {

    private static final EventCenter sInstance = new EventCenter();

    private final EventBus mEventBus = EventBus.getDefault();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return sInstance;
    }

    /**
     * Registering an object that is already registered does nothing.
     */
    public synchronized void register(Object subscriber) {
        if (!mEventBus.isRegistered(subscriber)) {
            mEventBus.register(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    public boolean isRegistered(Object subscriber) {
        return mEventBus.isRegistered(subscriber);
    }

    public void post(Object event) {
        mEventBus.post(event);
    }
}
