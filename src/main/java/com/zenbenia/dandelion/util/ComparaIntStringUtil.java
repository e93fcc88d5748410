/*
 * Orders numeric strings by integer value, so "9" comes before "10"; a string parseInt rejects
 * throws NumberFormatException.
 */
package com.zenbenia.dandelion.util;

import java.util.Comparator;

public class ComparaIntStringUtil  implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		//把第一个和第二个变为整型 比较，小的return -1 ，大的 return 1 ,否则 return 0
		int i = Integer.parseInt(lhs);
		int g = Integer.parseInt(rhs);
		
		return i < g ? -1 : (i == g ? 0 : 1) ;
	}
	@Override
	public boolean equals(Object object) {
		return false;
	}

}
