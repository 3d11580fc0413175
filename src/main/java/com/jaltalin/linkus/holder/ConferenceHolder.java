/*
 * Immutable wrapper that carries one conference model, stored as passed in.
 */
package com.jaltalin.linkus.holder;

import com.jaltalin.linkus.model.ConferenceModel;

public class ConferenceHolder {

    private ConferenceModel conference;

    public ConferenceHolder(ConferenceModel conference) {
        this.conference = conference;
    }

    public ConferenceModel getConference() {
        return conference;
    }
}
