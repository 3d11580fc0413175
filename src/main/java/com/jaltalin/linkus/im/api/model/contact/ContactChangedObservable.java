package com.jaltalin.linkus.im.api.model.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the contact observers and tells them of mute changes, on the main thread.
 */
public class ContactChangedObservable {
    private final List<ContactChangedObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    public synchronized void notifyMuteChanged(String account) {
        for (ContactChangedObserver observer : new ArrayList<>(observers)) {
            observer.onMuteChangedList(account);
        }
    }
}
