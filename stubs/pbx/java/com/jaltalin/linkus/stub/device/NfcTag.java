package com.jaltalin.linkus.stub.device;

import android.nfc.Tag;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the NFC tag of a PBX appliance and the phone's NFC controller: a MIFARE Ultralight
 * family tag (NTAG I2C style) of two sectors of 256 four-byte pages, password protected for writing,
 * that answers the raw commands the app transceives (PWD_AUTH 0x1B, FAST_READ 0x3A, WRITE 0xA2 and
 * SECTOR_SELECT 0xC2 0xFF). {@link ShadowTagTechnology} routes a connected tag technology here, so
 * what is written is read back. The appliance writes its device and network JSON at page 7 (going
 * on at page 0 of sector 1 after page 0xCE), their lengths as four ASCII digits at pages 4 and 5,
 * and "0000" (writable) at page 6.
 */
public class NfcTag {

    private static final Map<String, NfcTag> TAGS = new ConcurrentHashMap<>();
    /** Pages of sector 0 the JSON data may take before it goes on in sector 1. */
    private static final int SECTOR0_DATA_END = 0xCF;
    private static int nextId = 1;

    private final byte[] id;
    private final byte[][] sectors = {new byte[256 * 4], new byte[256 * 4]};
    private final byte[] password;
    private final byte[] pack;
    private int sector;
    private boolean selecting;
    private boolean authenticated;

    public NfcTag(byte[] password, byte[] pack) {
        this.password = password.clone();
        this.pack = pack.clone();
        synchronized (NfcTag.class) {
            id = new byte[]{0x04, 0x31, 0x36, 0x33, 0x31, 0x00, (byte) nextId++};
        }
        TAGS.put(Arrays.toString(id), this);
    }

    /** An appliance's tag with the given JSON blocks, as the appliance writes it. */
    public static NfcTag appliance(byte[] password, byte[] pack, String deviceJson, String networkJson, boolean readOnly) {
        NfcTag tag = new NfcTag(password, pack);
        byte[] device = deviceJson.getBytes(StandardCharsets.UTF_8);
        byte[] network = networkJson.getBytes(StandardCharsets.UTF_8);
        tag.put(0, 4, String.format("%04d", device.length).getBytes(StandardCharsets.US_ASCII));
        tag.put(0, 5, String.format("%04d", network.length).getBytes(StandardCharsets.US_ASCII));
        tag.put(0, 6, (readOnly ? "1000" : "0000").getBytes(StandardCharsets.US_ASCII));
        tag.put(0, 7, device);
        tag.put(0, 7 + (device.length + 3) / 4, network);
        return tag;
    }

    /** The tag as the system hands it to an activity (EXTRA_TAG): NfcA and MifareUltralight. */
    public Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort(NfcA.EXTRA_SAK, (short) 0);
        nfcA.putByteArray(NfcA.EXTRA_ATQA, new byte[]{0x44, 0x00});
        Bundle ultralight = new Bundle();
        ultralight.putBoolean(MifareUltralight.EXTRA_IS_UL_C, false);
        return Tag.createMockTag(id, new int[]{1, 9}, new Bundle[]{nfcA, ultralight}, 0L);
    }

    static NfcTag of(Tag tag) {
        return TAGS.get(Arrays.toString(tag.getId()));
    }

    /** The network JSON the tag holds now. */
    public synchronized String networkJson() {
        int deviceLen = Integer.parseInt(text(4, 4));
        int networkLen = Integer.parseInt(text(5, 4));
        return text(7 + (deviceLen + 3) / 4, networkLen);
    }

    /** Whether the write flag page no longer reads "0000". */
    public synchronized boolean isReadOnly() {
        return !"0000".equals(text(6, 4));
    }

    /** A new radio session: authentication and sector choice start over. */
    synchronized void connect() {
        authenticated = false;
        selecting = false;
        sector = 0;
    }

    synchronized byte[] transceive(byte[] cmd) throws IOException {
        if (selecting) {
            // Second packet of SECTOR_SELECT: the tag answers with a passive ACK (no reply).
            selecting = false;
            sector = cmd[0] & 0x01;
            throw new IOException("Tag was lost.");
        }
        switch (cmd[0] & 0xFF) {
            case 0x1B:
                if (cmd.length != 5 || !Arrays.equals(Arrays.copyOfRange(cmd, 1, 5), password)) {
                    throw new IOException("Transceive failed");
                }
                authenticated = true;
                return Arrays.copyOf(pack, 2);
            case 0x3A: {
                int start = cmd[1] & 0xFF;
                int end = cmd[2] & 0xFF;
                if (end < start) {
                    throw new IOException("Transceive failed");
                }
                return Arrays.copyOfRange(sectors[sector], start * 4, (end + 1) * 4);
            }
            case 0xA2:
                if (!authenticated || cmd.length != 6) {
                    throw new IOException("Transceive failed");
                }
                put(sector, cmd[1] & 0xFF, Arrays.copyOfRange(cmd, 2, 6));
                return new byte[]{0x0A};
            case 0xC2:
                selecting = true;
                return new byte[]{0x0A};
            default:
                throw new IOException("Transceive failed");
        }
    }

    private void put(int inSector, int page, byte[] data) {
        System.arraycopy(data, 0, sectors[inSector], page * 4, data.length);
    }

    private String text(int page, int length) {
        byte[] data = Arrays.copyOf(sectors[0], SECTOR0_DATA_END * 4 + sectors[1].length);
        System.arraycopy(sectors[1], 0, data, SECTOR0_DATA_END * 4, sectors[1].length);
        return new String(data, page * 4, length, StandardCharsets.UTF_8);
    }
}
