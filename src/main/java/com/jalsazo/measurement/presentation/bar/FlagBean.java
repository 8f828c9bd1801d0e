/*
 * Holds a bar's trace and current sample and turns the sample's y value into flag label text;
 * clearFlag drops the sample so no text is produced until setSample is called again.
 */
package com.jalsazo.measurement.presentation.bar;

import com.jalsazo.measurement.presentation.util.PresentationUtil;

import java.text.DecimalFormat;

import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.Trace;

/**
 * Flag Details 
 * 
 */
public class FlagBean { 
	private ISample sample;
	Trace trace;
	private String formatPattern; 
	public FlagBean(Trace trace) {
		this.trace = trace;
	} 
	public ISample getSample() {
		return sample;
	} 
	public void setSample(ISample sample) {
		this.sample = sample;
	} 
	public String getFlagTraceName() {
		String traceName = null;
		if (trace != null) {
			traceName = trace.getName();
		}
		return traceName;
	} 
	public String getFlagYAxisText() {
		String yAxisText = null;
		if (sample != null) {
			// An explicit pattern wins; otherwise one is chosen from the value itself. E.g.
			// pattern "0.00" and y 3.14159 give " 3.14 ", padded with a space on each side.
			String localFormatpattern = formatPattern;
			if (localFormatpattern == null) {
				localFormatpattern = PresentationUtil
						.getNumberFormatPattern(sample.getYValue());
			}
			String uiValue = new DecimalFormat(localFormatpattern).format(sample
					.getYValue());
			yAxisText = new StringBuilder(" ").append(uiValue).append(" ")
					.toString();
		}
		return yAxisText;
	}
	public void clearFlag() {
		sample = null;
	} 
	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}
}
