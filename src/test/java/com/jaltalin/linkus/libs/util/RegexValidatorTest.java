/*
 * Puts sample strings through RegexValidator's static checks and its filter and asserts accept,
 * reject or the filtered text. Each test covers one kind of input.
 */
package com.jaltalin.linkus.libs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The checks the login, password, contact and dial screens put their input through.
 */
@RunWith(RobolectricTestRunner.class)
public class RegexValidatorTest {

    @Test
    public void serverAddressCountsAsDomainOnlyWithDotsAndLetterEnding() {
        assertTrue(RegexValidator.isValidDomain("pbx1.stand-in.local"));
        // A name without dots, an all-numeric dotted form and a name that starts with a hyphen are
        // all rejected as domains.
        assertFalse(RegexValidator.isValidDomain("localhost"));
        assertFalse(RegexValidator.isValidDomain("127.0.0.1"));
        assertFalse(RegexValidator.isValidDomain("-pbx.example.com"));
    }

    @Test
    public void passwordRulesFollowTheStrongFlag() {
        // With flag 0, mixed case plus a digit passes at six characters, all lower case fails, and
        // three characters are too short.
        assertTrue(RegexValidator.isValidPassword("Abc123", 0));
        assertFalse(RegexValidator.isValidPassword("abc123", 0));
        assertFalse(RegexValidator.isValidPassword("Ab1", 0));
        // With 10 the rules differ: lower case with a digit passes at ten characters, six
        // characters fail, and a missing digit or a space also fails.
        assertTrue(RegexValidator.isValidPassword("abcdefghi1", 10));
        assertFalse(RegexValidator.isValidPassword("Abc123", 10));
        assertFalse(RegexValidator.isValidPassword("abcdefghij", 10));
        assertFalse(RegexValidator.isValidPassword("abcde fghi1", 10));
    }

    @Test
    public void emailNeedsOneAtAndADottedDomain() {
        assertTrue(RegexValidator.isValidEmail("ann.lee-1@mail.stand-in.local"));
        assertFalse(RegexValidator.isValidEmail("ann@local"));
        assertFalse(RegexValidator.isValidEmail("ann@@stand-in.local"));
        assertFalse(RegexValidator.isValidEmail("ann lee@stand-in.local"));
    }

    @Test
    public void dialedNumbersKeepOnlyDialableCharacters() {
        assertEquals("+861012345678*#", RegexValidator.filterByRegex("+86 (10) 1234-5678*#", "[0-9+*#]*"));
        // An empty pattern gives the input back unchanged.
        assertEquals("a1-b2", RegexValidator.filterByRegex("a1-b2", ""));
        assertTrue(RegexValidator.isDialable("*99#1000"));
        assertFalse(RegexValidator.isDialable("10a0"));
        // isDigits accepts only digits, so a leading plus sign fails.
        assertTrue(RegexValidator.isDigits("1000"));
        assertFalse(RegexValidator.isDigits("+1000"));
    }
}
