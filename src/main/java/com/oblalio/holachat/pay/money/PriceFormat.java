package com.oblalio.holachat.pay.money;

public class PriceFormat {
    /**
     * Prepends "¥ " when it is missing and appends ".00" unless a decimal point already appears. For
     * example, "12" becomes "¥ 12.00".
     */
    public static String formatPrice(String priceStr) {
        String tag = "";

        if (!priceStr.startsWith("¥")) {
            tag = "¥ ";
        }

        if (priceStr.contains(".")) {
            return tag + priceStr;
        } else {
            return tag + priceStr + ".00";
        }

    }
}
