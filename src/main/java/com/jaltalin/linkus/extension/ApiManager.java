package com.jaltalin.linkus.extension;

import com.jaltalin.linkus.jni.SdkApi;
import com.jaltalin.linkus.jni.SdkApiImpl;

/**
 * Holds the one SdkApi the app reaches the PBX through. Every call goes through SdkApiImpl, so the
 * network and connection checks run before any native method.
 */
public class ApiManager {

    private static volatile ApiManager instance;

    private final SdkApi api = new SdkApiImpl();

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    public SdkApi getApi() {
        return api;
    }
}
