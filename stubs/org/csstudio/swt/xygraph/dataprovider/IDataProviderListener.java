/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.dataprovider;

/**
 * Told when the samples of a data provider change (a trace repaints).
 */
public interface IDataProviderListener {

	void dataChanged(IDataProvider dataProvider);
}
