/*
 * Spells a long in lower-case English words by cutting it into groups of three digits, from the
 * lowest group up. Each group is spelled on its own and given its scale word. Negative numbers get
 * a "minus" prefix, and zero is handled before the loop.
 */
package com.solvolor.vocamusic;

/**
 * Spells a number in lower-case English words, e.g. 123 -> "one hundred twenty three".
 */
public class EnglishNumberToWords {

    private static final String[] UNITS = {"", "one", "two", "three", "four", "five", "six", "seven", "eight",
            "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen",
            "eighteen", "nineteen"};
    private static final String[] TENS = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy",
            "eighty", "ninety"};
    private static final String[] SCALES = {"", " thousand", " million", " billion"};

    public static String convert(long number) {
        if (number == 0) {
            return "zero";
        }
        if (number < 0) {
            return "minus " + convert(-number);
        }
        String words = "";
        // Each pass takes the lowest three digits and moves one scale up. For 1002003 the passes
        // give "three", then "two thousand three", then "one million two thousand three". Groups
        // that are zero are skipped, so no "zero thousand" appears.
        for (int i = 0; number > 0; i++, number /= 1000) {
            int chunk = (int) (number % 1000);
            if (chunk != 0) {
                words = (convertLessThanOneThousand(chunk) + SCALES[i] + " " + words).trim();
            }
        }
        return words;
    }

    /**
     * For 115, this gives "one hundred " and then UNITS[15], "fifteen". For 120, the ones lookup
     * adds nothing, and the trim removes the trailing space.
     */
    private static String convertLessThanOneThousand(int number) {
        String words = "";
        if (number >= 100) {
            words = UNITS[number / 100] + " hundred ";
            number %= 100;
        }
        if (number >= 20) {
            words += TENS[number / 10] + " ";
            number %= 10;
        }
        return (words + UNITS[number]).trim();
    }
}
