/*
 * Creates the CallKitConnection objects that Telecom asks for after TelecomAccountManager adds an
 * incoming call or places an outgoing one. Both paths read the call id from the request extras,
 * use it as the caller display name and registry key, set the initial state and hold capabilities,
 * and register the connection with ConnectionRegistry. A request with no id, or with an id already
 * registered, gets a locally disconnected connection and a null return instead. Failure callbacks
 * from Telecom are relayed to the registry, which posts a sticky event.
 */
package com.jaltalin.linkus.callkit;

import android.os.Build;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import androidx.annotation.RequiresApi;

import com.jaltalin.linkus.libs.e.logging.Logger;

@RequiresApi(api = Build.VERSION_CODES.O)
// ConnectionService that creates the CallKit connections
public class CallKitConnectionService extends ConnectionService {

    /**
     * Reads the id that TelecomAccountManager put under this key; returns null when the key is
     * absent, which both create methods treat as grounds to refuse.
     */
    private String extractCallId(ConnectionRequest request) {
        return request.getExtras().getString("com.jaltalin.linkus.callkit.CALL_KIT_MANAGER_CALL_ID");
    }

    @Override
    public void onCreate() {
        Logger.info("callKit ConnectionService onCreate()");
        super.onCreate();
    }

    @Override
    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        // The call id itself is what gets shown and used as the registry key; the destroy listener
        // later removes the entry by reading it back from getCallerDisplayName.
        String callerDisplayName = extractCallId(request);

        Logger.info("callKit onCreateIncomingConnection caller = %s", callerDisplayName);
        final CallKitConnection incomingCallerConnection = new CallKitConnection(CallKitConnection.Direction.Incoming, callerDisplayName);
        // An incoming call starts ringing and moves on only when CallKitManager.setActive, setHold
        // or a disconnect targets this id.
        incomingCallerConnection.setRinging();
        incomingCallerConnection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        incomingCallerConnection.setCallerDisplayName(callerDisplayName, TelecomManager.PRESENTATION_ALLOWED);
        incomingCallerConnection.setConnectionCapabilities(
                incomingCallerConnection.getConnectionCapabilities() | Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD);
        // Keeps one connection per id: a second request for id 1001 while 1001 is registered is
        // ended with cause LOCAL instead of replacing the first.
        if (callerDisplayName == null || ConnectionRegistry.getInstance().hasConnection(callerDisplayName)) {
            incomingCallerConnection.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
            incomingCallerConnection.destroy();
            return null;
        } else {
            // Registering also installs the registry's listener, so user actions on this
            // connection are handled from this point on.
            ConnectionRegistry.getInstance().addConnection(callerDisplayName, incomingCallerConnection);
        }
        return incomingCallerConnection;
    }

    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Logger.info("callKit onCreateIncomingConnectionFailed ");
        super.onCreateIncomingConnectionFailed(connectionManagerPhoneAccount, request);
        // Posts a sticky INCOMING_FAILED event so the call screen learns of the failure even if it
        // subscribes later.
        ConnectionRegistry.getInstance().notifyIncomingFailed();
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {

        String callerDisplayName = extractCallId(request);
        Logger.info("callKit onCreateOutgoingConnection callee = %s", callerDisplayName);


        CallKitConnection outgoingCallerConnection = new CallKitConnection(CallKitConnection.Direction.Outgoing, callerDisplayName);
        // Outgoing calls start in the dialing state and stay there until
        // ConnectionRegistry.setActive is called for the id.
        outgoingCallerConnection.setDialing();
        outgoingCallerConnection.setAddress(request.getAddress(), TelecomManager.PRESENTATION_ALLOWED);
        outgoingCallerConnection.setCallerDisplayName(callerDisplayName, TelecomManager.PRESENTATION_ALLOWED);
        outgoingCallerConnection.setConnectionCapabilities(
                outgoingCallerConnection.getConnectionCapabilities() | Connection.CAPABILITY_HOLD | Connection.CAPABILITY_SUPPORT_HOLD);

        // Same rule as for incoming calls: a missing or already registered id is refused with
        // cause LOCAL.
        if (callerDisplayName == null || ConnectionRegistry.getInstance().hasConnection(callerDisplayName)) {
            outgoingCallerConnection.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
            outgoingCallerConnection.destroy();
            return null;
        } else {
            ConnectionRegistry.getInstance().addConnection(callerDisplayName, outgoingCallerConnection);
        }
        return outgoingCallerConnection;
    }

    @Override
    public void onCreateOutgoingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Logger.info("callKit onCreateOutgoingConnectionFailed ");
        super.onCreateOutgoingConnectionFailed(connectionManagerPhoneAccount, request);
        // Posts OUTGOING_FAILED as a sticky event for the call screen.
        ConnectionRegistry.getInstance().notifyOutgoingFailed();
    }

    @Override
    public void onDestroy() {
        Logger.info("callKit ConnectionService onDestroy()");
        super.onDestroy();
    }

}
