/*
 * Holds one axis's title, its Range and the BarLines drawn against it. The constructor starts with
 * an empty ArrayList, and getBarLines returns that same list, so callers add and remove lines on
 * it directly. setBarLines replaces the list outright.
 */
package com.jalsazo.measurement.presentation.bar;

import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.xygraph.linearscale.Range;

public class AxisDetailBean {

	private String axisTitle;
	private Range axisRange;
	private List<BarLine> barLines;

	public AxisDetailBean(String axisName, Range axisRange) {
		axisTitle = axisName;
		this.axisRange = axisRange;
		barLines = new ArrayList<BarLine>();
	}

	public String getAxisTitle() {
		return axisTitle;
	}

	public void setAxisTitle(String axisTitle) {
		this.axisTitle = axisTitle;
	}

	public Range getAxisRange() {
		return axisRange;
	}

	public void setAxisRange(Range axisRange) {
		this.axisRange = axisRange;
	}

	public List<BarLine> getBarLines() {
		return barLines;
	}

	public void setBarLines(List<BarLine> barLines) {
		this.barLines = barLines;
	}

}
