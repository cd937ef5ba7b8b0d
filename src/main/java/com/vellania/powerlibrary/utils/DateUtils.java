/*
 * Turns date strings into relative-age labels such as "2 days" or "Just now", and parses,
 * reformats and compares dates with SimpleDateFormat patterns. Both getTimeDiff variants share one
 * bucketing: elapsed milliseconds become whole hours and days, plus the minutes and seconds left
 * within the hour. Days, then hours, then minutes are tried in turn. Most parse failures are
 * swallowed and give a fallback value; getDateDiff and getDateWithFormat let ParseException reach
 * the caller.
 */
package com.vellania.powerlibrary.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	public static final String JUST_NOW = "Just now";
	public static final String MINUTE = "min";
	public static final String HOUR = "hour";
	public static final String DAY = "day";
	public static final String SECOND = "sec";

	/**
	 * Shared by the one-argument getTimeDiff and by getTime, which relies on the time sitting at
	 * offsets 18 to 25 of this pattern.
	 */
	public static final String DATE_FORMAT = "EEE, dd MMM yyyy, hh:mm a Z";

	public static String getTimeDiff(String _date) {
		String tdiff = "some time";
		// _date must not be null; an empty string or one that fails to parse returns "some time".
		if (_date.equals("")) {

			tdiff = "some time";

		} else {
			Date thisDate = new Date();
			DateFormat nowFormat = new SimpleDateFormat(DATE_FORMAT);
			TimeZone timeZone = TimeZone.getTimeZone("India");
			nowFormat.setTimeZone(timeZone);
			String nowString = nowFormat.format(thisDate);

			Date nowDate;
			try {
				// Formatting and reparsing drops seconds and milliseconds, since the pattern stops
				// at minutes, so the reference is the current minute.
				nowDate = nowFormat.parse(nowString);
			} catch (ParseException e1) {

				nowDate = new Date();
			}
			long currentTime = nowDate.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
			dateFormat.setTimeZone(timeZone);
			try {

				Date dt = dateFormat.parse(_date);
				long articleTime = dt.getTime();
				long elapsed = currentTime - articleTime;

				// For 90 minutes elapsed (5,400,000 ms): hrs = 1, days = 0, mins = 30, so the
				// label is "1 hour"; for 50 hours, days = 2 gives "2 days".
				long hrs = elapsed / (60 * 60 * 1000);
				long days = hrs / 24;

				long mins = (elapsed % (60 * 60 * 1000)) / (60 * 1000);
				long secs = ((elapsed % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

				if (days > 0) {
					if (days == 1) {
						tdiff = days + " " + DAY;
					} else {
						tdiff = days + " " + DAY + "s";
					}
				} else if (hrs > 0) {
					if (hrs > 1) {
						tdiff = hrs + " hours";
					} else {
						tdiff = hrs + " " + HOUR;
					}
				} else if (hrs <= 0 && mins == 0) {
					tdiff = JUST_NOW;
				} else if (mins == 1) {
					tdiff = 1 + " min";
				} else if (mins > 0) {
					tdiff = mins + " " + MINUTE + "s";
				} else if (secs > 0) {
					tdiff = secs + " " + SECOND + "s";
				} else {
					tdiff = "some time";
				}
			} catch (ParseException e) {
			}
		}
		return tdiff;
	}

	public static String getTimeDiff(String _date, String format) {
		// A null reference date makes the three-argument form measure against the current time.
		return getTimeDiff(null, _date, format);
	}

	public static String getTimeDiff(String refDate, String _date, String format) {
		String tdiff = "some time";
		if (_date.equals("")) {

			tdiff = "some time";

		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			long currentTime;
			// refDate is parsed with the same pattern as _date; if it fails to parse, the trace is
			// printed and the current time is used.
			if (refDate == null) {

				Date thisDate = new Date();
				currentTime = thisDate.getTime();
			} else {
				try {
					Date ref = dateFormat.parse(refDate);
					currentTime = ref.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
					Date thisDate = new Date();
					currentTime = thisDate.getTime();
				}
			}
			try {

				Date dt = dateFormat.parse(_date);
				long articleTime = dt.getTime();
				long elapsed = currentTime - articleTime;

				// Same bucketing as the one-argument form; a parse failure of _date leaves "some
				// time".
				long hrs = elapsed / (60 * 60 * 1000);
				long days = hrs / 24;

				long mins = (elapsed % (60 * 60 * 1000)) / (60 * 1000);
				long secs = ((elapsed % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

				if (days > 0) {
					if (days == 1) {
						tdiff = days + " " + DAY;
					} else {
						tdiff = days + " " + DAY + "s";
					}
				} else if (hrs > 0) {
					if (hrs > 1) {
						tdiff = hrs + " hours";
					} else {
						tdiff = hrs + " " + HOUR;
					}
				} else if (hrs <= 0 && mins == 0) {
					tdiff = JUST_NOW;
				} else if (mins == 1) {
					tdiff = 1 + " min";
				} else if (mins > 0) {
					tdiff = mins + " " + MINUTE + "s";
				} else if (secs > 0) {
					tdiff = secs + " " + SECOND + "s";
				} else {
					tdiff = "some time";
				}
			} catch (ParseException e) {
			}
		}
		return tdiff;
	}

	public static String getTime(String dateString) {
		String time = "";
		if (dateString != null
				&& dateString.trim().length() >= (DATE_FORMAT.indexOf("hh:mm a") + 5)) {
			try {
				time = dateString.substring(DATE_FORMAT.indexOf("hh:mm a"),
						DATE_FORMAT.indexOf("hh:mm") + 8);
			} catch (StringIndexOutOfBoundsException e) {
			}
		}
		return time;
	}

	public static String getProfileDateText(String jsonDob) {
		// If no date is found, the calendar keeps today; output is the day, the English full month
		// name and the year joined by hyphens.
		Date dob = StringUtils.getDate(jsonDob);
		Calendar calendar = Calendar.getInstance();
		if (dob != null) {
			calendar.setTime(dob);
		}
		int year = calendar.get(Calendar.YEAR);
		String month = String.format(Locale.US, "%tB", calendar);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return new StringBuilder().append(day).append("-").append(month)
				.append("-").append(year).toString();
	}

	public static String getDateText(String stringDate) {
		Calendar cal = Calendar.getInstance();
		// This pattern differs from DATE_FORMAT: it has seconds and no comma after the year.
		String pattern = "EEE, dd MMM yyyy HH:mm:ss Z";

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			// On a parse failure the trace is printed and the calendar stays on the current date.
			cal.setTime(sdf.parse(stringDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new StringBuilder().append(cal.get(Calendar.DATE)).append("-")
				.append(cal.get(Calendar.MONTH) + 1).append("-")
				.append(cal.get(Calendar.YEAR)).toString();
	}

	public static int getDateDiff(String dateString1, String dateString2,
			String format) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// dateString1 goes through Date(String), then a format-and-parse round trip that cuts it
		// to the pattern's precision, so both dates compare at the same granularity.
		Date date1 = sdf.parse(sdf.format(new Date(dateString1)));
		Date date2 = sdf.parse(dateString2);
		Log.i("DateUtils", "Date 1 " + sdf.format(new Date(dateString1)));
		Log.i("DateUtils", "Date 1 " + sdf.format(date2));
		System.out.println(sdf.format(date2));
		return (date1.compareTo(date2));
	}

	public static String getDateWithFormat(String dateString, String fromFormat,
			String toFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(fromFormat);
		Date date = sdf.parse(dateString);
		SimpleDateFormat sdf1 = new SimpleDateFormat(toFormat);
		Log.i("Date ", "" + sdf1.format(date));
		return sdf1.format(date);
	}

	public static int getMonthIndexFromDate(String dateString, String format) {
		int index = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date;

		try {
			date = sdf.parse(dateString);
			// Date.getMonth is zero-based, so January gives 0; -1 means the string did not parse.
			index = date.getMonth();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return index;
	}
	
	
	public static int getYearFromDate(String dateString, String format) {
		int year = -1;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date;

		try {
			date = sdf.parse(dateString);
			// Date.getYear counts from 1900, hence the offset; -1 means the string did not parse.
			year = date.getYear()+1900;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return year;
	}

	public static String getCurrentDateWithFormat(String toFormat) throws ParseException {
		Date date = new Date();
		SimpleDateFormat sdf1 = new SimpleDateFormat(toFormat);
		Log.i("Date ", "" + sdf1.format(date));
		return sdf1.format(date);
	}

}
