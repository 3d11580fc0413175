/*
 * Turns a LoginResultModel into registration settings, doing all parsing and defaulting once in
 * the constructor. There are no setters, so the computed values never change after construction.
 * equals and hashCode cover every field, so two instances match only when all eight values match.
 */
package com.jaltalin.linkus.model;

import android.text.TextUtils;

import java.util.Objects;

public class RegisterModel {
    /**
     * ip地址
     */
    private String ipAdderss;

    /**
     * port
     */
    private int port;

    /**
     * userName
     */
    private String userName;

    /**
     * pwd
     */
    private String password;

    /**
     * register name
     */
    private String registerName;

    /**
     * transport, 1 when not given
     */
    private int transport;

    /**
     * srtp flag, 0 when not given
     */
    private int strp;

    /**
     * real ip address.
     */
    private String realIpAddr;

    /**
     * Each value is read from the login result once. A null model throws NullPointerException on
     * the first getter call.
     */
    public RegisterModel(LoginResultModel model){
        String port = model.getRegisterPort();

        this.ipAdderss = model.getRegisterIp();
        // A port that is null, empty or not all digits falls back to 5060. For example, "5070"
        // gives 5070 and "50a0" gives 5060. A digit string beyond int range, such as
        // "99999999999", still passes isDigitsOnly and makes Integer.valueOf throw
        // NumberFormatException.
        this.port = TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port) ? 5060 : Integer.valueOf(port);
        this.userName = model.getUserName();
        this.password = model.getSippasswd();
        this.registerName = model.getRegistername();
        // Unlike the port, transport and strp are checked only for emptiness. A null or empty
        // value gives 1 for transport or 0 for strp, but any non-numeric text such as "abc" makes
        // Integer.valueOf throw NumberFormatException out of the constructor.
        this.transport = TextUtils.isEmpty(model.getTransport()) ? 1 : Integer.valueOf(model.getTransport());
        this.strp = TextUtils.isEmpty(model.getStrp()) ? 0 : Integer.valueOf(model.getStrp());
        this.realIpAddr = model.getRealIpAddr();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so an instance of a subclass never
        // equals a RegisterModel.
        if (o == null || RegisterModel.class != o.getClass()) return false;
        RegisterModel model = (RegisterModel) o;
        return getPort() == model.getPort() && getTransport() == model.getTransport() && getStrp() == model.getStrp() && Objects.equals(getIpAdderss(), model.getIpAdderss()) && Objects.equals(getUserName(), model.getUserName()) && Objects.equals(getPassword(), model.getPassword()) && Objects.equals(getRegisterName(), model.getRegisterName()) && Objects.equals(getRealIpAddr(), model.getRealIpAddr());
    }

    public String getIpAdderss() {
        return ipAdderss;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getRealIpAddr() {
        return realIpAddr;
    }

    public String getRegisterName() {
        return registerName;
    }

    public int getStrp() {
        return strp;
    }

    public int getTransport() {
        return transport;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight values that equals compares, which keeps the hash codes of equal
        // objects equal, as HashMap and HashSet require.
        return Objects.hash(getIpAdderss(), getPort(), getUserName(), getPassword(), getRegisterName(), getTransport(), getStrp(), getRealIpAddr());
    }
}
