package com.jaltalin.linkus.business.call;

import com.jaltalin.linkus.model.InCallModel;

import java.util.LinkedList;

/**
 * What InCallPresenter asks the in-call screen to show. Each list is InCallManager's live call
 * list, with the current call first.
 */
public interface InCallView {

    /** One call: its party, state and buttons. */
    void showSingleCall(InCallModel model);

    /** Refreshes the state, mute, route and buttons of the current call. */
    void updateCall(InCallModel model);

    /** A multiparty call whose members all answered. */
    void showActiveMultiparty(LinkedList<InCallModel> callList);

    /** A multiparty call whose new member has not answered yet. */
    void showPendingMultiparty(LinkedList<InCallModel> callList);

    /** An attended transfer: the transfer leg first, the held original call second. */
    void showTransferCalls(LinkedList<InCallModel> callList);

    /** Two calls whose second one has not answered yet. */
    void showTwoCallsPending(LinkedList<InCallModel> callList);

    /** Two answered calls: the first is active and the second held. */
    void updateCallList(LinkedList<InCallModel> callList);

    /** Three or more calls. */
    void showCallList(LinkedList<InCallModel> callList);
}
