/*
 * Serializable plan record whose fields all hold text; amountComparator orders plans by amount
 * parsed as a double, so "99" comes before "149".
 */
package model;

import java.io.Serializable;
import java.util.Comparator;

public final class PlanItem implements Serializable{
	String id, amount, validity, talktime, longDescription, shortDescription, rechargeType, circleId, operatorId;
	public static Comparator<PlanItem> amountComparator = new Comparator<PlanItem>() {
		@Override
		public int compare(PlanItem lhs, PlanItem rhs) {
			// A null amount throws NullPointerException.
			double amount1 = Double.parseDouble(lhs.amount);
			double amount2 = Double.parseDouble(rhs.amount);
			// Amounts must parse as numbers.
			return Double.compare(amount1, amount2);
		}
	};
}
