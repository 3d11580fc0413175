package com.jaltalin.linkus.libs;

import java.text.Collator;
import java.util.Locale;

/**
 * The section letters of the contact lists and the collators that order them, per language with
 * its own alphabet (Polish, Turkish, Greek) and for every other language. "#" holds what fits no
 * letter and always comes last.
 */
public final class CollatorHolder {

    public static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public static final String[] POLISH_LETTERS = {"A", "Ą", "B", "C", "Ć", "D", "E", "Ę", "F", "G", "H",
            "I", "J", "K", "L", "Ł", "M", "N", "Ń", "O", "Ó", "P", "Q", "R", "S", "Ś", "T", "U", "V", "W",
            "X", "Y", "Z", "Ź", "Ż", "#"};

    public static final String[] TURKISH_LETTERS = {"A", "B", "C", "Ç", "D", "E", "F", "G", "Ğ", "H", "I",
            "İ", "J", "K", "L", "M", "N", "O", "Ö", "P", "Q", "R", "S", "Ş", "T", "U", "Ü", "V", "W", "X",
            "Y", "Z", "#"};

    /** The Greek alphabet, then the Latin one for names written in it. */
    public static final String[] GREEK_LETTERS = {"Α", "Β", "Γ", "Δ", "Ε", "Ζ", "Η", "Θ", "Ι", "Κ", "Λ",
            "Μ", "Ν", "Ξ", "Ο", "Π", "Ρ", "Σ", "Τ", "Υ", "Φ", "Χ", "Ψ", "Ω", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
            "Z", "#"};

    public static final Collator defaultCollator = Collator.getInstance(Locale.ENGLISH);
    public static final Collator polishCollator = Collator.getInstance(new Locale("pl"));
    public static final Collator turkishCollator = Collator.getInstance(new Locale("tr"));
    public static final Collator greekCollator = Collator.getInstance(new Locale("el"));

    private CollatorHolder() {
    }
}
