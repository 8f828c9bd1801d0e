/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.linearscale;

/**
 * An immutable range from lower to upper.
 */
public class Range {

	private final double lower;

	private final double upper;

	public Range(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Range)) {
			return false;
		}
		Range other = (Range) obj;
		return Double.compare(lower, other.lower) == 0 && Double.compare(upper, other.upper) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(lower) * 31 + Double.hashCode(upper);
	}

	@Override
	public String toString() {
		return "Range(" + lower + ", " + upper + ")";
	}
}
