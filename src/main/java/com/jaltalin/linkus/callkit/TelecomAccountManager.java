/*
 * Registers the app's self-managed Telecom phone account and hands new calls to the system, which
 * then calls into CallKitConnectionService to create the connection. The constructor must run
 * before either call method, since both name the account it registers. It registers only when no
 * account exists under the handle. Both call methods build the same handle, attach the call id
 * under a private extra key and check permission before passing the request to TelecomManager.
 * SecurityException is logged and rethrown everywhere.
 */
package com.jaltalin.linkus.callkit;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.jaltalin.linkus.App;
import com.jaltalin.linkus.libs.e.logging.Logger;

@TargetApi(Build.VERSION_CODES.O)
public class TelecomAccountManager {

    /**
     *  初始化电话账户
     *  @param context 上下文
     */
    public TelecomAccountManager(Context context) {
        // The application context is used for both the service lookup and the component name,
        // matching the context the call methods take from App.
        TelecomManager systemService = (TelecomManager) context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
        // The handle id linkus.sip must be identical here and in both call methods, or Telecom
        // would see a different, unregistered account.
        PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(new ComponentName(context.getApplicationContext(), CallKitConnectionService.class)
                , "linkus.sip");
        if (null != systemService) {
            try {
                // Registering only when getPhoneAccount returns null leaves an existing account as
                // it is instead of overwriting it.
                if(null == systemService.getPhoneAccount(phoneAccountHandle)) {
                    Bundle extras = new Bundle();
                    PhoneAccount.Builder p = PhoneAccount.builder(phoneAccountHandle, ("linkus.sip"));
                    // CAPABILITY_SELF_MANAGED makes this an app-managed calling account, in line
                    // with the self-managed property each connection sets; both tel and sip URI
                    // schemes are accepted.
                    final PhoneAccount phoneAccount = p.addSupportedUriScheme(PhoneAccount.SCHEME_TEL)
                            .setExtras(extras)
                            .addSupportedUriScheme(PhoneAccount.SCHEME_SIP)
                            .setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED)
                            .build();

                    systemService.registerPhoneAccount(phoneAccount);
                }

            } catch (SecurityException e) {
                Logger.error("callKit CallKitManager Something wrong with permissions", e);
                // Permission failures are logged and rethrown, so they reach whoever called
                // CallKitManager.initialize.
                throw e;
            }
        }
    }

    // 根据电话号码生成SIP URI
    private Uri getSipUri(String callerNumber) {
        // For number 1001 this yields sip:1001, used as the call address given to Telecom.
        return Uri.fromParts(
                ("sip"),
                callerNumber,
                null
        );
    }

    /**
     * 呼入电话
     * @param callerNumber 电话号码
     */
    void putIncomingCall(String callerNumber) {
        final TelecomManager telManager = (TelecomManager) App.getInstance().getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
        final PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(new ComponentName(App.getInstance().getApplicationContext(), CallKitConnectionService.class),
                "linkus.sip");

        Logger.info("callKit CallKitManager putIncomingCall callerNumber=%s", callerNumber);

        try {

            final Bundle extras = new Bundle();
            // The address becomes the request address that the service sets on the connection; the
            // id under the private key is what the service reads as the call id.
            extras.putParcelable(TelecomManager.EXTRA_INCOMING_CALL_ADDRESS, getSipUri(callerNumber));
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);
            extras.putString("com.jaltalin.linkus.callkit.CALL_KIT_MANAGER_CALL_ID", callerNumber);

            if (telManager != null) {
                // If the system refuses a new incoming call for this account, the request is
                // dropped after logging and no connection is created.
                if (!telManager.isIncomingCallPermitted(phoneAccountHandle)) {
                    Logger.error("CallKitManager Cannot add new incoming call in telManager subsystem: NOT permitted");
                    return;
                }
                // Telecom responds by calling onCreateIncomingConnection or
                // onCreateIncomingConnectionFailed in CallKitConnectionService.
                telManager.addNewIncomingCall(phoneAccountHandle, extras);
            }
            return;
        } catch (SecurityException e) {
            Logger.error("CallKitManager Cannot add new incoming call in telManager subsystem: " + e);
            throw e;
        }
    }

    /**
     * 呼出电话
     * @param calleeNumber 电话号码
     */
    void putOutgoingCall(String calleeNumber) {
        final TelecomManager telManager = (TelecomManager) App.getInstance().getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
        final PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(new ComponentName(App.getInstance().getApplicationContext(), CallKitConnectionService.class),
                "linkus.sip");
        Logger.info("callKit CallKitManager putOutgoingCall calleeNumber=%s", calleeNumber);
        try {
            final Bundle extras = new Bundle();
            extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);

            final Bundle extras2 = new Bundle();
            // The call id goes into a nested bundle because Telecom hands
            // EXTRA_OUTGOING_CALL_EXTRAS to the service as the request extras, which is where
            // extractCallId looks.
            extras2.putString("com.jaltalin.linkus.callkit.CALL_KIT_MANAGER_CALL_ID", calleeNumber);

            extras.putParcelable(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras2);

            if (telManager != null) {
                // A refused outgoing call is only logged, at info level, and the method returns
                // without placing it.
                if (!telManager.isOutgoingCallPermitted(phoneAccountHandle)) {
                    Logger.info("callKit CallKitManager Cannot add new outgoing call to telManager system service: NOT permitted");
                    return;
                }
                // placeCall leads Telecom to call onCreateOutgoingConnection or
                // onCreateOutgoingConnectionFailed in the service.
                telManager.placeCall(getSipUri(calleeNumber), extras);
            }
            return;

        } catch (SecurityException e) {
            Logger.error("callKit CallKitManager Cannot add new outgoing call to telManager system service" + e);
            // Logged and rethrown, like the other permission failures here.
            throw e;
        }
    }
}
