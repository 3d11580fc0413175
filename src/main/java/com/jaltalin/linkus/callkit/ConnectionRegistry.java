/*
 * Keeps the live CallKitConnection objects in a concurrent map keyed by call id and links them to
 * the app's call handling. The connection service adds each new connection here, which also
 * attaches the shared listener. CallKitManager then drives state by id through setActive,
 * setOnHold2, setRoute, setDisconnectCause and disconnectAll. User actions from the system call UI
 * arrive on the listener. They are posted as sticky EventBus strings when the app is in the
 * background, or run as tasks on the call task queue when it is in the foreground. Within this
 * class, an entry leaves the map only when its connection reports itself destroyed.
 */
package com.jaltalin.linkus.callkit;

import android.os.Build;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.DisconnectCause;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.business.call.InCallPresenter;
import com.jaltalin.linkus.business.call.ring.DefaultRingHandler;
import com.jaltalin.linkus.extension.InCallManager;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.util.CollectionUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.InCallModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Registry of the CallKit connections, keyed by call id
 */

@RequiresApi(api = Build.VERSION_CODES.O)
public class ConnectionRegistry {

    /**
     * single ConnectionRegistry
     */
    private volatile static ConnectionRegistry instance = null;

    /**
     * Cache container，All created linked connections will be stored here
     */
    private volatile Map<String, CallKitConnection> connections = new ConcurrentHashMap<>();

    /**
     * get single instance，now calls
     *
     * @return Returns the registry instance
     */
    public static ConnectionRegistry getInstance() {
        // Created on first use; every caller then shares the one map held by this instance.
        if (instance == null) {
            instance = new ConnectionRegistry();
        }
        return instance;
    }

    /**
     * Returns the live map itself, so changes made by callers are seen by the registry.
     */
    public Map<String, CallKitConnection> getConnections() {
        return connections;
    }

    ////////////////////////////// CallKit event binding UI

    void notifyIncomingFailed() {
        // Sticky posts stay on the bus after delivery, so a subscriber that registers later still
        // receives the last failure string.
        EventBus.getDefault().postSticky("INCOMING_FAILED");
    }

    void notifyOutgoingFailed() {
        EventBus.getDefault().postSticky("OUTGOING_FAILED");
    }

    // add New Connection，add it to the registration list
    public void addConnection(String id, CallKitConnection connection) {
        // Attaching the shared listener here is what makes every registered connection report into
        // this registry. put replaces any entry already under the same id, which the service
        // avoids by checking hasConnection first.
        connection.setListener(listener);
        getConnections().put(id, connection);
    }

    public void setActive(String id) {
        // Unknown ids are ignored, so calling setActive before the service has created the
        // connection does nothing.
        if (getConnection(id) != null) {
            getConnection(id).setActive();
        }
    }

    void setOnHold2(String id) {
        if (getConnection(id) != null) {
            getConnection(id).setOnHold();
        }
    }

    void disconnectAll() {
        // Ends every registered call with cause LOCAL. Each disconnectWithCause removes its own
        // entry through onConnectionDestroyed while the loop runs, which the ConcurrentHashMap
        // iterator tolerates without throwing.
        Map<String, CallKitConnection> map = getConnections();
        if (CollectionUtils.isNotEmpty(map)) {
            Logger.info("callKit setDisConnectedCauseAll mapLength=%d", map.size());
            for (CallKitConnection connection : map.values()) {
                if (connection != null) {
                    Logger.info("callKit setDisConnectedCauseAll displayName=%s", connection.getCallerDisplayName());
                    connection.disconnectWithCause(DisconnectCause.LOCAL);
                }
            }
        }
    }

    public boolean hasConnection(String callerNumber) {
        return getConnections().containsKey(callerNumber);
    }

    //////////////////////////////  Events triggered by CallKit

    // Events triggered by CallKit, forwarded to the call UI or handled directly
    private CallKitConnection.Listener listener = new CallKitConnection.Listener() {
        @Override
        public void onConnectionDestroyed(CallKitConnection connection) {
            // The id is read back from the display name because the service sets both to the same
            // call id.
            String id = connection.getCallerDisplayName();
            getConnections().remove(id);
        }

        @Override
        public void onUnhold() {
            EventBus.getDefault().postSticky("ON_UN_HOLD");
        }

        @Override
        public void onReject() {
            // In the background the call screen is told by a sticky event; in the foreground the
            // reject is carried out directly on the call task queue.
            if (App.getInstance().isBackgroundFlag()) {
                EventBus.getDefault().postSticky("REJECT_CALL");
            } else {
                FutureTask futureTask = new FutureTask(() -> {
                    try {
                        // Acts on the first in-call model in InCallManager's list, so with several
                        // calls the reject targets that one.
                        InCallModel inCallModel = InCallManager.getInstance().getInCallModels().getFirst();
                        DefaultRingHandler defaultRingHandler = new DefaultRingHandler();
                        // When confId is null or empty the call number is used as the peer id,
                        // otherwise the conference admin; for a plain call to 1001 the id is 1001.
                        String id = TextUtils.isEmpty(inCallModel.getConfId()) ? inCallModel.getCallNumber() : inCallModel.getConfAdmin();
                        defaultRingHandler.reject(App.getInstance().getAppContext(), inCallModel.getCallId(), id);
                    } catch (Exception e){
                        // Errors are logged and swallowed so the finally block still runs.
                        Logger.error(e,"onReject",new Object[0]);
                    } finally {
                        // Removing the first queued call task in finally keeps the queue moving
                        // whether the reject succeeded or threw.
                        ThreadPoolManager.getInstance().removeFirstCallTask();
                    }
                    return null;
                });
                ThreadPoolManager.getInstance().submitCallTask(futureTask);
            }
        }

        @Override
        public void onAbort() {
            // Abort and a background disconnect post the same event string, so the subscriber
            // handles both the same way.
            EventBus.getDefault().postSticky("ON_DISCONNECT_OR_ON_ABORT");
        }

        @Override
        public void onAnswer() {
            if (App.getInstance().isBackgroundFlag()) {
                EventBus.getDefault().postSticky("ANSWER_CALL");
            } else {
                FutureTask futureTask = new FutureTask(() -> {
                    try {
                        InCallModel inCallModel = InCallManager.getInstance().getInCallModels().getFirst();
                        DefaultRingHandler defaultRingHandler = new DefaultRingHandler();
                        String id = TextUtils.isEmpty(inCallModel.getConfId()) ? inCallModel.getCallNumber() : inCallModel.getConfAdmin();
                        // Answers using the same peer-id choice as onReject and also passes
                        // confId.
                        defaultRingHandler.answer(App.getInstance().getAppContext(), inCallModel.getCallId(), inCallModel.getConfId(), id);
                    } catch (Exception e){
                        Logger.error(e,"onAnswer",new Object[0]);
                    } finally {
                        ThreadPoolManager.getInstance().removeFirstCallTask();
                    }
                    return null;
                });
                ThreadPoolManager.getInstance().submitCallTask(futureTask);
            }
        }

        @Override
        public void onDisconnect() {
            if (App.getInstance().isBackgroundFlag()) {
                EventBus.getDefault().postSticky("ON_DISCONNECT_OR_ON_ABORT");
            } else {
                FutureTask futureTask = new FutureTask(() -> {
                    try {
                        // In the foreground a system disconnect request is handled by holding the
                        // current call through an InCallPresenter created with a null first
                        // argument.
                        InCallPresenter inCallPresenter = new InCallPresenter(null, App.getInstance().getAppContext());
                        inCallPresenter.holdCurrentCall();
                    } catch (Exception e){
                        Logger.error(e,"onDisconnect",new Object[0]);
                    } finally {
                        ThreadPoolManager.getInstance().removeFirstCallTask();
                    }
                    return null;
                });
                ThreadPoolManager.getInstance().submitCallTask(futureTask);
            }
        }

        @Override
        public void onHold() {
            EventBus.getDefault().postSticky("ON_HOLD");
        }
    };

    // Get the connection registered for the call id
    private CallKitConnection getConnection(String callerNumber) {
        // Returns null for an unknown id; every caller checks before use.
        return getConnections().get(callerNumber);
    }

    // Set the audio route of the connection through the system
    void setRoute(String callId, int state) {
        Connection connection = getConnection(callId);
        if (connection != null) {
            Logger.info("callKit real setRoute index = %d", state);
            // Index 0 selects earpiece or wired headset, 1 the speaker and 2 Bluetooth; any other
            // value leaves the route unchanged.
            switch (state) {
                case 0:
                    connection.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                    break;
                case 1:
                    connection.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                    break;
                case 2:
                    connection.setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
                    break;
            }
        }
    }

    void setDisconnectCause(String callId, int index) {
        if (getConnection(callId) != null) {
            // index is passed on as a DisconnectCause code, for example DisconnectCause.REJECTED
            // from CallKitManager; ending the call also removes the entry through the listener.
            getConnection(callId).disconnectWithCause(index);
        }
    }
}
