/*
 * Abstract presenter type that binds ValueHolder to VoiceRecordView and adds no members of its
 * own.
 */
package com.jaltalin.linkus.business.media;

import com.jaltalin.linkus.libs.base.ValueHolder;

public abstract class MediaPresenter extends ValueHolder<VoiceRecordView> {
}
