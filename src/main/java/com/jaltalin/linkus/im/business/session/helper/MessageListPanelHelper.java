package com.jaltalin.linkus.im.business.session.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells open chats that their history was cleared elsewhere, so they empty their lists.
 */
public class MessageListPanelHelper {
    private static final MessageListPanelHelper instance = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public interface LocalMessageObserver {
        /** account names the chat whose history was cleared. */
        void onClearMessages(String account);
    }

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    public synchronized void registerObserver(LocalMessageObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public void notifyClearMessages(String account) {
        List<LocalMessageObserver> list;
        synchronized (this) {
            list = new ArrayList<>(observers);
        }
        for (LocalMessageObserver observer : list) {
            observer.onClearMessages(account);
        }
    }
}
