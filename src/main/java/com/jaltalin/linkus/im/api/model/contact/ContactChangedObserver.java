package com.jaltalin.linkus.im.api.model.contact;

import java.util.List;

/**
 * Changes to the IM account's contacts. The IM cloud here keeps no friend list or blacklist, so
 * only mute changes are reported.
 */
public interface ContactChangedObserver {
    void onAddedOrUpdatedFriends(List<String> accounts);

    void onDeletedFriends(List<String> accounts);

    void onAddUserToBlackList(List<String> accounts);

    void onRemoveUserFromBlackList(List<String> accounts);

    /** The account whose chat was muted or unmuted. */
    void onMuteChangedList(String sessionId);
}
