/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.dataprovider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.csstudio.swt.xygraph.linearscale.Range;

/**
 * Keeps the newest samples in a ring buffer; when full, a new sample replaces the oldest. Every
 * change is told to the listeners (the traces painting the samples).
 */
public class CircularBufferDataProvider implements IDataProvider {

	private static final int BUFFER_SIZE = 100;

	private final ISample[] buffer = new ISample[BUFFER_SIZE];

	/** index of the oldest sample */
	private int head;

	private int size;

	private final List<IDataProviderListener> listeners = new CopyOnWriteArrayList<IDataProviderListener>();

	/**
	 * @param chronological
	 *            whether the x values are times; this stand-in keeps samples in the order they
	 *            are added either way
	 */
	public CircularBufferDataProvider(boolean chronological) {
	}

	@Override
	public synchronized int getSize() {
		return size;
	}

	@Override
	public synchronized ISample getSample(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Sample " + index + " of " + size);
		}
		return buffer[(head + index) % BUFFER_SIZE];
	}

	/**
	 * Appends the sample (dropping the oldest when full) and tells the listeners.
	 */
	public void addSample(ISample sample) {
		synchronized (this) {
			if (size < BUFFER_SIZE) {
				buffer[(head + size) % BUFFER_SIZE] = sample;
				size++;
			} else {
				buffer[head] = sample;
				head = (head + 1) % BUFFER_SIZE;
			}
		}
		fireDataChanged();
	}

	/**
	 * Drops all samples and tells the listeners.
	 */
	public void clearTrace() {
		synchronized (this) {
			for (int i = 0; i < BUFFER_SIZE; i++) {
				buffer[i] = null;
			}
			head = 0;
			size = 0;
		}
		fireDataChanged();
	}

	@Override
	public synchronized Range getYDataMinMax() {
		if (size == 0) {
			return null;
		}
		double min = Double.POSITIVE_INFINITY;
		double max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < size; i++) {
			double y = buffer[(head + i) % BUFFER_SIZE].getYValue();
			min = Math.min(min, y);
			max = Math.max(max, y);
		}
		return new Range(min, max);
	}

	@Override
	public void addDataProviderListener(IDataProviderListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public boolean removeDataProviderListener(IDataProviderListener listener) {
		return listeners.remove(listener);
	}

	private void fireDataChanged() {
		for (IDataProviderListener listener : listeners) {
			listener.dataChanged(this);
		}
	}
}
