package com.jaltalin.linkus.im.business.contact.core.item;

import java.io.Serializable;

/**
 * Picks out contact rows, e.g. those that cannot be selected; travels inside a picker's options.
 */
public interface ContactItemFilter extends Serializable {
    /** True for a row the filter matches. */
    boolean filter(ContactItem item);
}
