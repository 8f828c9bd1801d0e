/*
 * Check-state handler for the component's checkbox tree viewer that forwards every check change to
 * the axis setup component before the base handler's own processing.
 */
package com.jalsazo.measurement.presentation.bar.extn;

import com.jalsazo.measurement.presentation.bar.BarAxisSetupComponent;
import com.jalsazo.measurement.presentation.util.TreeViewerCheckStateHandler;

public class TreeViewerCheckStateHandlerExtn extends TreeViewerCheckStateHandler {

	BarAxisSetupComponent axisComponent;
	
	public TreeViewerCheckStateHandlerExtn(BarAxisSetupComponent axisComponent){
		// The component is dereferenced here, so it must not be null.
		super(axisComponent.getCheckboxTreeViewer());
		this.axisComponent = axisComponent;
	}

	@Override
	protected void onCheckStateChanged(Object element, boolean checked) {
		axisComponent.checkStateChanged(element, checked);
		super.onCheckStateChanged(element, checked);
	}
	
}
