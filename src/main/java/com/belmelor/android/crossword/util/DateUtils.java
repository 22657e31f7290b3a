package com.belmelor.android.crossword.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

  /**
   * Returns 1 if prevTime falls on the day before currentTime, 0 if it is not earlier than
   * that day (compared by year and day of year), -1 otherwise.
   */
  public static int compareWithPreviousDay(long prevTime, Date currentTime) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(currentTime);
    // Step back one day so the comparison is by year and day of year; add rolls across years, so
    // January 1 becomes December 31 of the previous year.
    calendar.add(Calendar.DAY_OF_YEAR, -1);

    Date pastDate = new Date(prevTime);

    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(pastDate);

    if (calendar.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR) &&
        calendar.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)) {
      return 1;
    }

    // Reached only when prevTime is not on that previous day.
    if (calendar.get(Calendar.YEAR) < cal1.get(Calendar.YEAR) || (calendar.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
        calendar.get(Calendar.DAY_OF_YEAR) <= cal1.get(Calendar.DAY_OF_YEAR))) {
      return 0;
    }

    return -1;
  }
}
