/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.dataprovider;

import org.csstudio.swt.xygraph.linearscale.Range;

/**
 * The samples a trace paints.
 */
public interface IDataProvider {

	int getSize();

	/** @return the sample at index, 0 = oldest, getSize()-1 = newest */
	ISample getSample(int index);

	/** @return the min and max of the y values, or null when there is no sample */
	Range getYDataMinMax();

	void addDataProviderListener(IDataProviderListener listener);

	boolean removeDataProviderListener(IDataProviderListener listener);
}
