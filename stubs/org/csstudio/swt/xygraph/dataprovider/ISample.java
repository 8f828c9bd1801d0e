/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.dataprovider;

/**
 * One data point of a trace.
 */
public interface ISample {

	double getXValue();

	double getYValue();
}
