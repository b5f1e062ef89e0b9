/*
 * Orders contacts by sort letter, with "#" after every letter, and breaks ties by comparing the
 * full pinyin of the names from CharacterParser. Example: "#" against "A" returns 1, so the "#"
 * entry goes after it.
 */
package com.garlaria.nanyangkindergarten.sortlistview;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#" 排在最后；首字母相同时按姓名拼音排。
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			CharacterParser parser = CharacterParser.getInstance();
			return parser.getSelling(o1.getName()).compareTo(parser.getSelling(o2.getName()));
		}
		if (o1.getSortLetters().equals("#")) {
			return 1;
		}
		if (o2.getSortLetters().equals("#")) {
			return -1;
		}
		// Plain string comparison, so it is case-sensitive.
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
