package talmedor.mobileschool.schedule.view;

import java.util.Calendar;

/**
 * Helper to get weekday names.
 */
public final class WeekdayHelper {
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, from 1 (Sunday) to 7 (Saturday). Indexes 0, 8 and 9 are
	 * null.
	 */
	private static final String[] weekdayNames = {
		null, "周日", "周一", "周二", "周三", "周四", "周五", "周六", null, null,
	};

	/**
	 * convert weekIndex
	 * 
	 * @param zeroBasedIndex Is it starting with zero.
	 * @param firstDayOfWeek Starting day of week (1-based).
	 * @return The week index depending on first day of week, 1-based.
	 */
	public static int toWeekIndex(int zeroBasedIndex, int firstDayOfWeek) {
		// With Monday first, columns 0 to 5 map to 2 through 7 and column 6 wraps to 1 (Sunday).
		// Any other first day returns -1.
		int outputIndex = -1;

		// if want to convert to Monday index
		if (firstDayOfWeek == Calendar.MONDAY) {
			if (zeroBasedIndex + 2 > 7) {
				outputIndex = 1;
			} else {
				outputIndex = zeroBasedIndex + 2;
			}
		}

		// if want to convert to Sunday index
		if (firstDayOfWeek == Calendar.SUNDAY) {
			outputIndex = zeroBasedIndex + 1;

		}
		return outputIndex;
	}

	/**
	 * Gets a week name.
	 * @param weekIndex Is it 1-based.
	 */
	public static String getWeekdayName(int weekIndex) {
		return weekdayNames[weekIndex];
	}
}
