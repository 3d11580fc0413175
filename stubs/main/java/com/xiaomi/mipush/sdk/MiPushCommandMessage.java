package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MiPush's {@code MiPushCommandMessage}: the result of a command such as {@code register}.
 * Obfuscated names are those the app calls.
 */
public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final long resultCode;
    private final ArrayList<String> commandArguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> commandArguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.commandArguments = new ArrayList<>(commandArguments);
    }

    /** {@code getCommand}. */
    public String b() {
        return command;
    }

    /** {@code getResultCode}: 0 on success. */
    public long e() {
        return resultCode;
    }

    /** {@code getCommandArguments}. */
    public List<String> c() {
        return commandArguments;
    }
}
