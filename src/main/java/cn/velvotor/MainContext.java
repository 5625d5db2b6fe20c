package cn.velvotor;

import cn.velvotor.utils.EventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide events: screens register an EventHandler for one MainEvent and are called when any
 * other part raises it.
 */
public class MainContext {
    public enum MainEvent {
        LOGIN, PROFILE_REFRESH, PRODUCT_REFRESH, ORDER_LIST_REFRESH, FINISH_ALL
    }

    public static final Controller sController = new Controller();

    public static class Controller {
        private final List<EventHandler> mHandlers = new ArrayList<EventHandler>();

        public synchronized void addEventHandler(EventHandler handler) {
            if (!mHandlers.contains(handler)) {
                mHandlers.add(handler);
            }
        }

        public synchronized void removeEventHandler(EventHandler handler) {
            mHandlers.remove(handler);
        }

        /**
         * Calls every handler of this event; a handler may remove itself while it runs.
         */
        public void raiseEvent(MainEvent event, Object... eventArgs) {
            List<EventHandler> handlers;
            synchronized (this) {
                handlers = new ArrayList<EventHandler>(mHandlers);
            }
            for (EventHandler handler : handlers) {
                if (handler.getEvent() == event) {
                    handler.handle(eventArgs);
                }
            }
        }
    }
}
