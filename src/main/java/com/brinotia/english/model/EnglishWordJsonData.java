/*
 * Gson target for a word-book JSON file, holding a word list and a unit list; a key missing from
 * the JSON leaves its list null.
 */
package com.brinotia.english.model;

import java.util.List;

public class EnglishWordJsonData {

	private List<EnglishWord> word;
	private List<EnglishWordUnit> unit;
	
	public List<EnglishWord> getWord() {
		return word;
	}
	public void setWord(List<EnglishWord> word) {
		this.word = word;
	}
	public List<EnglishWordUnit> getUnit() {
		return unit;
	}
	public void setUnit(List<EnglishWordUnit> unit) {
		this.unit = unit;
	}
	
}
