/*
 * Gives a y axis one legend icon per trace: addTrace and removeTrace keep the axisLegends list and
 * the icon child figures in step, and layout stacks those icons upward from the bottom of a
 * vertical axis as squares the height of the title text, shrunk when they don't all fit.
 */
package com.jalsazo.measurement.presentation.bar.extn;

import com.jalsazo.measurement.presentation.bar.AxisLegend;

import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class AxisExtn extends Axis {
	
	/**
	 * Insertion order is layout order: the first trace added gets the lowest icon.
	 */
	List<AxisLegend> axisLegends = new ArrayList<>();	
	
	public static final int AXIS_GAP =2;	
	
	private int index;
	
	public AxisExtn(String title, boolean yAxis,int axisIndex){
		super(title,yAxis);
		this.index=axisIndex;
	}	

	@Override
	public void addTrace(Trace trace) {		
		super.addTrace(trace);
		if (isYAxis()) {
			AxisLegend axisLegend = new AxisLegend(trace);	
			axisLegends.add(axisLegend);
			add(axisLegend);
		}
	}

	@Override
	public boolean removeTrace(Trace trace) {
		boolean removeTraceState = false;
		removeTraceState = super.removeTrace(trace);
		AxisLegend legendFound = null;
		// Legends are matched by trace identity, and only the first match is dropped.
		for (AxisLegend axisLegend : axisLegends) {
			if (axisLegend.getTrace() == trace) {
				legendFound = axisLegend;
				break;
			}
		}
		if (legendFound != null) {
			axisLegends.remove(legendFound);
			remove(legendFound);
		}
		// Runs even when no legend matched, so the axis is laid out again after any removal.
		validate();
		return removeTraceState;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected void layout() {
		super.layout();
		if (axisLegends.size() > 0 && !isHorizontal()) {				
			Dimension titleSize = FigureUtilities.getTextExtents(getTitle(), getTitleFont());
			int titleHeight = titleSize.height;
			int axisHeight = bounds.height;
			int iconWidth = titleHeight;
			int iconHeight = titleHeight;
			int widthIndex = titleHeight;
			
			// shrink the legend icons when they don't all fit along the axis
			if (iconHeight * axisLegends.size() > axisHeight) {
				// For example, a 20-pixel title, a 100-pixel axis and six legends give 120 > 100,
				// so each icon becomes (100 - 20) / 6 = 13 pixels.
				widthIndex = (axisHeight - titleHeight) / axisLegends.size();
				iconWidth = widthIndex;
				iconHeight = widthIndex;
			}
			for (AxisLegend axisLegend : axisLegends) {
				axisHeight -= (iconHeight + AXIS_GAP);
				int axisMid = bounds.height/2;
				int titleMid = titleSize.height/2;
				int diff = Math.abs(axisMid - axisHeight);
				
				// keep the icon clear of the centered axis title
				if(diff <= titleMid) {
					// In that example the icon tops fall at 85, 70, then 55, which is within 10 of
					// the midpoint 50, so it moves to 50 - 25 = 25 and later icons continue below
					// it.
					axisHeight = axisMid -(titleMid+iconHeight+AXIS_GAP);
				}
				
				if (isOnPrimarySide()) {
					axisLegend.setBounds(new Rectangle(0, axisHeight, iconWidth, iconHeight));
				} else {
					int XLocation = bounds.width - (iconWidth + AXIS_GAP);
					axisLegend.setBounds(new Rectangle(XLocation, axisHeight, iconWidth, iconHeight));
				}
			}
		}
		
	}


	
}
