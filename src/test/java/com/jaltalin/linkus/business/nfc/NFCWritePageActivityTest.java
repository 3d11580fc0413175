package com.jaltalin.linkus.business.nfc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The address and subnet mask checks that the NFC write page applies before it writes a tag.
 */
@RunWith(RobolectricTestRunner.class)
public class NFCWritePageActivityTest {

    private final NFCWritePageActivity page = new NFCWritePageActivity();

    @Test
    public void ipAddressNeedsFourOctetsUpTo255() throws Exception {
        assertEquals(true, check("isValidIpAddress", "192.168.1.10"));
        assertEquals(true, check("isValidIpAddress", "255.255.255.255"));
        assertEquals(false, check("isValidIpAddress", "256.1.1.1"));
        assertEquals(false, check("isValidIpAddress", "10.0.0"));
        assertEquals(false, check("isValidIpAddress", "10.0.0.1."));
        assertEquals(false, check("isValidIpAddress", "10.0.0.1.5"));
    }

    @Test
    public void subnetMaskNeedsContiguousOnes() throws Exception {
        assertEquals(true, check("isValidSubnetMask", "255.255.255.0"));
        assertEquals(true, check("isValidSubnetMask", "255.255.240.0"));
        assertEquals(true, check("isValidSubnetMask", "128.0.0.0"));
        assertEquals(false, check("isValidSubnetMask", "255.0.255.0"));
        assertEquals(false, check("isValidSubnetMask", "255.255.255.1"));
    }

    private Object check(String rule, String value) throws Exception {
        Method method = NFCWritePageActivity.class.getDeclaredMethod(rule, String.class);
        method.setAccessible(true);
        return method.invoke(page, value);
    }
}
