/*
 * A child row of an AxisSetupModel that pairs one BarLine with its parent group; the BarLine can
 * be swapped, but the parent is fixed at construction.
 */
package com.jalsazo.measurement.presentation.bar;

public class AxisSetupDataLineModel {

	private BarLine barLine;
	private AxisSetupModel parent;

	public AxisSetupDataLineModel(BarLine barLine, AxisSetupModel parent) {
		this.barLine = barLine;
		this.parent = parent;
	}

	public BarLine getBarLine() {
		return barLine;
	}

	public void setBarLine(BarLine barLine) {
		this.barLine = barLine;
	}

	public AxisSetupModel getParent() {
		return parent;
	}

}
