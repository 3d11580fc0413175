package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.auth.AuthService} (native-only SDK,
 * not served): log an account in to the in-process cloud, or out.
 */
public class AuthService {

    /**
     * Fails with 302 for an empty account or token, or a token other than the one the account
     * first logged in with.
     */
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        int code = NimCloud.login(info);
        return new InvocationFuture<>(code, code == ResponseCode.RES_SUCCESS ? info : null);
    }

    public void logout() {
        NimCloud.logout();
    }
}
