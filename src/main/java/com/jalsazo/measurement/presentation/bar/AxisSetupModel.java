/*
 * A group node for axis setup: a title, a BarLineState fixed at construction, and child rows of
 * AxisSetupDataLineModel. addChild accepts duplicates, removeChild drops only the first equal
 * entry, and getChilds hands back the live list.
 */
package com.jalsazo.measurement.presentation.bar;

import java.util.ArrayList;
import java.util.List;

public class AxisSetupModel {

	private String parentTitle;
	private List<AxisSetupDataLineModel> childs = new ArrayList<AxisSetupDataLineModel>();
	private BarLineState lineState;

	public AxisSetupModel(BarLineState lineState) {
		this.lineState = lineState;
	}

	public String getParentTitle() {
		return parentTitle;
	}

	public void setParentTitle(String parentTitle) {
		this.parentTitle = parentTitle;
	}

	public void addChild(AxisSetupDataLineModel axisSetupDataLineModel) {
		childs.add(axisSetupDataLineModel);
	}

	public void removeChild(AxisSetupDataLineModel axisSetupDataLineMode) {
		childs.remove(axisSetupDataLineMode);
	}

	public List<AxisSetupDataLineModel> getChilds() {
		return childs;
	}

	public BarLineState getLineState() {
		return lineState;
	}

}
