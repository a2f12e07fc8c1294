package com.oblalio.holachat.user.format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Results are kept in static fields shared by every caller, so each call overwrites the values
 * left by the previous one.
 */
public class AgeCalculator {
	private static int age;
	private static String ageText;
	private static int birthYear;
	private static int birthMonth;
	private static int birthDay;
	private static String birthday;

	// Age in whole years for a "yyyy-MM-dd" birthday, never below 0 and capped at 40
	public static String calculateAge(String birthdayText) {
		
		birthday = birthdayText;
		storeBirthday (birthdayText,"yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		int ageyear = year - birthYear;
		int agemonth = month - birthMonth;
		int ageday = day - birthDay;
		age = ageyear;
		
		// The result is "0" whenever the birth year is the current year or later, before any month
		// or day adjustment.
		if (ageyear <= 0) {
			age = 0;
			ageText = String.valueOf(age);
            return ageText;
        }
        
        // Subtract a year if the birthday has not come yet this year. For example, ageyear 24,
        // agemonth 0 and ageday -5 give 23.
        if (agemonth < 0)
            age = ageyear - 1;
        else if (agemonth == 0 && ageday < 0)
            age = ageyear - 1;
		
        // The cap is applied after the birthday adjustment, so 41 before the adjustment becomes
        // 40.
        if (age > 40) {
			age = 40;
		}
		ageText = String.valueOf(age);
		return ageText;
	}
	
	private static Date parseDate(String dateString, String pattern) {
		Date date = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			date = df.parse(dateString);
		} catch (Exception e) {
			// unparseable input yields null
		}
		return date;
	}
	private static void storeBirthday (String birthdayText,String pattern){
		try {
			Calendar cal = Calendar.getInstance();
			Date date = parseDate(birthdayText,pattern);
			cal.setTime(date);
			if (date != null) {
				birthYear = cal.get(Calendar.YEAR);
				birthMonth = cal.get(Calendar.MONTH)+1;
				birthDay = cal.get(Calendar.DAY_OF_MONTH);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
