package com.jaltalin.linkus.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.jaltalin.linkus.model.InCallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

/**
 * The rules by which InCallManager drops a call that ended while another goes on: the end of an
 * attended transfer's new leg or of a three-way call's member leaves the other call a plain,
 * resumed call.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallManagerTest {

    @Test
    public void endingTheTransferLegOrAThreeWayMemberLeavesThePlainResumedCall() {
        InCallManager manager = InCallManager.getInstance();
        LinkedList<InCallModel> calls = manager.getInCallModels();
        InCallModel original = new InCallModel(1, "Bob Stone", "1001", "");
        original.setHold(true);
        InCallModel leg = new InCallModel(2, "95551234", "95551234", "");
        leg.setTransfer(true);
        calls.add(leg);
        calls.add(original);
        manager.setTransferPending(true);

        // The transfer target hangs up (or the user cancels): the held call resumes.
        manager.removeCallFromList(2, calls);
        assertEquals(1, calls.size());
        assertSame(original, calls.getFirst());
        assertFalse(original.isHold());
        assertFalse(original.isTransfer());
        assertFalse(manager.isTransferPending());

        // A three-way call's added member leaves: the other call is no longer multiparty.
        InCallModel member = new InCallModel(3, "95551234", "95551234", "");
        member.setMultiparty(true);
        original.setMultiparty(true);
        calls.addFirst(member);
        manager.setMultipartyPending(true);
        manager.removeCallFromList(3, calls);
        assertEquals(1, calls.size());
        assertFalse(original.isMultiparty());
        assertFalse(manager.isMultipartyPending());
    }
}
