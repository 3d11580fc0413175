/*
 * Keeps the logged-in account's details in the MMKV key-value store and holds one lazily built
 * AccountModel in memory. getAccount builds that model from the stored keys on first use and keeps
 * it until clearAccount drops it, so saveAccount alone does not change what getAccount returns
 * while a model is cached. saveAccountReplacingSn rewrites the stored identifier when the serial
 * code changes and then saves, and isSameAccount compares a candidate login with the cached
 * extension and account. Load, get, save and delete all share the same key names, so renaming a
 * key means changing it in each of them.
 */
package com.jaltalin.linkus.extension;

import android.content.Context;
import android.text.TextUtils;

import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.ExtensionCache;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.dialer.EditionConfig;
import com.jaltalin.linkus.libs.util.MmkvStore;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.model.AccountModel;
import com.jaltalin.linkus.model.ExtensionModel;

import java.util.Objects;

public class AccountManager {

    private static volatile AccountManager instance;

    public static AccountManager getInstance() {
        if (null == instance) {
            synchronized (AccountManager.class) {
                if (null == instance) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public void clearAccount() {
        this.account = null;
    }

    /**
     * Builds a fresh model from storage on every call and leaves the cached account alone. Ports
     * missing from storage default to EditionConfig.getPort() and are turned into strings; the
     * serial code and account number are not read here.
     */
    public AccountModel loadAccount(Context context) {
        AccountModel model = new AccountModel();
        int port = EditionConfig.getPort();
        model.setLoginName(MmkvStore.getString(context, "account", ""));
        model.setLocalAddress(MmkvStore.getString(context, "localeIp", ""));
        model.setLocalPort(MmkvStore.getInt(context, "localePort", port) + "");
        model.setRemoteAddress(MmkvStore.getString(context, "remoteIp", ""));
        model.setRemotePort(MmkvStore.getInt(context, "remotePort", port) + "");
        model.setPassword(MmkvStore.getString(context, "login_passwd", ""));
        model.setPbxidentify(MmkvStore.getString(context, "pxb_identify", ""));
        return model;
    }

    /**
     * True only when the own extension and the cached account both exist, the candidate's login
     * name equals the extension number or its email, and either the serial codes match, or the
     * local address and port both match, or the remote address and port both match. For example,
     * logging in with the extension number under a different serial code but the same remote
     * address and port still counts as the same account. The candidate's login name and the cached
     * serial code must be non-null here.
     */
    public boolean isSameAccount(AccountModel model) {
        ExtensionModel extension = ExtensionCache.getMyExtension();
        AccountModel account = getAccount();
        boolean sameAccount = extension != null && account != null && (model.getLoginName().equals(extension.getExtension())
                || model.getLoginName().equals(extension.getEmail()))
                && (account.getSnCode().equals(model.getSnCode())
                || Objects.equals(model.getLocalAddress(), account.getLocalAddress()) && Objects.equals(model.getLocalPort(), account.getLocalPort())
                || Objects.equals(model.getRemoteAddress(), account.getRemoteAddress()) && Objects.equals(model.getRemotePort(), account.getRemotePort()));
        return sameAccount;
    }

    /**
     * When the stored identifier is non-empty and the serial code has changed, each occurrence of
     * oldSn in it is replaced by snCode before saving. For example, identifier "A-123" with oldSn
     * "123" and snCode "456" becomes "A-456". The model passed in is changed in place.
     */
    public void saveAccountReplacingSn(Context context, AccountModel account, String oldSn, String snCode) {
        Logger.info("saveSPAccount account=%s,pbxidentify=%s,oldSn=%s,newSn=%s",account.getLoginName(), account.getPbxidentify(), oldSn, snCode);
        if (account != null && !TextUtils.isEmpty(account.getPbxidentify()) && !TextUtils.isEmpty(oldSn) && !oldSn.equals(snCode)) {
            String newPbxidentify = account.getPbxidentify().replace(oldSn, snCode);
            account.setPbxidentify(newPbxidentify);
            Logger.info("saveSPAccount newPbxidentify=%s",newPbxidentify);
        }
        saveAccount(context, account);
    }

    /**
     * Volatile so that a model built on one thread is seen by others; null means not built yet,
     * cleared, or not buildable from storage.
     */
    private volatile AccountModel account = null;

    /**
     * A model is built only when sncode and accountNo are both non-empty in storage; a missing
     * port is read as -1 and kept as the string "-1".
     */
    public AccountModel getAccount() {

        if (account == null) {

            Context ctx = App.getInstance().getAppContext();
            String loginName = MmkvStore.getString(ctx, "account", "");
            String snCode = MmkvStore.getString(ctx, "sncode", "");
            String accountNo = MmkvStore.getString(ctx, "accountNo", "");
            String localIp = MmkvStore.getString(ctx, "localeIp", "");
            String remoteIp = MmkvStore.getString(ctx, "remoteIp", "");
            int localPort = MmkvStore.getInt(ctx, "localePort", -1);
            int remotePort = MmkvStore.getInt(ctx, "remotePort", -1);
            String pbxidentify = MmkvStore.getString(ctx, "pxb_identify", "");
            Logger.info("account name = %s, sn = %s", loginName, snCode);
            if (!TextUtils.isEmpty(accountNo) && !TextUtils.isEmpty(snCode)) {
                account = new AccountModel(snCode, accountNo, localIp, String.valueOf(localPort),
                        remoteIp, String.valueOf(remotePort), loginName, pbxidentify);
            }
        }

        // If no account could be built while the login manager still reports a login, the user is
        // logged out with the failed-login tip formatted with "3", and null is returned.
        if (account == null && LoginManager.isLogined()) {
            LoginManager.logoutWithMessage(App.getInstance().getString(R.string.login_tip_loginfailed, "3"));
        }

        return account;
    }

    /**
     * Removes the login keys but keeps sncode, accountNo and pxb_identify in storage, and does not
     * touch the cached account.
     */
    public void deleteAccount(Context context) {
        Logger.info("delAccount");
        MmkvStore.remove(context, "account");
        MmkvStore.remove(context, "localeIp");
        MmkvStore.remove(context, "localePort");
        MmkvStore.remove(context, "remoteIp");
        MmkvStore.remove(context, "remotePort");
        MmkvStore.remove(context, "login_passwd");
    }

    /**
     * 保存账号
     */
    public void saveAccount(Context context, AccountModel accountModel) {
        // The serial code and account number are written only when non-empty, so an empty value
        // keeps the one stored before; every other field is overwritten.
        if (!TextUtils.isEmpty(accountModel.getSnCode()))
            MmkvStore.putString(context, "sncode", accountModel.getSnCode());
        if (!TextUtils.isEmpty(accountModel.getAccountNo()))
            MmkvStore.putString(context, "accountNo", accountModel.getAccountNo());
        MmkvStore.putString(context, "account", accountModel.getLoginName());
        MmkvStore.putString(context, "localeIp", accountModel.getLocalAddress());
        // Port strings are parsed with Integer.valueOf, so the port must be numeric or empty; an
        // empty port is stored as -1.
        MmkvStore.putInt(context, "localePort", !TextUtils.isEmpty(accountModel.getLocalPort()) ? Integer.valueOf(accountModel.getLocalPort()) : -1);
        MmkvStore.putString(context, "remoteIp", accountModel.getRemoteAddress());
        MmkvStore.putInt(context, "remotePort", !TextUtils.isEmpty(accountModel.getRemotePort()) ? Integer.valueOf(accountModel.getRemotePort()) : -1);
        MmkvStore.putString(context, "login_passwd", "password");
        MmkvStore.putString(context, "pxb_identify", accountModel.getPbxidentify());
    }
}
