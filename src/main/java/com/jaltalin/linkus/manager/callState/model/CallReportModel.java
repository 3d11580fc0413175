/*
 * Carries per-call quality statistics as a flat set of Strings: device brand and model, network
 * type, timing, call id, codec, duration, an ICE result, and for each direction a packet count, a
 * lost count and maximum and average jitter. Nothing in the class parses or checks values. Each
 * setter stores its argument as given and each getter returns it, so unset fields read null.
 * toString renders every field for logging.
 */
package com.jaltalin.linkus.manager.callState.model;

public class CallReportModel {

    /**
     * Fields use underscore names, and each accessor copies the name after get or set, for example
     * getDevice_brand and setRx_lost. Renaming a field means renaming its pair of accessors too.
     */
    private String device_brand;
    private String device_model;
    private String network_type;
    /**
     * timestamp and date are separate Strings with no link between them, so setting one never
     * updates the other.
     */
    private String timestamp;
    private String date;
    private String call_id;
    private String codec;
    /**
     * Values that look numeric, such as duration and the rx and tx counts, are Strings too. A
     * caller that compares or sums them must parse them first and deal with null or non-numeric
     * text itself.
     */
    private String duration;
    /**
     * The rx group (rx, rx_lost, rx_max_jitter, rx_avg_jitter) and the tx group below it share the
     * same four-field layout, one group per direction.
     */
    private String rx;
    private String rx_lost;
    private String rx_max_jitter;
    private String rx_avg_jitter;
    private String tx;
    private String tx_lost;
    private String tx_max_jitter;
    private String tx_avg_jitter;
    private String ice_result;

    public String getCall_id() {
        return call_id;
    }

    public String getCodec() {
        return codec;
    }

    public String getDate() {
        return date;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public String getDevice_model() {
        return device_model;
    }

    public String getDuration() {
        return duration;
    }

    public String getIce_result() {
        return ice_result;
    }

    public String getNetwork_type() {
        return network_type;
    }

    public String getRx() {
        return rx;
    }

    public String getRx_avg_jitter() {
        return rx_avg_jitter;
    }

    public String getRx_lost() {
        return rx_lost;
    }

    public String getRx_max_jitter() {
        return rx_max_jitter;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTx() {
        return tx;
    }

    public String getTx_avg_jitter() {
        return tx_avg_jitter;
    }

    public String getTx_lost() {
        return tx_lost;
    }

    public String getTx_max_jitter() {
        return tx_max_jitter;
    }

    public void setCall_id(String call_id) {
        this.call_id = call_id;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDevice_brand(String device_brand) {
        this.device_brand = device_brand;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIce_result(String ice_result) {
        this.ice_result = ice_result;
    }

    public void setNetwork_type(String network_type) {
        this.network_type = network_type;
    }

    public void setRx(String rx) {
        this.rx = rx;
    }

    public void setRx_avg_jitter(String rx_avg_jitter) {
        this.rx_avg_jitter = rx_avg_jitter;
    }

    public void setRx_lost(String rx_lost) {
        this.rx_lost = rx_lost;
    }

    public void setRx_max_jitter(String rx_max_jitter) {
        this.rx_max_jitter = rx_max_jitter;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public void setTx_avg_jitter(String tx_avg_jitter) {
        this.tx_avg_jitter = tx_avg_jitter;
    }

    public void setTx_lost(String tx_lost) {
        this.tx_lost = tx_lost;
    }

    public void setTx_max_jitter(String tx_max_jitter) {
        this.tx_max_jitter = tx_max_jitter;
    }

    /**
     * Wraps each value in single quotes, so an unset field prints as 'null' and an empty one as
     * ''. Output follows the field declaration order, which differs from the order of the getters.
     */
    @Override
    public String toString() {
        return "CallReportModel{" +
                "device_brand='" + device_brand + '\'' +
                ", device_model='" + device_model + '\'' +
                ", network_type='" + network_type + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", date='" + date + '\'' +
                ", call_id='" + call_id + '\'' +
                ", codec='" + codec + '\'' +
                ", duration='" + duration + '\'' +
                ", rx='" + rx + '\'' +
                ", rx_lost='" + rx_lost + '\'' +
                ", rx_max_jitter='" + rx_max_jitter + '\'' +
                ", rx_avg_jitter='" + rx_avg_jitter + '\'' +
                ", tx='" + tx + '\'' +
                ", tx_lost='" + tx_lost + '\'' +
                ", tx_max_jitter='" + tx_max_jitter + '\'' +
                ", tx_avg_jitter='" + tx_avg_jitter + '\'' +
                ", ice_result='" + ice_result + '\'' +
                '}';
    }

}
