package com.oblalio.holachat.pay.money;

public class PriceFormat {
    /**
     * Prepends "¥ " when it is missing and appends ".00" unless ".00" already appears. For
     * example, "12" becomes "¥ 12.00".
     */
    public static String formatPrice(String priceStr) {
        String tag = "";

        if (!priceStr.startsWith("¥")) {
            tag = "¥ ";
        }

        if (priceStr.contains(".00")) {
            return tag + priceStr;
        } else {
            return tag + priceStr + ".00";
        }

    }
}
