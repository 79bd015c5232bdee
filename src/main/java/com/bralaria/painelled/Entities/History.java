/*
 * Persisted record of one marquee configuration, stored through Sugar ORM: text, four colour
 * values, speed, size, direction and blink settings. Callers fill it through the setters and then
 * call addNewHistory, which trims the stored table before saving. equals compares every setting
 * field but not the database id, so two rows holding the same configuration compare equal.
 */
package com.bralaria.painelled.Entities;

import com.orm.SugarRecord;

import java.io.Serializable;

public class History extends SugarRecord implements 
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
	// Keeps at most 30 entries by dropping the first stored one
	public void addNewHistory(){
		// Only one row is removed per call. With 30 stored, the table stays at 30 after the save.
		// With 32 stored, it still ends at 32: one deleted, one added.
		if(History.count(History.class) >= 30){
			History history = History.first(History.class);
			if(history != null){
				history.delete();
			}
		}
		// The save happens whether or not a row was deleted.
		save();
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

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Apart from the same-object case, the result is false whenever this entry's text is null.
		// It is also false when only o has null text, since text.equals(null) is false.
		if (o == null || getClass() != o.getClass()) return false;
		History history = (History) o;
		return color == history.color &&
				color2 == history.color2 &&
				color3 == history.color3 &&
				color4 == history.color4 &&
				speed == history.speed &&
				size == history.size &&
				direction == history.direction &&
				blinkSpeed == history.blinkSpeed &&
				blinkText == history.blinkText &&
				blinkBackground == history.blinkBackground &&
				text != null && text.equals(history.text);
	}
}
