/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.dataprovider;

/**
 * An immutable data point.
 */
public class Sample implements ISample {

	private final double xValue;

	private final double yValue;

	public Sample(double xValue, double yValue) {
		this.xValue = xValue;
		this.yValue = yValue;
	}

	@Override
	public double getXValue() {
		return xValue;
	}

	@Override
	public double getYValue() {
		return yValue;
	}

	@Override
	public String toString() {
		return "Sample(" + xValue + ", " + yValue + ")";
	}
}
