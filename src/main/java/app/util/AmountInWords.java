/*
 * Turns an amount into Indian-style English words. toWords splits the amount into rupees and
 * paise, the recursive words peels off crore, lakh, thousand and hundred groups, and join adds a
 * group's remainder only when it is non-zero.
 */
package app.util;

/**
 * A rupee amount in English words, Indian style (crore, lakh, thousand, hundred): 1250.5 gives
 * "One Thousand Two Hundred Fifty Rupees And Fifty Paise Only".
 */
public final class AmountInWords {

    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine",
            "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    private AmountInWords() {
    }

    public static String toWords(double amount) {
        // The sign is dropped and the amount is rounded to whole paise, so -7.5 gives 750 paise: 7
        // rupees and 50 paise.
        long paise = Math.round(Math.abs(amount) * 100);
        long rupees = paise / 100;
        String words = (rupees == 0 ? "Zero" : words(rupees)) + " Rupees";
        if (paise % 100 != 0) words += " And " + words(paise % 100) + " Paise";
        return words + " Only";
    }

    private static String words(long n) {
        // The largest group is taken first. For 12345678, crore gets 1 and leaves 2345678; lakh
        // then gets 23 and leaves 45678; thousand gets 45 and leaves 678.
        if (n >= 10000000) return join(words(n / 10000000) + " Crore", n % 10000000);
        if (n >= 100000) return join(words(n / 100000) + " Lakh", n % 100000);
        if (n >= 1000) return join(words(n / 1000) + " Thousand", n % 1000);
        if (n >= 100) return join(ONES[(int) (n / 100)] + " Hundred", n % 100);
        if (n >= 20) return join(TENS[(int) (n / 10)], n % 10);
        // ONES[0] is blank, so toWords spells out Zero itself. join never passes 0 down to this
        // method.
        return ONES[(int) n];
    }

    private static String join(String head, long rest) {
        return rest == 0 ? head : head + " " + words(rest);
    }
}
