package com.netease.nimlib.sdk.mixpush;

import com.huawei.hms.push.HmsMessageService;

/**
 * Stand-in for the NetEase IM SDK's {@code com.netease.nimlib.sdk.mixpush.HWPushMessageService}
 * (native-only SDK, not served): the Huawei push service the app extends. The real one also hands
 * the token and IM pushes to the SDK; no vendor push reaches the in-process cloud.
 */
public class HWPushMessageService extends HmsMessageService {
}
