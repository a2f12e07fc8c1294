package com.oblalio.holachat.user.format;

public class TimeFormatter {

    /**
     * Pads a single digit with a leading zero.
     */
    public static String padTwoDigits(String time) {
        // Only single-character strings are padded. Longer strings are returned unchanged.
        if (time.length() == 1) {
            if (time.equals("0")) {
                time = "00";
            } else {
                // int plus String concatenates, so "7" becomes "07".
                time = 0 + time;
            }
        }
        return time;
    }
    
    /**
     * Formats a number of seconds as mm:ss.
     */
    public static String formatDuration(int msecond) {

        String secondText = "";
        String minText = "";
        // Minutes do not roll over into hours, so 3725 gives "62:05".
        if (msecond >= 60) {
            minText = "" + msecond / 60;
            secondText = "" + msecond % 60;
        } else {
            secondText = "" + msecond;
            minText = "0";
        }

        return padTwoDigits(minText) + ":" + padTwoDigits(secondText);
    }
}
