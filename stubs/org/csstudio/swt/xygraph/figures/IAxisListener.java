/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.figures;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.graphics.Color;

/**
 * Told about changes of an axis. May be called from the thread that changed the axis.
 */
public interface IAxisListener {

	void axisRangeChanged(Axis axis, Range oldRange, Range newRange);

	/** The axis was laid out again (e.g. resized). */
	void axisRevalidated(Axis axis);

	void axisForegroundColorChanged(Axis axis, Color oldColor, Color newColor);

	void axisTitleChanged(Axis axis, String oldTitle, String newTitle);

	void axisAutoScaleChanged(Axis axis, boolean oldAutoScale, boolean newAutoScale);

	void axisLogScaleChanged(Axis axis, boolean oldLogScale, boolean newLogScale);
}
