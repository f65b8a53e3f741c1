/*
 * Turns a set of ids into a parenthesised, comma-separated list for an SQL IN clause. An empty set
 * gives "()".
 */
package kd.fi.cal.common.util;

import java.util.Set;
import java.util.StringJoiner;

public class DBUtil {

	/**
	 * 拼接sql的in条件，如 (1,2,3)
	 */
	public static String getInStringFromSet2(Set<Long> ids) {
		StringJoiner in = new StringJoiner(",", "(", ")");
		for (Long id : ids) {
			in.add(String.valueOf(id));
		}
		return in.toString();
	}
}
