/*
 * Keeps one process-wide list of UI Handlers and uses it as a stack whose last entry is the screen
 * in front. Screens register when shown and unregister when leaving. postToCurrentUI sends to the
 * top entry, and the finish methods send HANDLER_FINISH_SCREEN to the listed entries. getInstance,
 * register, unRegisterHandler and postToCurrentUI synchronize on the class or the instance.
 */
package cn.velvotor.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UIHandler {
    /**
     * Message sent to registered handlers to ask their screens to finish
     **/
    public final static int HANDLER_FINISH_SCREEN = 0x1000001;
    public final static String HANDLER_MESSAGE_MESSAGE = "HANDLER_MESSAGE_MESSAGE";

    private static UIHandler mUIHandler = null;
    /**
     * Kept in registration order with the top last; entries are compared by identity, so register
     * lists a Handler at most once.
     */
    public List<Handler> mActiveUIList = new ArrayList<Handler>();
    private Activity mCurrentUI;

    private UIHandler() {
    }

    public final static synchronized UIHandler getInstance() {
        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }
        return mUIHandler;
    }

    /**
     * A null handler is ignored and leaves mCurrentUI as it was; otherwise mCurrentUI becomes UI
     * even when the handler was already listed.
     */
    public final synchronized void register(Handler aHandler, Activity UI) {

        if (aHandler != null) {
            mCurrentUI = UI;

            for (int i = 0; i < mActiveUIList.size(); i++) {
                if (aHandler == mActiveUIList.get(i)) {

                    // already registered: move it to the top
                    mActiveUIList.remove(aHandler);
                    mActiveUIList.add(aHandler);

                    return;
                }
            }

            Log.v("UIHandler", "register: " + UI.toString() + "  " + aHandler.toString());
            mActiveUIList.add(aHandler);

        }
    }

    /**
     * Removes only the first entry identical to aHandler and keeps the order of the rest; an
     * unlisted or null handler changes nothing.
     */
    public final synchronized void unRegisterHandler(Handler aHandler) {
        if (aHandler != null) {

            for (int i = 0; i < mActiveUIList.size(); i++) {
                if (aHandler == mActiveUIList.get(i)) {
                    Log.v("UIHandler", "unRegisterHandler: " + mActiveUIList.get(i).toString());
                    mActiveUIList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Returns false for a null message or an empty list, else whatever sendMessage on the top
     * handler returns.
     */
    public final synchronized boolean postToCurrentUI(Message aMessage) {
        if (aMessage == null) {
            return false;
        }

        boolean feedback = false;
        if (mActiveUIList.size() > 0) {
            Handler currentHandler = mActiveUIList.get(mActiveUIList.size() - 1);
            feedback = currentHandler.sendMessage(aMessage);
        }

        return feedback;
    }

    public Activity getCurrentUI() {
        return this.mCurrentUI;
    }

    /**
     * Walks from the top down, so the front screen gets its message first, and removes no entries
     * itself. Each handler gets its own Message from Message.obtain, because one Message cannot be
     * queued twice.
     */
    public void finishAllUI() {

        for (int i = mActiveUIList.size() - 1; i >= 0; i--) {
            Log.v("UIHandler", "finishAllUI: " + mActiveUIList.get(i).toString());
            Log.v("UIHandler", "Activity Amount: " + mActiveUIList.size());
            Handler currentHandler = mActiveUIList.get(i);
            Message aMessage = Message.obtain();
            aMessage.what = HANDLER_FINISH_SCREEN;
            currentHandler.sendMessage(aMessage);
        }

    }

    public void finishAllUIBesidesCurrentUI(Handler currentUI) {

        for (int i = mActiveUIList.size() - 1; i >= 0; i--) {
            Log.v("UIHandler", "finishAllUI: " + mActiveUIList.get(i).toString());
            Log.v("UIHandler", "Activity Amount: " + mActiveUIList.size());
            Handler preHandler = mActiveUIList.get(i);

            if (currentUI == preHandler) {
                continue;
            }

            Message aMessage = Message.obtain();
            aMessage.what = HANDLER_FINISH_SCREEN;
            preHandler.sendMessage(aMessage);
        }

    }

}
