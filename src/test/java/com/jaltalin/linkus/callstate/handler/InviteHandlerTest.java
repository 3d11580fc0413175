/*
 * Puts an answered call into the list of the InCallManager singleton and feeds InviteHandler three
 * invites in turn. The transfer-pending flag and the "call_waiting" value in MmkvStore change
 * between them. After each invite the call count shows whether the new call was kept. A kept call
 * gets state 3.
 */
package com.jaltalin.linkus.callstate.handler;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.manager.callState.model.InviteEventModel;
import com.jaltalin.linkus.model.InCallModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

/**
 * The call-waiting rule of InviteHandler: a second call during an answered one waits only while
 * call waiting is on and no transfer is being set up; otherwise it is answered busy.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteHandlerTest {

    /**
     * Each invite carries its own call id and uses the same number twice. The time is in whole
     * seconds.
     */
    private static void invite(int callId, String number) {
        Context context = RuntimeEnvironment.getApplication();
        // The fields after the numbers are left empty, zero or null.
        new InviteHandler().handle(new InviteEventModel(context, callId, number, number, "", "", 0,
                System.currentTimeMillis() / 1000, 0, "", null));
    }

    @Test
    public void aSecondCallWaitsOnlyWithCallWaitingOnAndNoTransferPending() {
        // The list returned is the manager's live list, so the call added below counts in
        // getCallCount.
        InCallManager manager = InCallManager.getInstance();
        LinkedList<InCallModel> calls = manager.getInCallModels();
        InCallModel answered = new InCallModel(1, "Bob Stone", "1001", "");
        // 5 is the state this test gives the answered call.
        answered.setCallState(5);
        calls.add(answered);

        manager.setTransferPending(true);
        invite(2, "5552000");
        // While a transfer is pending the invite is not added, and the count stays 1.
        assertEquals(1, manager.getCallCount());

        manager.setTransferPending(false);
        MmkvStore.putString(RuntimeEnvironment.getApplication(), "call_waiting", "disable");
        invite(3, "5552000");
        // With call waiting disabled the second call is not kept either.
        assertEquals(1, manager.getCallCount());

        MmkvStore.putString(RuntimeEnvironment.getApplication(), "call_waiting", "enable");
        invite(4, "5552000");
        assertEquals(2, manager.getCallCount());
        // With call waiting on and no transfer pending, the call is kept in state 3.
        assertEquals(3, manager.getInCallModels().getLast().getCallState());
    }
}
