package com.bralaria.painelled.Entities;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A saved panel: History's fields, stored in a table of its own, plus the time it was saved.
 */
public class Favorite extends History {
	long timestamp;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * The save time as a short date and time in the default locale.
	 */
	public String getTimestampBasedOnLocale() {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault())
				.format(new Date(timestamp));
	}

	public boolean blinks() {
		return blinkText || blinkBackground;
	}
}
