package com.netease.nimlib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.model.MuteListChangedNotify;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.settings.model.NoDisturbConfig;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the NetEase IM cloud and the client state of its SDK (native-only, not served). It
 * keeps, in this process, the accounts, the teams and their members, every message sent with the
 * accounts that receive it, each account's conversations and unread counts, mute list and push
 * settings, and the observers the SDK notifies. Nothing is sent anywhere. One account at a time is
 * logged in as this app; callbacks and observers run on the main thread, as with the real SDK.
 */
public final class NimCloud {
    public static final String RECENT = "recent";
    public static final String RECEIVE = "receive";
    public static final String MUTE = "mute";
    public static final String TEAM_UPDATE = "teamUpdate";
    private static final int TEAM_CAPACITY = 200;
    private static final String CHANNEL = "nim_message";
    private static final int NOTIFY_ID = 0x4e494d;

    /** Every message as sent: a one-to-one message names its receiver as session id. */
    private static final List<IMMessage> messages = new ArrayList<>();
    /** The accounts each message reached, by position in messages. */
    private static final List<Set<String>> readers = new ArrayList<>();
    /** "account|session" to the first message position still shown after a clear. */
    private static final Map<String, Integer> clearedBefore = new HashMap<>();
    /** "account|uuid" of team notifications this app's filter dropped. */
    private static final Set<String> ignored = new HashSet<>();
    /** Account to its conversations, by session. */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private static final Map<String, TeamRecord> teams = new LinkedHashMap<>();
    /** "account|muted account". */
    private static final Set<String> muted = new HashSet<>();
    private static final Map<String, NoDisturbConfig> noDisturb = new HashMap<>();
    private static final Set<String> multiportPushOff = new HashSet<>();
    private static int nextTeamId = 1001;

    private static final Map<String, List<Observer<?>>> observers = new HashMap<>();
    private static final List<IMMessage> pending = new ArrayList<>();
    private static Context context;
    private static String account;
    private static String chatting;
    private static SessionTypeEnum chattingType = SessionTypeEnum.None;
    private static boolean notificationOn = true;
    private static StatusBarNotificationConfig notificationConfig;
    private static NimStrings strings = new NimStrings();
    private static IMMessageFilter filter;

    private NimCloud() {
    }

    /** The last message and unread count of one conversation. */
    private static final class Conversation {
        final IMMessage last;
        final int unread;

        Conversation(IMMessage last, int unread) {
            this.last = last;
            this.unread = unread;
        }

        RecentContact snapshot() {
            return new RecentContact(last.getSessionId(), last.getSessionType(), last, unread, 0, null);
        }
    }

    private static final class TeamRecord {
        final String id;
        final String creator;
        final List<String> members = new ArrayList<>();
        String name = "";
        String extension;

        TeamRecord(String id, String creator) {
            this.id = id;
            this.creator = creator;
        }
    }

    // ---- client ----

    public static synchronized void init(Context appContext, SDKOptions options) {
        context = appContext.getApplicationContext();
        notificationConfig = options != null ? options.statusBarNotificationConfig : null;
    }

    /** 302 for a missing account or token. */
    public static synchronized int login(LoginInfo info) {
        // Any non-empty token is accepted here for any account, so 302 comes only from a missing
        // account or token. The NetEase server also answers 302 when the token does not match the
        // account.
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return ResponseCode.RES_EUIDPASS;
        }
        if (!info.getAccount().equals(account)) {
            chatting = null;
            pending.clear();
        }
        account = info.getAccount();
        return ResponseCode.RES_SUCCESS;
    }

    public static synchronized void logout() {
        account = null;
        chatting = null;
        pending.clear();
    }

    public static synchronized String getAccount() {
        return account;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static synchronized void observe(String kind, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.get(kind);
        if (list == null) {
            observers.put(kind, list = new ArrayList<>());
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notifyObservers(String kind, Object event) {
        List<Observer<?>> list = observers.get(kind);
        if (list != null) {
            for (Observer observer : new ArrayList<>(list)) {
                post(() -> observer.onEvent(event));
            }
        }
    }

    public static synchronized void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    public static synchronized void setNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }

    public static synchronized void setStrings(NimStrings nimStrings) {
        strings = nimStrings;
    }

    public static synchronized void setFilter(IMMessageFilter messageFilter) {
        filter = messageFilter;
    }

    // ---- messages ----

    /** Sends as the logged-in account; 415 when none is. */
    public static synchronized int send(IMMessage message) {
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        }
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof FileAttachment && !new File(((FileAttachment) attachment).getPath()).isFile()) {
            return ResponseCode.RES_EPARAM;
        }
        return store(account, message, null);
    }

    /**
     * The cloud side of another account sending: message (its session id names the receiving
     * account or team) is stored as sent by from and reaches its receivers, this app included.
     */
    public static synchronized int sendAs(String from, IMMessage message) {
        return store(from, message, null);
    }

    private static int store(String from, IMMessage message, Collection<String> alsoTo) {
        String to = message.getSessionId();
        Set<String> receivers = new LinkedHashSet<>();
        if (message.getSessionType() == SessionTypeEnum.Team) {
            TeamRecord team = teams.get(to);
            if (team == null) {
                return ResponseCode.RES_TEAM_ENOTEXIST;
            }
            if (!team.members.contains(from)) {
                return ResponseCode.RES_TEAM_EMEMBER_NOTEXIST;
            }
            receivers.addAll(team.members);
        } else if (message.getSessionType() == SessionTypeEnum.P2P && !TextUtils.isEmpty(to)) {
            receivers.add(from);
            receivers.add(to);
        } else {
            return ResponseCode.RES_EPARAM;
        }
        if (alsoTo != null) {
            receivers.addAll(alsoTo);
        }
        message.setFromAccount(from);
        messages.add(message);
        readers.add(receivers);
        for (String reader : receivers) {
            deliver(reader, message);
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** The message as reader sees it: a one-to-one message received is filed under its sender. */
    private static IMMessage viewOf(IMMessage message, String reader) {
        boolean received = message.getSessionType() == SessionTypeEnum.P2P && !reader.equals(message.getFromAccount());
        return new IMMessage(message, received ? message.getFromAccount() : message.getSessionId());
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type.name() + ":" + sessionId;
    }

    private static String chattingKey() {
        return chatting == null || "all".equals(chatting) ? null : key(chatting, chattingType);
    }

    private static Map<String, Conversation> conversationsOf(String reader) {
        Map<String, Conversation> map = conversations.get(reader);
        if (map == null) {
            conversations.put(reader, map = new HashMap<>());
        }
        return map;
    }

    private static void deliver(String reader, IMMessage message) {
        IMMessage view = viewOf(message, reader);
        boolean client = reader.equals(account);
        if (client && filter != null && message.getAttachment() instanceof NotificationAttachment && filter.shouldIgnore(view)) {
            ignored.add(reader + "|" + message.getUuid());
            return;
        }
        boolean incoming = !reader.equals(message.getFromAccount());
        String key = key(view.getSessionId(), view.getSessionType());
        Conversation old = conversationsOf(reader).get(key);
        int unread = old == null ? 0 : old.unread;
        if (incoming && !(client && key.equals(chattingKey()))) {
            unread++;
        }
        Conversation conversation = new Conversation(view, unread);
        conversationsOf(reader).put(key, conversation);
        if (client) {
            if (incoming) {
                notifyObservers(RECEIVE, Collections.singletonList(view));
                showNotification(view);
            }
            notifyObservers(RECENT, Collections.singletonList(conversation.snapshot()));
        }
    }

    private static boolean visible(int index, String reader) {
        return readers.get(index).contains(reader) && !ignored.contains(reader + "|" + messages.get(index).getUuid());
    }

    /** The logged-in account's conversations, newest first. */
    public static synchronized List<RecentContact> recentContacts() {
        List<Conversation> list = new ArrayList<>(account == null ? Collections.<Conversation>emptyList() : conversationsOf(account).values());
        Collections.sort(list, (a, b) -> Long.compare(b.last.getTime(), a.last.getTime()));
        List<RecentContact> recents = new ArrayList<>();
        for (Conversation conversation : list) {
            recents.add(conversation.snapshot());
        }
        return recents;
    }

    /** The session's messages the logged-in account sees, oldest first. */
    private static List<IMMessage> sessionMessages(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        if (account == null) {
            return list;
        }
        String key = key(sessionId, type);
        Integer start = clearedBefore.get(account + "|" + key);
        for (int i = start == null ? 0 : start; i < messages.size(); i++) {
            if (visible(i, account)) {
                IMMessage view = viewOf(messages.get(i), account);
                if (key.equals(key(view.getSessionId(), view.getSessionType()))) {
                    list.add(view);
                }
            }
        }
        return list;
    }

    public static synchronized List<IMMessage> messages(String sessionId, SessionTypeEnum type, int offset, int limit) {
        List<IMMessage> list = sessionMessages(sessionId, type);
        int end = Math.max(0, list.size() - offset);
        return new ArrayList<>(list.subList(Math.max(0, end - limit), end));
    }

    public static synchronized List<IMMessage> search(String keyword, List<String> fromAccounts, IMMessage anchor, int limit) {
        List<IMMessage> found = new ArrayList<>();
        String word = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        List<IMMessage> list = sessionMessages(anchor.getSessionId(), anchor.getSessionType());
        for (int i = list.size() - 1; i >= 0 && found.size() < limit; i--) {
            IMMessage message = list.get(i);
            String text = message.getAttachment() instanceof FileAttachment
                    ? ((FileAttachment) message.getAttachment()).getDisplayName() : message.getContent();
            boolean fromWanted = fromAccounts == null || fromAccounts.isEmpty() || fromAccounts.contains(message.getFromAccount());
            if (!word.isEmpty() && text != null && text.toLowerCase(Locale.ROOT).contains(word) && fromWanted) {
                found.add(message);
            }
        }
        return found;
    }

    /** The named chat's unread count drops to 0; an open chat also hides the notification. */
    public static synchronized void setChatting(String sessionId, SessionTypeEnum type) {
        chatting = sessionId;
        chattingType = type;
        if (sessionId != null && context != null) {
            pending.clear();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
        }
        String key = chattingKey();
        Conversation old = key == null || account == null ? null : conversationsOf(account).get(key);
        if (old != null && old.unread > 0) {
            Conversation read = new Conversation(old.last, 0);
            conversationsOf(account).put(key, read);
            notifyObservers(RECENT, Collections.singletonList(read.snapshot()));
        }
    }

    public static synchronized void clearHistory(String sessionId, SessionTypeEnum type) {
        if (account != null) {
            clearedBefore.put(account + "|" + key(sessionId, type), messages.size());
        }
    }

    /** Shows a new message in the status bar while no chat is open; "all" means the list is on screen. */
    private static void showNotification(IMMessage message) {
        StatusBarNotificationConfig config = notificationConfig;
        // Any open chat suppresses every notification here, because chatting only has to be
        // non-null. The NetEase SDK suppresses only messages from the session set as chatting,
        // except for "all", which silences every notification.
        if (!notificationOn || config == null || chatting != null || context == null
                || message.getAttachment() instanceof NotificationAttachment
                || message.getSessionType() == SessionTypeEnum.P2P && isMuted(message.getSessionId())) {
            return;
        }
        pending.add(message);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = config.notificationEntrance != null ? new Intent(context, config.notificationEntrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>(pending));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String many = strings.status_bar_multi_messages_incoming;
        String text;
        if (pending.size() > 1 && many != null) {
            text = many.contains("%d") ? String.format(Locale.getDefault(), many, pending.size()) : many;
        } else if (message.getAttachment() instanceof FileAttachment) {
            text = ((FileAttachment) message.getAttachment()).getDisplayName();
        } else {
            text = message.getMsgType() == MsgTypeEnum.text ? message.getContent() : "[" + message.getMsgType() + "]";
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (config.ring) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(NOTIFY_ID, builder.build());
    }

    // ---- settings of the logged-in account ----

    public static synchronized int setMute(String peer, boolean mute) {
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        }
        boolean changed = mute ? muted.add(account + "|" + peer) : muted.remove(account + "|" + peer);
        if (changed) {
            notifyObservers(MUTE, new MuteListChangedNotify(peer, mute));
        }
        return ResponseCode.RES_SUCCESS;
    }

    public static synchronized boolean isMuted(String peer) {
        return muted.contains(account + "|" + peer);
    }

    public static synchronized NoDisturbConfig getNoDisturb() {
        NoDisturbConfig config = noDisturb.get(account);
        return config != null ? config : new NoDisturbConfig(false, "00:00");
    }

    /**
     * The setting is only stored: showNotification never reads it, so messages still raise
     * notifications during the no-disturb period. The NetEase SDK silences status bar
     * notifications in that period.
     */
    public static synchronized int setNoDisturb(NoDisturbConfig config) {
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        }
        noDisturb.put(account, config);
        return ResponseCode.RES_SUCCESS;
    }

    public static synchronized int setMultiportPush(boolean open) {
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        }
        if (open) {
            multiportPushOff.remove(account);
        } else {
            multiportPushOff.add(account);
        }
        return ResponseCode.RES_SUCCESS;
    }

    public static synchronized boolean isMultiportPushOpen() {
        return !multiportPushOff.contains(account);
    }

    // ---- teams ----

    private static Team snapshot(TeamRecord team) {
        return new Team(team.id, team.name, team.creator, team.extension, team.members.contains(account));
    }

    private static void apply(TeamRecord team, Map<TeamFieldEnum, ? extends Serializable> fields) {
        if (fields != null) {
            if (fields.containsKey(TeamFieldEnum.Name)) {
                team.name = String.valueOf(fields.get(TeamFieldEnum.Name));
            }
            if (fields.containsKey(TeamFieldEnum.Extension)) {
                team.extension = String.valueOf(fields.get(TeamFieldEnum.Extension));
            }
        }
    }

    /** A team notification from the logged-in account. */
    private static void notice(TeamRecord team, NotificationAttachment attachment, Collection<String> alsoTo) {
        IMMessage message = new IMMessage(UUID.randomUUID().toString(), team.id, SessionTypeEnum.Team,
                MsgTypeEnum.notification, System.currentTimeMillis());
        message.setAttachment(attachment);
        notifyObservers(TEAM_UPDATE, Collections.singletonList(snapshot(team)));
        store(account, message, alsoTo);
    }

    /** The logged-in account owns the team and comes first among its members. */
    public static synchronized int createTeam(Map<TeamFieldEnum, ? extends Serializable> fields, List<String> accounts, Team[] created) {
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        }
        TeamRecord team = new TeamRecord(String.valueOf(nextTeamId), account);
        team.members.add(account);
        if (accounts != null) {
            for (String member : accounts) {
                if (!TextUtils.isEmpty(member) && !team.members.contains(member)) {
                    team.members.add(member);
                }
            }
        }
        if (team.members.size() > TEAM_CAPACITY) {
            return ResponseCode.RES_TEAM_ECOUNT_LIMIT;
        }
        nextTeamId++;
        apply(team, fields);
        teams.put(team.id, team);
        created[0] = snapshot(team);
        notice(team, new MemberChangeAttachment(NotificationType.InviteMember,
                new ArrayList<>(team.members.subList(1, team.members.size()))), null);
        return ResponseCode.RES_SUCCESS;
    }

    /** Only the owner removes members, and not itself; the removed accounts still get the notice. */
    public static synchronized int removeMembers(String teamId, List<String> accounts) {
        TeamRecord team = teams.get(teamId);
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        } else if (team == null) {
            return ResponseCode.RES_TEAM_ENOTEXIST;
        } else if (!account.equals(team.creator) || accounts.contains(team.creator)) {
            return ResponseCode.RES_TEAM_ENACCESS;
        } else if (accounts.isEmpty() || !team.members.containsAll(accounts)) {
            return ResponseCode.RES_TEAM_EMEMBER_NOTEXIST;
        }
        team.members.removeAll(accounts);
        notice(team, new MemberChangeAttachment(NotificationType.KickMember, new ArrayList<>(accounts)), accounts);
        return ResponseCode.RES_SUCCESS;
    }

    /** Only the owner changes the team's fields. */
    public static synchronized int updateTeam(String teamId, Map<TeamFieldEnum, ? extends Serializable> fields) {
        TeamRecord team = teams.get(teamId);
        if (account == null) {
            return ResponseCode.RES_ECONNECTION;
        } else if (team == null) {
            return ResponseCode.RES_TEAM_ENOTEXIST;
        } else if (!account.equals(team.creator)) {
            return ResponseCode.RES_TEAM_ENACCESS;
        }
        apply(team, fields);
        notice(team, new UpdateTeamAttachment(new HashMap<TeamFieldEnum, Object>(fields)), null);
        return ResponseCode.RES_SUCCESS;
    }

    public static synchronized List<Team> myTeams() {
        List<Team> list = new ArrayList<>();
        for (TeamRecord team : teams.values()) {
            if (team.members.contains(account)) {
                list.add(snapshot(team));
            }
        }
        return list;
    }

    public static synchronized Team team(String teamId) {
        TeamRecord team = teams.get(teamId);
        return team == null ? null : snapshot(team);
    }

    /** Null unless the logged-in account is in the team. */
    public static synchronized List<TeamMember> members(String teamId) {
        TeamRecord team = teams.get(teamId);
        if (team == null || !team.members.contains(account)) {
            return null;
        }
        List<TeamMember> list = new ArrayList<>();
        for (String member : team.members) {
            list.add(new TeamMember(member));
        }
        return list;
    }

    /** A fresh, empty cloud with nobody logged in. */
    public static synchronized void reset() {
        messages.clear();
        readers.clear();
        clearedBefore.clear();
        ignored.clear();
        conversations.clear();
        teams.clear();
        muted.clear();
        noDisturb.clear();
        multiportPushOff.clear();
        observers.clear();
        pending.clear();
        nextTeamId = 1001;
        account = null;
        chatting = null;
        notificationOn = true;
        strings = new NimStrings();
        filter = null;
    }
}
