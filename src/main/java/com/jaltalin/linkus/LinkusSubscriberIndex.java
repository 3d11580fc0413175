/*
 * Builds a static table that tells EventBus, without reflection scanning, which handler methods
 * each app screen class exposes, which event type each takes, and how each is delivered. The
 * static initializer creates one SimpleSubscriberInfo per subscriber class and passes each to
 * register, which stores it in a shared map keyed by that class. getSubscriberInfo is the query
 * EventBus makes for a class when an object registers, and it returns the stored entry or null.
 * Each entry lists handlers by method name, so the table must match the real handler names and
 * parameter types. The map is filled once while the class initializes and is only read after that.
 */
package com.jaltalin.linkus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

//@formatter:off
/** EventBus subscriber index: maps each subscriber class to its subscribed methods. */
public class LinkusSubscriberIndex implements SubscriberInfoIndex {

    /**
     * Declared above the static block on purpose: static initializers run in text order, so if
     * this line moved below the block, register would call put on a null map and class
     * initialization would fail.
     */
    private static final Map<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // Each SubscriberMethodInfo gives method name, event type, thread mode and optionally
        // priority and sticky. The three-argument form used for handlerToggleDialPad means
        // priority 0 and not sticky, so it equals the explicit five-argument form with 0 and
        // false. handlerClearNumber is sticky: when a CallFragment registers, the last
        // ClearNumberEvent posted with postSticky is delivered to it at once, even if posted
        // before registration.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.dial.CallFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerClearNumber", com.jaltalin.linkus.holder.ClearNumberEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handlerToggleDialPad", com.jaltalin.linkus.holder.ToggleDialPadEvent.class, ThreadMode.MAIN),
        }));

        // The boolean after the class is SimpleSubscriberInfo's shouldCheckSuperclass flag, and
        // every entry in this table passes true. The name handlerCallStatus takes IntPairHolder
        // here but CallInfo in other classes, so the name alone does not identify the event.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.call.InCallRelatedFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerCallStatus", com.jaltalin.linkus.holder.IntPairHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // EventBus dispatches by event type, not by method name. A StatusHolder post reaches every
        // registered class that lists a StatusHolder handler, and many entries below do under the
        // name handleExtensionChange or handleExtensionChangeEvent.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.AllContactSearchActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleMobileChange", com.jaltalin.linkus.holder.MobileChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRemoteSearchChange", com.jaltalin.linkus.holder.ContactSearchParams.class, ThreadMode.MAIN),
        }));

        // MeFragment and MainActivity both take StringArgHolder in handlePcLoginNotify, so one
        // such post reaches both while both are registered. ThreadMode.MAIN means each call runs
        // on the Android main thread.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.me.MeFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChangeEvent", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlePresenceChangeEvent", com.jaltalin.linkus.holder.PresenceChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlePcLoginNotify", com.jaltalin.linkus.holder.StringArgHolder.class, ThreadMode.MAIN),
        }));

        // MainActivity has the largest handler set here. Four of its handlers are sticky
        // (ConferenceHolder, ConnectionChangeEvent, TextHolder, CodeHolder), so it catches up on
        // the latest sticky post of each of those types as soon as it registers.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.MainActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlePcLoginNotify", com.jaltalin.linkus.holder.StringArgHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCallLogChange", com.jaltalin.linkus.holder.TypeHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleConferenceException", com.jaltalin.linkus.holder.ConferenceHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleConnectionChange", com.jaltalin.linkus.holder.ConnectionChangeEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleConferenceStatus", com.jaltalin.linkus.holder.ConferenceStatusEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleImStatusChanged", com.jaltalin.linkus.holder.TextHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleChatUnreadCount", com.jaltalin.linkus.holder.PositionHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleImLoginResult", com.jaltalin.linkus.holder.EnabledHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleUpdate", com.jaltalin.linkus.holder.CodeHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handlePresenceChange", com.jaltalin.linkus.holder.PresenceChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        // A sticky LabelHolder posted before LoginActivity registers is still delivered to
        // handleLogoutTipEvent once it does. It stays stored for later registrations until
        // EventBus's sticky store drops it.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.LoginActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleLogoutTipEvent", com.jaltalin.linkus.holder.LabelHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // Same method names and event types as handlers in other classes. Changing a parameter
        // type in one class means changing only that class's line here, because each entry is
        // resolved against its own subscriber class.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.dial.DialResultFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleRemoteSearchChange", com.jaltalin.linkus.holder.ContactSearchParams.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCallLogChange", com.jaltalin.linkus.holder.TypeHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        // Every handler listed in this table uses ThreadMode.MAIN, so a change to ThreadMode would
        // apply to one entry only and affect where that single handler runs.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.im.business.session.fragment.TeamMessageFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        // PrefixFragmentHolder is also handled under the same name by CContactSearchFragment, so
        // one post reaches both when both are registered.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.call.selectNumber.P2PContactSearchFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleMobileChange", com.jaltalin.linkus.holder.MobileChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleContactPrefixCustom", com.jaltalin.linkus.holder.PrefixFragmentHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRemoteSearchChange", com.jaltalin.linkus.holder.ContactSearchParams.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.im.business.contact.ImContactsActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        // onAgentEvent takes ActivityResultData in several classes. Only InCallFragment's copy is
        // sticky, so only that one receives an ActivityResultData posted before it registered.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.conference.CContactSearchResultFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleRouteSelectEvent", com.jaltalin.linkus.holder.ConferenceRouteEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAgentEvent", com.jaltalin.linkus.holder.ActivityResultData.class, ThreadMode.MAIN),
        }));

        // handlerNetWorkLevel is sticky on IntPairHolder, and InCallRelatedFragment's
        // handlerCallStatus is sticky on the same type. A postSticky of an IntPairHolder therefore
        // reaches both kinds of subscriber when they register.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.call.selectNumber.MultipartyCallManagerFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerCallStatus", com.jaltalin.linkus.holder.CallInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handlerNetWorkLevel", com.jaltalin.linkus.holder.IntPairHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleCallQuality", com.jaltalin.linkus.holder.CallQualityResult.class, ThreadMode.MAIN),
        }));

        // Handlers typed java.lang.String receive every String posted to the bus. That includes
        // handleAction here and in several contact screens, handleCallKitAction,
        // handleContactsChange and handleSystemRing, so a String post reaches all of them that are
        // registered at the time.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.ContactDetailFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleAction", java.lang.String.class, ThreadMode.MAIN),
        }));

        // Five handlers with default priority and no sticky flag; each is looked up by name and
        // parameter type when a CContactSearchFragment registers.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.conference.CContactSearchFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleConferenceContactChange", com.jaltalin.linkus.holder.SelectionHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleMobileChange", com.jaltalin.linkus.holder.MobileChangeEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleContactPrefixCustom", com.jaltalin.linkus.holder.PrefixFragmentHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRemoteSearchChange", com.jaltalin.linkus.holder.ContactSearchParams.class, ThreadMode.MAIN),
        }));

        // TypeHolder posts reach this fragment, MainActivity, DialResultFragment and
        // CallLogDetailActivity whenever each is registered.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.dial.CallLogFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleCallLogChange", com.jaltalin.linkus.holder.TypeHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.im.business.session.activity.TeamMessageActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.ExtensionFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        // Sticky on ValueHolder, while MainActivity's handleImStatusChanged takes TextHolder. Same
        // name, different event types, so the two never receive the same post.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.setting.SettingPasswordActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleImStatusChanged", com.jaltalin.linkus.holder.ValueHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // Both handlers are sticky, so this fragment picks up the latest posted ViewRecordEvent
        // and IntArgHolder when it registers rather than waiting for the next post.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.dial.CallTabFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleViewRecordEvent", com.jaltalin.linkus.holder.ViewRecordEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleVoiceMailUnreadCount", com.jaltalin.linkus.holder.IntArgHolder.class, ThreadMode.MAIN, 0, true),
        }));

        // Same handleAction entry as ContactDetailFragment, AddToMobileActivity,
        // AddToContactsActivity and ContactSearchActivity. Any posted String reaches every one of
        // them that is registered.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.MobileSearchActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleAction", java.lang.String.class, ThreadMode.MAIN),
        }));

        // Eight handlers. handleConnectionChange, onAgentEvent and handleCallKitAction are sticky,
        // so a String posted with postSticky is delivered to handleCallKitAction on registration,
        // and also to every other registered String handler at the time of posting.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.call.InCallFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerCallStatus", com.jaltalin.linkus.holder.CallInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleConnectionChange", com.jaltalin.linkus.holder.ConnectionChangeEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handlerCallCallWaiting", com.jaltalin.linkus.holder.CallWaitingEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRecord", com.jaltalin.linkus.holder.FlagHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAgentEvent", com.jaltalin.linkus.holder.ActivityResultData.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleCallQuality", com.jaltalin.linkus.holder.CallQualityResult.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCallKitAction", java.lang.String.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handlerAudioRoute", com.jaltalin.linkus.holder.AudioRouteEvent.class, ThreadMode.MAIN),
        }));

        // PresenceChangeEvent also goes to MeFragment and MainActivity, and all three get each
        // post while registered.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.setting.SettingAdvanceOptionsActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlePresenceChangeEvent", com.jaltalin.linkus.holder.PresenceChangeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.AddToMobileActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleAction", java.lang.String.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.AddToContactsActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleAction", java.lang.String.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.im.business.session.activity.P2PMessageActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.im.business.recent.RecentContactsFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleImLoginResult", com.jaltalin.linkus.holder.EnabledHolder.class, ThreadMode.MAIN),
        }));

        // handleSystemRing here uses the five-argument form with priority 1 and sticky false.
        // Among handlers for String events on the same thread, EventBus calls higher priority
        // first, so this one runs before the priority-0 String handlers, such as
        // VoiceMailListFragment's handleSystemRing.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.media.RecordListFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleProxyUrl", com.jaltalin.linkus.holder.NonNullTextHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCacheProgress", com.jaltalin.linkus.holder.IndexHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleMediaPlayerEvent", com.jaltalin.linkus.holder.LevelHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleCacheError", com.jaltalin.linkus.holder.CountHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleSystemRing", java.lang.String.class, ThreadMode.MAIN, 1, false),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.im.business.forward.ForwardSearchFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
        }));

        // Order inside the array does not set delivery order; within one event type, order comes
        // from priority, and every handler here has priority 0.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.call.CallWaitingFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleConnectionChange", com.jaltalin.linkus.holder.ConnectionChangeEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handlerCallStatus", com.jaltalin.linkus.holder.CallInfo.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.conference.detail.ConferenceDetailActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleExtensionChange", com.jaltalin.linkus.holder.StatusHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAgentEvent", com.jaltalin.linkus.holder.ActivityResultData.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.MobileContactFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleMobileChange", com.jaltalin.linkus.holder.MobileChangeEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.ContactSearchActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleAction", java.lang.String.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleRemoteSearchChange", com.jaltalin.linkus.holder.ContactSearchParams.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.calllog.CallLogDetailActivity.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleCallLogChange", com.jaltalin.linkus.holder.TypeHolder.class, ThreadMode.MAIN),
        }));

        // Shares the sticky ConnectionChangeEvent and String handlers with InCallFragment and
        // RingFragment, so whichever of these registers receives the latest sticky post of each
        // type.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.conference.ConferenceInCallFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleConnectionChange", com.jaltalin.linkus.holder.ConnectionChangeEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleConferenceStatus", com.jaltalin.linkus.holder.ConferenceStatusEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onAgentEvent", com.jaltalin.linkus.holder.ActivityResultData.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCallKitAction", java.lang.String.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handlerAudioRoute", com.jaltalin.linkus.holder.AudioRouteEvent.class, ThreadMode.MAIN),
        }));

        // handleConnectionChange and handleCallKitAction are sticky, while handlerCallStatus is
        // not, so a CallInfo posted before registration is not replayed here.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.call.ring.RingFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handlerCallStatus", com.jaltalin.linkus.holder.CallInfo.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleConnectionChange", com.jaltalin.linkus.holder.ConnectionChangeEvent.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleCallKitAction", java.lang.String.class, ThreadMode.MAIN, 0, true),
        }));

        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.conference.ConferenceContactNewFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onAgentEvent", com.jaltalin.linkus.holder.ActivityResultData.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleConferenceContactChange", com.jaltalin.linkus.holder.SelectionHolder.class, ThreadMode.MAIN),
        }));

        // handleContactsChange takes plain String, so ContactsFragment also receives Strings meant
        // for the handleAction, handleCallKitAction and handleSystemRing handlers listed in other
        // classes.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.main.contact.ContactsFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleContactsChange", java.lang.String.class, ThreadMode.MAIN),
        }));

        // Same handler names and types as RecordListFragment, but handleSystemRing uses the
        // three-argument form, so it has priority 0 and runs after RecordListFragment's priority-1
        // copy for the same String post. The other array order differs from RecordListFragment's
        // and has no effect.
        register(new SimpleSubscriberInfo(com.jaltalin.linkus.business.media.VoiceMailListFragment.class,
                true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("handleProxyUrl", com.jaltalin.linkus.holder.NonNullTextHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCacheProgress", com.jaltalin.linkus.holder.IndexHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleCacheError", com.jaltalin.linkus.holder.CountHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleMediaPlayerEvent", com.jaltalin.linkus.holder.LevelHolder.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("handleSystemRing", java.lang.String.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Called only from the static block, once per class. put replaces any earlier entry for the
     * same class, so a second register for one class would silently drop the first method list.
     */
    private static void register(org.greenrobot.eventbus.meta.SubscriberInfo info) {
        // The key comes from the info object itself, so the key always matches the class the entry
        // describes.
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public org.greenrobot.eventbus.meta.SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class. A subclass that is not listed gets null even when its
        // superclass is listed.
        org.greenrobot.eventbus.meta.SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // A null result means this index has no entry for the class. EventBus then tries any
            // other index it holds, or finds the handlers by reflection unless it runs in strict
            // index mode.
            return null;
        }
    }
}
