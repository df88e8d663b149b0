/*
 * Plain data holder for one call log row, filled by the dial screen and read by its call log
 * adapter.
 */
package com.h92015.dlm.pb;

/**
 * One call log row of the dial screen. number is what the row shows ("长按保存" for numbers not
 * in the contacts), number2 the real number to dial.
 */
public class CallLogBean {
	/**
	 * Only a setter exists; nothing here reads it.
	 */
	private int id;
	private String name;
	private String number;
	private String number2;
	/**
	 * Compared against the CallLog.Calls type constants to choose the row label.
	 */
	private int type;
	/**
	 * Kept as ready-made text and shown without further formatting.
	 */
	private String date;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber2() {
		return number2;
	}

	public void setNumber2(String number2) {
		this.number2 = number2;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
