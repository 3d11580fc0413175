package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.ResponseCode} (native-only SDK, not
 * served): the result codes the in-process cloud answers with, under their real values.
 */
public final class ResponseCode {
    public static final short RES_SUCCESS = 200;
    /** Wrong account or token. */
    public static final short RES_EUIDPASS = 302;
    /** The target does not exist. */
    public static final short RES_ENONEXIST = 404;
    /** Bad parameter. */
    public static final short RES_EPARAM = 414;
    /** Not connected: no account is logged in. */
    public static final short RES_ECONNECTION = 415;
    /** Too many team members. */
    public static final short RES_TEAM_ECOUNT_LIMIT = 801;
    /** No permission in the team. */
    public static final short RES_TEAM_ENACCESS = 802;
    /** The team does not exist. */
    public static final short RES_TEAM_ENOTEXIST = 803;
    /** The account is not a member of the team. */
    public static final short RES_TEAM_EMEMBER_NOTEXIST = 804;
    /** The request threw; the callback gets onException. */
    public static final short RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
