/*
 * Maps a numeric level and a minute or app count onto threshold bands and reads values from the
 * two-dimensional tables in PowerLevelTable. randomInRange picks one of seven bands of
 * LEVEL_RANGES and draws a random integer between that band's bounds. lookupValue picks a column
 * of LEVEL_PERCENTS by level and a row by count. calculateExtendMinutes feeds lookupValue the
 * remaining whole hours and scales the remaining minutes by the returned percentage. The class
 * keeps no state of its own; each call reads only the static tables.
 */
package com.jallaren.mobilebattery.utils;

import com.jallaren.mobilebattery.settings.PowerLevelTable;

public class RangeUtils {
	
	/**
	 * Returns a random integer from the LEVEL_RANGES band chosen by mLevelType, using first index
	 * 0 when mRangeType is 0 and index 1 for any other value. The band index rises as the level
	 * falls: above 25 reads band 0, 16 to 25 band 1, 11 to 15 band 2, 6 to 10 band 3, 4 and 5 band
	 * 4, 2 and 3 band 5, and 1 or less (including zero and negatives) band 6. For example,
	 * mLevelType 12 with mRangeType 0 reads LEVEL_RANGES[0][2].
	 */
	public static int randomInRange(int mRangeType, int mLevelType) {
		int mRandomLevel;

		if (mLevelType > 25) {
			if (mRangeType == 0) {
				// Math.random() lies in [0, 1), so the product lies in [0, high - low) and the int
				// cast truncates it; with bounds 20 and 30 the result is 20 to 29, never the upper
				// bound itself.
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][0][1] - PowerLevelTable.LEVEL_RANGES[0][0][0])
						+ PowerLevelTable.LEVEL_RANGES[0][0][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][0][1] - PowerLevelTable.LEVEL_RANGES[1][0][0])
						+ PowerLevelTable.LEVEL_RANGES[1][0][0]);
			}
		} else if (mLevelType > 15) {
			if (mRangeType == 0) {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][1][1] - PowerLevelTable.LEVEL_RANGES[0][1][0])
						+ PowerLevelTable.LEVEL_RANGES[0][1][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][1][1] - PowerLevelTable.LEVEL_RANGES[1][1][0])
						+ PowerLevelTable.LEVEL_RANGES[1][1][0]);
			}
		} else if (mLevelType > 10) {
			if (mRangeType == 0) {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][2][1] - PowerLevelTable.LEVEL_RANGES[0][2][0])
						+ PowerLevelTable.LEVEL_RANGES[0][2][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][2][1] - PowerLevelTable.LEVEL_RANGES[1][2][0])
						+ PowerLevelTable.LEVEL_RANGES[1][2][0]);
			}
		} else if (mLevelType > 5) {
			if (mRangeType == 0) {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][3][1] - PowerLevelTable.LEVEL_RANGES[0][3][0])
						+ PowerLevelTable.LEVEL_RANGES[0][3][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][3][1] - PowerLevelTable.LEVEL_RANGES[1][3][0])
						+ PowerLevelTable.LEVEL_RANGES[1][3][0]);
			}
		} else if (mLevelType > 3) {
			if (mRangeType == 0) {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][4][1] - PowerLevelTable.LEVEL_RANGES[0][4][0])
						+ PowerLevelTable.LEVEL_RANGES[0][4][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][4][1] - PowerLevelTable.LEVEL_RANGES[1][4][0])
						+ PowerLevelTable.LEVEL_RANGES[1][4][0]);
			}
		} else if (mLevelType > 1) {
			if (mRangeType == 0) {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][5][1] - PowerLevelTable.LEVEL_RANGES[0][5][0])
						+ PowerLevelTable.LEVEL_RANGES[0][5][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][5][1] - PowerLevelTable.LEVEL_RANGES[1][5][0])
						+ PowerLevelTable.LEVEL_RANGES[1][5][0]);
			}
		} else {
			if (mRangeType == 0) {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[0][6][1] - PowerLevelTable.LEVEL_RANGES[0][6][0])
						+ PowerLevelTable.LEVEL_RANGES[0][6][0]);
			} else {
				mRandomLevel = (int) (Math.random() * 
						(PowerLevelTable.LEVEL_RANGES[1][6][1] - PowerLevelTable.LEVEL_RANGES[1][6][0])
						+ PowerLevelTable.LEVEL_RANGES[1][6][0]);
			}
		}
		return mRandomLevel;
	}

	/**
	 * Returns a percentage from LEVEL_PERCENTS, choosing the column by levelType and the row by
	 * minutes. Columns: above 15 is 0, 11 to 15 is 1, 6 to 10 is 2, 3 to 5 is 3, and 2 or less is
	 * 4. Rows: above 20 is 5, 17 to 20 is 4, 7 to 16 is 3, 3 to 6 is 2, then 2 and 1 map to rows 1
	 * and 0. The column thresholds differ from the level bands in randomInRange.
	 */
	public static int lookupValue(int minutes, int levelType) {
		// Stays 0 when minutes is 0 or negative, because no row branch matches those values.
		int mLevelValue = 0;
		if (levelType > 15) {
			if (minutes > 20) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[5][0];
			} else if (minutes > 16) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[4][0];
			} else if (minutes > 6) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[3][0];
			} else if (minutes >= 3) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[2][0];
			} else if (minutes == 2) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[1][0];
			} else if (minutes == 1) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[0][0];
			}
		} else if (levelType > 10) {
			if (minutes > 20) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[5][1];
			} else if (minutes > 16) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[4][1];
			} else if (minutes > 6) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[3][1];
			} else if (minutes >= 3) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[2][1];
			} else if (minutes == 2) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[1][1];
			} else if (minutes == 1) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[0][1];
			}
		} else if (levelType > 5) {
			if (minutes > 20) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[5][2];
			} else if (minutes > 16) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[4][2];
			} else if (minutes > 6) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[3][2];
			} else if (minutes >= 3) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[2][2];
			} else if (minutes == 2) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[1][2];
			} else if (minutes == 1) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[0][2];
			}
		} else if (levelType > 2) {
			if (minutes > 20) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[5][3];
			} else if (minutes > 16) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[4][3];
			} else if (minutes > 6) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[3][3];
			} else if (minutes >= 3) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[2][3];
			} else if (minutes == 2) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[1][3];
			} else if (minutes == 1) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[0][3];
			}
		} else {
			if (minutes > 20) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[5][4];
			} else if (minutes > 16) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[4][4];
			} else if (minutes > 6) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[3][4];
			} else if (minutes >= 3) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[2][4];
			} else if (minutes == 2) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[1][4];
			} else if (minutes == 1) {
				mLevelValue = PowerLevelTable.LEVEL_PERCENTS[0][4];
			}
		}
		return mLevelValue;
	}

	/**
	 * Minutes that closing appCount apps adds: the lookupValue percentage of the remaining time,
	 * with the app count as its minutes row and the hours left as its level. Example: 5 apps and
	 * 600 minutes read LEVEL_PERCENTS[2][2] = 35, giving 210.
	 */
	public static int calculateExtendMinutes(int appCount, int remainingMinutes) {
		// Multiplying before dividing by 100 keeps precision until one final truncation.
		// remainingMinutes / 60 drops partial hours, so 119 minutes counts as level 1 and falls
		// into the last column.
		return remainingMinutes * lookupValue(appCount, remainingMinutes / 60) / 100;
	}
}
