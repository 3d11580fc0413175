/*
 * Builds simulated Ultralight tags with NfcTag.appliance and wraps each in a MifareUltralight
 * through the ShadowTagTechnology shadow. It then checks the code MifareTagUtil.write returns and
 * what the tag holds afterwards. Each tag carries a password, a PACK, device JSON holding a serial
 * number, network JSON and a lock flag. write is given the new network JSON and the serial the
 * caller expects. After a successful write, read has to return the same network JSON and serial.
 */
package com.jaltalin.linkus.libs.e.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.tech.MifareUltralight;

import com.jaltalin.linkus.stub.device.NfcTag;
import com.jaltalin.linkus.stub.device.ShadowTagTechnology;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** The tag rules the NFC job rests on: who may write, and data that goes on into sector 1. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTagTechnology.class)
public class MifareTagUtilTest {

    private static final byte[] PASSWORD = {0x00, 0x00, 0x00, 0x00};
    private static final byte[] PACK = {0x6F, 0x6B, 0x00, 0x00};
    private static final String SN = "3631A0000009";
    private static final String DEVICE = "{\"0\":\"PBX\",\"1\":\"PX-100\",\"2\":\"" + SN + "\"}";
    private static final String NETWORK = "{\"10\":0,\"11\":0,\"12\":1,\"13\":\"192.168.5.150\"}";
    private static final String CHANGED = "{\"10\":0,\"11\":0,\"12\":1,\"13\":\"192.168.5.160\"}";

    @Test
    public void writeLeavesAnotherDevicesTagAWrongPasswordAndALockedTagAsTheyAre() {
        NfcTag other = NfcTag.appliance(PASSWORD, PACK, DEVICE, NETWORK, false);
        // The tag's serial differs from the one passed to write, which gives -1.
        assertEquals(-1, MifareTagUtil.write(ultralight(other), CHANGED, "3631A0000010", null));
        NfcTag foreign = NfcTag.appliance(new byte[]{0x12, 0x34, 0x56, 0x78}, PACK, DEVICE, NETWORK, false);
        // Only the password differs from PASSWORD, which gives -2.
        assertEquals(-2, MifareTagUtil.write(ultralight(foreign), CHANGED, SN, null));
        NfcTag locked = NfcTag.appliance(PASSWORD, PACK, DEVICE, NETWORK, true);
        // An already locked tag gives -3.
        assertEquals(-3, MifareTagUtil.write(ultralight(locked), CHANGED, SN, null));

        // None of the three refused writes changed the network data.
        for (NfcTag tag : new NfcTag[]{other, foreign, locked}) {
            assertEquals(NETWORK, tag.networkJson());
        }
        // A refused write also leaves the tag writable.
        assertFalse(other.isReadOnly());
    }

    @Test
    public void networkDataPastTheFirstSectorIsWrittenLockedAndReadBack() throws IOException {
        StringBuilder big = new StringBuilder("{\"10\":1,\"11\":1,\"12\":1,\"13\":\"192.168.5.150\",\"26\":\"");
        // Padding to at least 1000 characters pushes the network JSON past the first sector.
        while (big.length() < 1000) {
            big.append("pppoe-user-");
        }
        String network = big.append("\"}").toString();
        NfcTag tag = NfcTag.appliance(PASSWORD, PACK, DEVICE, NETWORK, false);

        assertEquals(0, MifareTagUtil.write(ultralight(tag), network, SN, null));
        assertEquals(network, tag.networkJson());
        // A successful write also locks the tag.
        assertTrue(tag.isReadOnly());

        MifareUltralight reader = ultralight(tag);
        // Unlike write, which is handed an unconnected technology, read is given one that is
        // already connected.
        reader.connect();
        ChannelState state = MifareTagUtil.read(reader, null);
        // ChannelState carries the network JSON as its summary and the serial as its description.
        assertEquals(network, state.getSummary());
        assertEquals(SN, state.getDescription());
        assertTrue(state.isSelected());
    }

    private static MifareUltralight ultralight(NfcTag tag) {
        return MifareUltralight.get(tag.tag());
    }
}
