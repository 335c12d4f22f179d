/*
 * Orders TextValue objects by name with case-sensitive String.compareTo; other types throw
 * ClassCastException.
 */
package model;

import java.util.Comparator;

 public final class ItemComparator implements Comparator {

	 public final int compare(Object o1, Object o2) {

		TextValue g1 = (TextValue) o1;
		TextValue g2 = (TextValue) o2;
		return g1.name.compareTo(g2.name);
	}
}
