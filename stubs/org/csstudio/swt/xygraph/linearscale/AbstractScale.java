/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.linearscale;

import org.eclipse.draw2d.Figure;

/**
 * Base of the scales: the side their tick labels stand on.
 */
public abstract class AbstractScale extends Figure {

	public enum LabelSide {
		Primary, Secondary
	}
}
