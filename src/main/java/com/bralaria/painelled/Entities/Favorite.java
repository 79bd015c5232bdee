package com.bralaria.painelled.Entities;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A saved panel: History's fields plus the time it was saved.
 */
public class Favorite extends SugarRecord implements
		Serializable {
	String text;
	int color;
	int color2;
	int color3;
	int color4;
	int speed;
	int size;
	int direction;
	int blinkSpeed;
	long timestamp;
	boolean blinkText;
	boolean blinkBackground;

	public int getBlinkSpeed() {
		return blinkSpeed;
	}

	public void setBlinkSpeed(int blinkSpeed) {
		this.blinkSpeed = blinkSpeed;
	}

	public boolean isBlinkText() {
		return blinkText;
	}

	public void setBlinkText(boolean blinkText) {
		this.blinkText = blinkText;
	}

	public boolean isBlinkBackground() {
		return blinkBackground;
	}

	public void setBlinkBackground(boolean blinkBackground) {
		this.blinkBackground = blinkBackground;
	}

	public int getSpeed() {
		return speed;
	}

	public int getColor() {
		return color;
	}

	public int getColor2() {
		return color2;
	}

	public int getColor3() {
		return color3;
	}

	public int getColor4() {
		return color4;
	}

	public String getText() {
		return text;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public void setColor3(int color3) {
		this.color3 = color3;
	}

	public void setColor4(int color4) {
		this.color4 = color4;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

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
