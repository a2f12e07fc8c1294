package com.oblalio.holachat.user.format;

import android.app.Activity;

import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.api.UserJsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

	/**
	 * A timeStamp of 0 returns null, because formatRelativeTime returns null for it. Any exception
	 * returns "".
	 */
	public static String formatTimeStamp (Activity act,long timeStamp){
		String result = "";
		try {
			result = DateUtils2.formatRelativeTime(timeStamp,ServerTimeManager.getInstance(act).getServerTimeMillis(), 1);
		} catch (Exception e) {
		}
		return  result;
	}


	// Formats a "yyyy-MM-dd" date as a full date; returns "" if it cannot be parsed
	public static String formatBirthdayDate(Activity act, String birthdayDate) {
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date date = formatter.parse(birthdayDate);
			int situation = 1;

			long timeStamp = date.getTime();
			// Situation 1 formats only the date itself, so the server time does not change the
			// result.
			result = DateUtils2.formatRelativeTime(timeStamp,ServerTimeManager.getInstance(act).getServerTimeMillis(), situation);
		} catch (Exception e) {

		}
		return result;
	}

	public static String currentDateTime() {
		// Locale.CHINA fixes the locale used for formatting, but the time zone is still the device
		// default.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		return sdf.format(new Date());
	}

	public static String formatMonthDay(long timeStamp) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		d.setTime(timeStamp);
		return sdf.format(d);
	}

	public static String formatMonthDayTime(long timeStamp) {
		Date d = new Date();
		// The pattern has two spaces between the date and the time.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  HH:mm");
		d.setTime(timeStamp);
		return sdf.format(d);
	}

	public static String formatHourMinute(long timeStamp) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		d.setTime(timeStamp);
		return sdf.format(d);
	}

	/***
	 * Time of day for today, month-day and time for other days of the same
	 * month, otherwise the full date.
	 */

	public static String formatRelativeDay(long time, long myTime) {

		// A time of 0 means no time and returns null rather than "".
		if (0 == time) {
			return null;
		}

		String relativeTime = "";

		try {

			// Both calendars use the device time zone, so "today" is decided by the device's local
			// day.
			Calendar c = Calendar.getInstance();
			Calendar myC = Calendar.getInstance();

			c.setTimeInMillis(time);
			myC.setTimeInMillis(myTime);

			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH) + 1;
			int mDay = c.get(Calendar.DAY_OF_MONTH);

			int currentYear = myC.get(Calendar.YEAR);
			int currentMonth = myC.get(Calendar.MONTH) + 1;
			int currentDay = myC.get(Calendar.DAY_OF_MONTH);

			if (mYear == currentYear && mDay == currentDay
					&& mMonth == currentMonth) {
				relativeTime = formatHourMinute(time);
			} else if (mYear == currentYear && mMonth == currentMonth
					&& currentDay != mDay) {
				relativeTime = formatMonthDayTime(time);
			} else {
				relativeTime = UserJsonParser.formatDate(time);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return relativeTime;
	}

	/***
	 * Formats a time relative to myTime.
	 * 
	 * @param situation
	 *            1=full date; 2=time of day for today, yesterday or day-month;
	 *            3=day-month-year; 4=today, yesterday or day-month
	 */

	public static String formatRelativeTime(long time, long myTime, int situation) {

		// A time of 0 returns null. An unknown situation falls to default and returns "".
		if (0 == time) {
			return null;
		}

		String relativeTime = "";

		try {

			Calendar c = Calendar.getInstance();
			Calendar myC = Calendar.getInstance();

			c.setTimeInMillis(time);
			myC.setTimeInMillis(myTime);

			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH) + 1;
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			int mMinute = c.get(Calendar.MINUTE);
			int mSecond = c.get(Calendar.SECOND);

			int currentYear = myC.get(Calendar.YEAR);
			int currentMonth = myC.get(Calendar.MONTH) + 1;
			int currentDay = myC.get(Calendar.DAY_OF_MONTH);
			int currentHour = myC.get(Calendar.HOUR_OF_DAY);
			int currentMinute = myC.get(Calendar.MINUTE);
			int currentSecond = myC.get(Calendar.SECOND);

			long seconds = Math.abs(myTime - time) / 1000;

			switch (situation) {
			case 1: {
				// When UserJsonParser.isChineseLanguage is set, UserJsonParser.formatDate or numeric forms
				// are used. Otherwise English month names are used, e.g. mMonth 3 and mDay 5 give
				// "March 5," followed by the year with no space.
				if (UserJsonParser.isChineseLanguage) {
					relativeTime = UserJsonParser.formatDate(time);
				} else {
					relativeTime = getMonthNames(mMonth)[1] + " " + mDay + ","
							+ mYear;
				}
			}
				break;
			case 2: {
				if (mYear != currentYear) {
					if (UserJsonParser.isChineseLanguage) {
						relativeTime = UserJsonParser.formatDate(time);
					} else {

						relativeTime = getMonthNames(mMonth)[1] + " " + mDay
								+ "," + mYear;

					}
				} else if (mMonth == currentMonth && currentDay == mDay) {
					relativeTime = formatHourMinute(time);
				} else if (mMonth == currentMonth && currentDay == mDay + 1) {
					if (UserJsonParser.isChineseLanguage) {
						// This is used in place of "Yesterday" when isChineseLanguage is set.
						relativeTime = "\u6628\u5929";
					} else {
						relativeTime = "Yesterday";
					}
				} else {
					if (UserJsonParser.isChineseLanguage) {
						relativeTime = formatMonthDay(time);
					} else {
						// Short month name, e.g. "5-Mar".
						relativeTime = mDay + "-" + getMonthNames(mMonth)[0];
					}
				}
			}
				break;
			case 3: {
				if (UserJsonParser.isChineseLanguage) {
					relativeTime = UserJsonParser.formatDate(time);
				} else {
					// Full month name with the year, e.g. "5-March," followed by the year.
					relativeTime = mDay + "-" + getMonthNames(mMonth)[1] + ","
							+ mYear;
				}
			}
				break;
			case 4: {
				if (mYear != currentYear) {
					if (UserJsonParser.isChineseLanguage) {
						relativeTime = UserJsonParser.formatDate(time);
					} else {

						// Unlike case 2, a hyphen separates the month name and the day here.
						relativeTime = getMonthNames(mMonth)[1] + "-" + mDay
								+ "," + mYear;

					}
				} else if (mMonth == currentMonth && currentDay == mDay) {
					// "Today" is used regardless of isChineseLanguage.
					relativeTime = "Today";
				} else if (mMonth == currentMonth && currentDay == mDay + 1) {
					if (UserJsonParser.isChineseLanguage) {
						relativeTime = "\u6628\u5929";
					} else {
						relativeTime = "Yesterday";
					}
				} else {
					if (UserJsonParser.isChineseLanguage) {
						relativeTime = formatMonthDay(time);
					} else {
						relativeTime = mDay + "-" + getMonthNames(mMonth)[0];
					}
				}
			}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return relativeTime;
	}

	/***
	 * Formats as M.d within the same year as myTime, otherwise as yyyy.M.d
	 */

	public static String formatDottedDate(long time, long myTime) {

		// No zero padding is applied, so March 5 gives "3.5" in the current year.
		if (0 == time) {
			return null;
		}

		String relativeTime = "";

		try {

			Calendar c = Calendar.getInstance();
			Calendar myC = Calendar.getInstance();

			c.setTimeInMillis(time);
			myC.setTimeInMillis(myTime);

			int mYear = c.get(Calendar.YEAR);
			int mMonth = c.get(Calendar.MONTH) + 1;
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			int mHour = c.get(Calendar.HOUR_OF_DAY);
			int mMinute = c.get(Calendar.MINUTE);
			int mSecond = c.get(Calendar.SECOND);

			int currentYear = myC.get(Calendar.YEAR);
			int currentMonth = myC.get(Calendar.MONTH) + 1;
			int currentDay = myC.get(Calendar.DAY_OF_MONTH);
			int currentHour = myC.get(Calendar.HOUR_OF_DAY);
			int currentMinute = myC.get(Calendar.MINUTE);
			int currentSecond = myC.get(Calendar.SECOND);

			long seconds = Math.abs(myTime - time) / 1000;

			if (mYear == currentYear) {
				relativeTime = mMonth + "." + mDay;
			} else {
				relativeTime = mYear + "." + mMonth + "." + mDay;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return relativeTime;
	}

	/**
	 * Time format
	 * 
	 * @param milliSecond
	 * @return array of {day,hour,minute,second}
	 */
	public static int[] splitDuration(long milliSecond) {
		// Example: 90061000 ms is 90061 s, which gives {1, 1, 1, 1}. Zero or negative input gives
		// all zeros.
		int dayTime = 24 * 60 * 60;
		int oneHour = 60 * 60;
		int oneMin = 60;

		int[] duration = new int[4];
		if (milliSecond > 0) {
			long seconds = milliSecond / 1000;
			int day = (int) (seconds / dayTime);
			int hour = (int) ((seconds - day * dayTime) / oneHour);
			int minute = (int) ((seconds / oneMin) % oneMin);
			int second = (int) (seconds % oneMin);
			duration[0] = day;
			duration[1] = hour;
			duration[2] = minute;
			duration[3] = second;
		}
		return duration;
	}

	/**
	 * Short and full English names of a month
	 * 
	 * @param month 1-12
	 * @return String[] {short name, full name}, both empty for other values
	 */
	public static String[] getMonthNames(int month) {

		// Callers use index 0 for the short name and index 1 for the full name. September's short
		// name has four letters.
		String[] result = new String[2];
		String firstThree = "";
		String monthName = "";

		switch (month) {
		case 1:
			firstThree = "Jan";
			monthName = "January";
			break;
		case 2:
			firstThree = "Feb";
			monthName = "February";
			break;
		case 3:
			firstThree = "Mar";
			monthName = "March";
			break;
		case 4:
			firstThree = "Apr";
			monthName = "April";
			break;
		case 5:
			firstThree = "May";
			monthName = "May";
			break;
		case 6:
			firstThree = "Jun";
			monthName = "June";
			break;
		case 7:
			firstThree = "Jul";
			monthName = "July";
			break;
		case 8:
			firstThree = "Aug";
			monthName = "August";
			break;
		case 9:
			firstThree = "Sept";
			monthName = "September";
			break;
		case 10:
			firstThree = "Oct";
			monthName = "October";
			break;
		case 11:
			firstThree = "Nov";
			monthName = "November";
			break;
		case 12:
			firstThree = "Dec";
			monthName = "December";
			break;

		default:
			break;
		}
		result[0] = firstThree;
		result[1] = monthName;

		return result;
	}

}
