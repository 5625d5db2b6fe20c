package cn.velvotor.utils;

import cn.velvotor.MainContext.MainEvent;

/**
 * Handles one MainEvent for the part named by its tag, once registered with
 * MainContext.sController.
 */
public abstract class EventHandler {
    private final MainEvent mEvent;
    private final String mTag;

    public EventHandler(MainEvent event, String tag) {
        mEvent = event;
        mTag = tag;
    }

    public MainEvent getEvent() {
        return mEvent;
    }

    public abstract void handle(Object... eventArgs);

    @Override
    public String toString() {
        return mTag + ":" + mEvent;
    }
}
