/*
 * Stand-in for an outside library that no registry serves (the XY graph of the original chart
 * library). Only the members this project calls; written from the callers.
 */
package org.csstudio.swt.xygraph.linearscale;

/**
 * A linear scale: its orientation and the DecimalFormat pattern of its labels.
 */
public class LinearScale extends AbstractScale {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private String formatPattern = "0.##";

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}
}
