/*
 * Connects a figure that has LOLO, LO, HI and HIHI levels to measurement updates. It keeps the
 * figure's scale range fitted to incoming values and colors the bands between the levels. Values
 * enter through updateMeasurement and are run on the SWT display thread. When a bound is free,
 * getDynamicRange and postAutoUpdate may widen the range before the value is set on the figure. A
 * RangeSetupBean holds the coloring mode, the levels and the fixed min and max; applyChanges
 * copies a user-edited bean into it, and setRange keeps the figure, the bean and the registered
 * listeners in step. In relative mode the levels come from an optimum value plus warn and error
 * widths given as percentages of the span.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;
import com.jalsazo.measurement.presentation.util.PresentationUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.widgets.figures.AbstractMarkedWidgetFigure;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMarkedFigureComponent implements AbsMeasurementUpdateConsumer  {
	
	protected AbstractMarkedWidgetFigure markedFigure;
	
	
	/**
	 * Fraction of a span added as margin when the range is widened; 0.01 means 1%.
	 */
	private double scaleThreshold = 0.01;

	
	public AbstractMarkedWidgetFigure getMarkedFigure() {
		return markedFigure;
	}

	
	public static final String RANGE_UPDATE = "rangeUpdate";
	protected List<PropertyChangeListener> propertChangeListeners;

	/**
	 * Default band colors: green for the optimum, red for the outer LOLO/HIHI bands and orange for
	 * the inner LO/HI bands. updateRampColoring swaps among these when levels are disabled.
	 */
	protected Color optimumColor = XYGraphMediaFactory.getInstance().getColor(
			XYGraphMediaFactory.COLOR_GREEN);

	protected Color loloColor = XYGraphMediaFactory.getInstance().getColor(
			XYGraphMediaFactory.COLOR_RED);

	protected Color loColor = XYGraphMediaFactory.getInstance().getColor(
			XYGraphMediaFactory.COLOR_ORANGE);

	protected Color hiColor = XYGraphMediaFactory.getInstance().getColor(
			XYGraphMediaFactory.COLOR_ORANGE);

	protected Color hihiColor = XYGraphMediaFactory.getInstance().getColor(
			XYGraphMediaFactory.COLOR_RED);

	protected FontData FONT_ARIAL_15 = new FontData("Arial", 15, SWT.NORMAL);

	/**
	 * Center that relative levels are measured from; the constructor sets it to the range midpoint
	 * and setOptimumScale updates it.
	 */
	Double fixOptimum;

	/**
	 * Warn and error widths are percentages of the full span, centered on the optimum, so half of
	 * each lies on either side.
	 */
	Double warnRange = 50.0;

	Double errorRange = 80.0;

	protected RangeSetupBean rangeSettingBean;

	/**
	 * True while updateMesurement applies a value; updateMeasurement drops values that arrive
	 * meanwhile. It is volatile so a caller thread sees the write made on the UI thread.
	 */
	protected volatile boolean dirty;

	/**
	 * Must be non-null before updateMeasurement is called, because its display is read there.
	 */
	protected Canvas canvas;

	/**
	 * Applied to the scale in the constructor, so early rounding keeps at most six fraction
	 * digits.
	 */
	private String default_decimal_format = "###.######";
	protected String formatPattern;
	protected String scaleFormatPattern;
	
	protected String unit = "";
	
	private static final Logger logger = LoggerFactory
			.getLogger(AbstractMarkedWidgetFigure.class);

	private boolean start = false;

	/**
	 * Order matters here. The scale pattern is set before getMidRange rounds with it, and
	 * fixOptimum and rangeSettingBean must exist before setStartupValue reads and writes them. For
	 * example, a figure range of 0..100 gives fixOptimum 50.
	 */
	public AbstractMarkedFigureComponent(AbstractMarkedWidgetFigure markedFigure) {
		this.markedFigure = markedFigure;
		markedFigure.getScale().setFormatPattern(default_decimal_format);
		this.markedFigure.setLoloColor(loloColor);
		this.markedFigure.setLoColor(loColor);
		this.markedFigure.setHiColor(hiColor);
		this.markedFigure.setHihiColor(hihiColor);
		fixOptimum = getMidRange();
		propertChangeListeners = new ArrayList<PropertyChangeListener>();
		rangeSettingBean = new RangeSetupBean(this.markedFigure
				.getRange(), this);

		// Subclass overrides of setStartupValue run here, before the subclass's own fields are
		// initialized.
		setStartupValue();
	}
	
	
	/**
	 * Must be set before addMeasurement or removeMeasurement; getMeasurementIDs alone returns null
	 * when it is missing.
	 */
	IUpdateManager updateManager;

	
	@Override
	public void addMeasurement(Object id,final String displayName,String unit,Double minValue,Double maxValue) {

		// The range is replaced only when both bounds are given and min is strictly below max.
		// Equal or reversed bounds keep the current range.
		if(minValue!=null&&maxValue!=null&&minValue<maxValue)
		{
			Range range=new Range(minValue,maxValue);
			setRange(range);
		}
		if(unit!=null)
		{
			this.unit=unit;
		}

		updateManager.addMeasurement(id,this);

	}
	
	@Override
	public Object[] getMeasurementIDs() {

		
		if(updateManager==null)
		{
			return null;
		}
		
		return updateManager.getMeasurementIDs();
	}
	
	/**
	 * Optional; when null, no unit text is appended after an update.
	 */
	private Label label=null;
	public void setLabel(final Label label)
	{
		this.label=label;
		
	}
	
	@Override
	public void updateMeasurement(Object id,Number xValue,final Number value ) {
		// A value arriving while another is being applied is dropped, not queued. Because dirty is
		// only set inside the runnable, values queued by asyncExec before it runs are not filtered
		// here.
		if(isDirty())
		{
			return;
		}
		Display display=canvas.getDisplay();
		// asyncExec returns at once, and the value is applied later on the UI thread.
		if(display!=null)
		{
			display.asyncExec(new Runnable() {
				@Override
				public void run() {
					updateMesurement(value);
					
				}
			});
		}else {
			updateMesurement(value);
		}
		
	}
	
	
	protected void updateMesurement(Number value)
	{
		dirty=true;
		
		// The range is recomputed whenever at least one bound is free to move.
		if (!rangeSettingBean.isFixedMin()||!rangeSettingBean.isFixedMax()) {
			
			Range dynamicRange=getDynamicRange(value.doubleValue());
			if(dynamicRange!=null)
			{
				postAutoUpdate(dynamicRange);
			}
			
		}
		markedFigure.setValue(value.doubleValue());
		if(label!=null)
		{
			label.setText(label.getText()+" "+unit);
		}
		dirty=false;
		// Runs after dirty is cleared, so subclass work here does not block further updates.
		postUpdateMeasurement();
	}
	
	
	public void setScaleFont(FontData fontData) {

		Font scaleFont = XYGraphMediaFactory.getInstance().getFont(fontData);
		getMarkedFigure().getScale().setFont(scaleFont);

	}

	/**
	 * Hook for subclasses; empty by default.
	 */
	protected void postUpdateMeasurement() {
		
	};
	
	@Override
	public void removeMeasurement(Object id) {
		updateManager.removeMeasurement(id,this);
	}

	/**
	 * Worked numbers for a 0..100 range with optimum 50: warn 50 puts LO and HI 25 either side, at
	 * 25 and 75, and error 80 puts LOLO and HIHI 40 either side, at 10 and 90.
	 */
	protected  void setStartupValue() {
		rangeSettingBean.setWarnRangChecked(true);
		rangeSettingBean.setErrorRangeChecked(true);
		Double lowValue = getAbsoluteValueByRelativeRange(warnRange,true);
		Double hiValue = getAbsoluteValueByRelativeRange(warnRange,false);
		Double loloValue = getAbsoluteValueByRelativeRange(errorRange,true);
		Double hihiValue = getAbsoluteValueByRelativeRange(errorRange,false);
		getRangeSettingBean().setOptimumValue(getMidRange());
		getRangeSettingBean().setWarnRangeValue(warnRange);
		getRangeSettingBean().setErrorRangeValue(errorRange);

		rangeSettingBean.setLoloValue(loloValue);
		rangeSettingBean.setLowValue(lowValue);
		rangeSettingBean.setHiValue(hiValue);
		rangeSettingBean.setHihiValue(hihiValue);

		updateRampValues(loloValue, lowValue, hiValue, hihiValue);
		updateRampColoring(loloValue, lowValue, hiValue, hihiValue);
		rangeSettingBean.setRangColoring(RangeColoring.RelativeRangeColoring);

	}


	/**
	 * Returns the optimum minus (isLeft) or plus half the relative width, as a percentage of the
	 * span, clamped to the range and rounded with the scale pattern. If rounding throws, the
	 * clamped but unrounded value is returned. Example: range 0..100, optimum 90, width 50 gives a
	 * deviation of 25, so the right value 115 is clamped to 100.
	 */
	protected  Double getAbsoluteValueByRelativeRange(Double relativeRange,
			boolean isLeft) {
		Double value =null;

		try {
			Double lolodiv = relativeRange / 2.0;


			Double totalScale = getRange().getUpper()
					- getRange().getLower();
			Double valueDeviation = totalScale * lolodiv / 100.0;
			if (isLeft) {
				value = (fixOptimum - valueDeviation);
				if (value < getRange().getLower()) {
					value = getRange().getLower();
				}
			} else {
				value = (fixOptimum + valueDeviation);
				if (value > getRange().getUpper()) {
					value = getRange().getUpper();
				}
			}
			
			if(value!=null)
			{
				value=PresentationUtil.formatValue(markedFigure.getScale()
						.getFormatPattern(), value).doubleValue();
			}
		} catch (ParseException ex) {
			logger.error("Number format error-->" + ex);
		}
		return value;
	}

	/**
	 * Returns null when the range need not change, except on RAP. Only one bound is first
	 * stretched to the value, the else-if choosing the upper side first; a margin is then added.
	 */
	public  Range getDynamicRange(Double value) {
		 Range newRange = null;
		 boolean updateState = false;
		 Range geugeRange = markedFigure.getRange();
		 double upper = geugeRange.getUpper();
		double lower = geugeRange.getLower();

		if (!rangeSettingBean.isFixedMax() && upper < value) {
			upper = value;
		} else if (!rangeSettingBean.isFixedMin() && lower > value) {
			lower = value;
		}
		
				// When start is set, the bound on the value's side is padded by 1% of itself and
				// the other bound is pinned at zero. Example: lower -50 after stretching gives the
				// range -50.5..0.
				if (start) {
					if (value < 0) {
						lower = lower - (lower * scaleThreshold);
						upper = 0.0;
					} else {
						upper = upper + (upper * scaleThreshold);
						lower = 0;
					}
					start = false;
					updateState = true;
				} else {
					// Margin is scaleThreshold (1%) of the span after widening. Example: range
					// 0..100, value 105 and max not fixed: the branch above sets upper to 105, so thr is
					// 1.05 and the new upper is 106.05.
					double thr = (upper - lower) * scaleThreshold;
					// After the stretch above, value <= lower also holds when the value sits
					// exactly on a free bound. Example: range 0..100, value 0, min free gives thr
					// 1 and a new lower of -1.
					if (!rangeSettingBean.isFixedMin() && value <= lower) {
						lower = value - thr;
						updateState = true;
					} else if (!rangeSettingBean.isFixedMax()
							&& value >= upper) {
						upper = value + thr;
						updateState = true;
					}
				}

		// On RAP a new range is always returned
		if (updateState || "rap".equals(SWT.getPlatform())) {
			// On RAP a range is returned even when unchanged; postAutoUpdate then skips setRange
			// but still notifies listeners.
			newRange = new Range(lower, upper);

		}
		return newRange;
	}


	/**
	 * When the range differs, setRange already notifies listeners, so they receive a second
	 * RANGE_UPDATE from this method. That second event carries the unrounded range passed in.
	 */
	protected  void postAutoUpdate(Range range) {


			Range oldRange = markedFigure.getRange();

			if (!oldRange.equals(range)) {
				setRange(range);
			}

			updateScaleFormatPattern(range);
			rangeUpdateNotification(oldRange, range);

	}

	/**
	 * An explicit scaleFormatPattern wins; otherwise a pattern is derived from the span. The
	 * figure is touched only when the pattern changes, and a null range throws
	 * IllegalArgumentException.
	 */
	protected void updateScaleFormatPattern(Range range) {
		if (range == null) {
			throw new IllegalArgumentException("Range is null!!");
		}
		String localFormatPattern = scaleFormatPattern;
		if (localFormatPattern == null) {
			localFormatPattern = PresentationUtil.getNumberFormatPattern(range
					.getUpper()
					- range.getLower());
		}
		if (!localFormatPattern.equals(markedFigure.getScale()
				.getFormatPattern())) {

			markedFigure.getScale().setFormatPattern(localFormatPattern);

		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertChangeListeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertChangeListeners.remove(listener);
	}

	/**
	 * Each listener gets its own event, with this component as the source and RANGE_UPDATE as the
	 * property name.
	 */
	protected void rangeUpdateNotification(Range oldRange, Range newRange) {
		for (int i = 0; i < propertChangeListeners.size(); i++) {
			PropertyChangeListener listener = propertChangeListeners.get(i);
			listener.propertyChange(new PropertyChangeEvent(this, RANGE_UPDATE,
					oldRange, newRange));
		}
	}

	public RangeSetupBean getRangeSettingBean() {
		return rangeSettingBean;
	}

	/**
	 * The modes are checked in priority order: disable, then absolute, then relative. If the
	 * edited bean flags none of them, the coloring is left alone, but the range and marker
	 * visibility are still recomputed below.
	 */
	public void applyChanges(RangeSetupBean shallowSettingBean) {
		// apply color settings
		if (shallowSettingBean.isDisableRangeColorEnabled()) {
			rangeSettingBean.setDisableRangeColorEnabled(true);
			markedFigure.setShowMarkers(false);
			disableAbsoluteRangeColoring();
			disableRelativeRangeColoring();
		} else if (shallowSettingBean.isAbsoluteRangeColorEnabled()) {
			markedFigure.setShowMarkers(true);
			rangeSettingBean.setAbsoluteRangeColorEnabled(true);
			rangeSettingBean.setDisableRangeColorEnabled(false);
			disableRelativeRangeColoring();
			rangeSettingBean.setLoChecked(shallowSettingBean.isLoChecked());
			rangeSettingBean.setLoloChecked(shallowSettingBean.isLoloChecked());
			rangeSettingBean.setHiChecked(shallowSettingBean.isHiChecked());
			rangeSettingBean.setHihiChecked(shallowSettingBean.isHihiChecked());
			rangeSettingBean.setLoEnabled(shallowSettingBean.isLoEnabled());
			rangeSettingBean.setLoloEnabled(shallowSettingBean.isLoloEnabled());
			rangeSettingBean.setHiEnabled(shallowSettingBean.isHiEnabled());
			rangeSettingBean.setHihiEnabled(shallowSettingBean.isHihiEnabled());
			Double lowValue = rangeSettingBean.getLowValue();
			Double hiValue = rangeSettingBean.getHiValue();
			Double loloValue = rangeSettingBean.getLoloValue();
			Double hihiValue = rangeSettingBean.getHihiValue();

			// First apply LOLO value
			// ...then the others
			if (!shallowSettingBean.isLoloEnabled()) {
				// A disabled outer level collapses onto the range bound, and a disabled inner
				// level collapses onto its outer level. Example: range 0..100 with LOLO off and LO
				// at 20 gives LOLO 0 and LO 20.
				loloValue = getRange().getLower();
			} else {
				loloValue = shallowSettingBean.getLoloValue();
			}
			if (!shallowSettingBean.isLoEnabled()) {
				lowValue = loloValue;
			} else {

				lowValue = shallowSettingBean.getLowValue();
			}
			if (!shallowSettingBean.isHihiEnabled()) {
				hihiValue = getRange().getUpper();
			} else {
				hihiValue = shallowSettingBean.getHihiValue();
			}

			if (!shallowSettingBean.isHiEnabled()) {
				hiValue = hihiValue;
			} else {
				hiValue = shallowSettingBean.getHiValue();
			}

			rangeSettingBean.setLoloValue(loloValue);
			rangeSettingBean.setLowValue(lowValue);
			rangeSettingBean.setHiValue(hiValue);
			rangeSettingBean.setHihiValue(hihiValue);
			updateRampValues(loloValue, lowValue, hiValue, hihiValue);
			updateRampColoring(loloValue, lowValue, hiValue, hihiValue);
		} else if (shallowSettingBean.isRelativeRangeColorEnabled()) {
			markedFigure.setShowMarkers(true);
			rangeSettingBean.setDisableRangeColorEnabled(false);
			disableAbsoluteRangeColoring();
			rangeSettingBean.setRelativeRangeColorEnabled(true);
			rangeSettingBean.setOptimumChecked(shallowSettingBean
					.isOptimumChecked());
			rangeSettingBean.setWarnRangChecked(shallowSettingBean
					.isWarnRangChecked());
			rangeSettingBean.setErrorRangeChecked(shallowSettingBean
					.isErrorRangeChecked());

			Double optimum = rangeSettingBean.getOptimumValue();
			Double warnValue = rangeSettingBean.getWarnRangeValue();
			Double errorValue = rangeSettingBean.getErrorRangeValue();

			if (shallowSettingBean.isOptimumRangeEnabled()) {
				optimum = shallowSettingBean.getOptimumValue();
			}
			if (shallowSettingBean.isWarnRangeEnabled()) {
				warnValue = shallowSettingBean.getWarnRangeValue();
			}
			if (shallowSettingBean.isErrorRangeEnabled()) {
				errorValue = shallowSettingBean.getErrorRangeValue();
			}
			rangeSettingBean.setOptimumValue(optimum);
			rangeSettingBean.setWarnRangeValue(warnValue);
			rangeSettingBean.setErrorRangeValue(errorValue);
			setOptimumScale();

		}

		// A free bound is pushed out to the first level beyond it, checked from the outermost
		// level inward. When LOLO ≤ LO ≤ HI ≤ HIHI that level is the extreme one. Example: min 0
		// and LOLO -5 give min -5.
		Double min = rangeSettingBean.getFixedMinValue();
		Double max = rangeSettingBean.getFixedMaxValue();
		Double loloValue = rangeSettingBean.getLoloValue();
		Double lowValue = rangeSettingBean.getLowValue();
		Double hiValue = rangeSettingBean.getHiValue();
		Double hihiValue = rangeSettingBean.getHihiValue();

		if (shallowSettingBean.isFixedMin()) {
			min = shallowSettingBean.getFixedMinValue();
			rangeSettingBean.setFixedMinValue(min);

		} else {
			if (loloValue < min) {
				min = loloValue;
			} else if (lowValue < min) {
				min = lowValue;
			} else if (hiValue < min) {
				min = hiValue;
			} else if (hihiValue < min) {
				min = hihiValue;
			}
		}

		if (shallowSettingBean.isFixedMax()) {
			max = shallowSettingBean.getFixedMaxValue();
			rangeSettingBean.setFixedMaxValue(max);
		} else {
			if (hihiValue > max) {
				max = hihiValue;
			} else if (hiValue > max) {
				max = hiValue;
			} else if (lowValue > max) {
				max = lowValue;
			} else if (loloValue > max) {
				max = loloValue;
			}
		}

		// The fixed flags are stored only here, so getDynamicRange uses them from the next update
		// on.
		rangeSettingBean.setFixedMin(shallowSettingBean.isFixedMin());
		rangeSettingBean.setFixedMax(shallowSettingBean.isFixedMax());

		Range newRange = new Range(min, max);
		setRange(newRange);
		// A marker is shown when its absolute level or its relative band is enabled. Disable mode
		// clears both sets of flags, so all markers are hidden.
		markedFigure.setShowLo(rangeSettingBean.isLoEnabled()
				|| rangeSettingBean.isWarnRangeEnabled());

		markedFigure.setShowLolo(rangeSettingBean.isLoloEnabled()
				|| rangeSettingBean.isErrorRangeEnabled());

		markedFigure.setShowHi(rangeSettingBean.isHiEnabled()
				|| rangeSettingBean.isWarnRangeEnabled());

		markedFigure.setShowHihi(rangeSettingBean.isHihiEnabled()
				|| rangeSettingBean.isErrorRangeEnabled());
		postApplyChanges();

	}

	/**
	 * A disabled band borrows its neighbor's color so the bands stay continuous, and when both
	 * bands on a side are off, that side turns green. In relative mode the warn flag drives LO/HI
	 * and the error flag drives LOLO/HIHI, with both sides mirrored. If neither mode is on, the
	 * defaults are applied.
	 */
	protected  void updateRampColoring(Double lolo, Double low, Double hi,Double hihi) {

		Color t_loloColor = loloColor;
		Color t_loColor = loColor;
		Color t_hiColor = hiColor;
		Color t_hihiColor = hihiColor;
			if (rangeSettingBean.isAbsoluteRangeColorEnabled()) { // Absolute
				if (!rangeSettingBean.isLoloEnabled()
						&& !rangeSettingBean.isLoEnabled()) {
					t_loColor = optimumColor;
					t_loloColor = optimumColor;
				} else if (rangeSettingBean.isLoloEnabled()
						&& !rangeSettingBean.isLoEnabled()) {
					t_loColor = t_loloColor;
				} else if (!rangeSettingBean.isLoloEnabled()
						&& rangeSettingBean.isLoEnabled()) {
					t_loloColor = t_loColor;
				}

				if (!rangeSettingBean.isHihiEnabled()
						&& !rangeSettingBean.isHiEnabled()) {
					t_hihiColor = optimumColor;
					t_hiColor = optimumColor;
				} else if (rangeSettingBean.isHihiEnabled()
						&& !rangeSettingBean.isHiEnabled()) {
					t_hiColor = t_hihiColor;
				} else if (!rangeSettingBean.isHihiEnabled()
						&& rangeSettingBean.isHiEnabled()) {
					t_hihiColor = t_hiColor;
				}

			} else if (rangeSettingBean.isRelativeRangeColorEnabled()) {
				if (!rangeSettingBean.isWarnRangeEnabled()
						&& !rangeSettingBean.isErrorRangeEnabled()) {
					t_loColor = optimumColor;
					t_loloColor = optimumColor;
				} else if (rangeSettingBean.isWarnRangeEnabled()
						&& !rangeSettingBean.isErrorRangeEnabled()) {
					t_loloColor = t_loColor;
				} else if (!rangeSettingBean.isWarnRangeEnabled()
						&& rangeSettingBean.isErrorRangeEnabled()) {
					t_loColor = t_loloColor;
				}

				if (!rangeSettingBean.isWarnRangeEnabled()
						&& !rangeSettingBean.isErrorRangeEnabled()) {
					t_hiColor = optimumColor;
					t_hihiColor = optimumColor;
				} else if (rangeSettingBean.isWarnRangeEnabled()
						&& !rangeSettingBean.isErrorRangeEnabled()) {
					t_hihiColor = t_hiColor;
				} else if (!rangeSettingBean.isWarnRangeEnabled()
						&& rangeSettingBean.isErrorRangeEnabled()) {
					t_hiColor = t_hihiColor;
				}

			}
			markedFigure.setLoColor(t_loColor);
			markedFigure.setLoloColor(t_loloColor);
			markedFigure.setHiColor(t_hiColor);
			markedFigure.setHihiColor(t_hihiColor);

	}

	/**
	 * Only pushes the levels to the figure; callers store the same values in the bean themselves.
	 */
	protected  void updateRampValues(Double lolo, Double low, Double hi,
			Double hihi) {
		markedFigure.setLoloLevel(lolo);
		markedFigure.setLoLevel(low);
		markedFigure.setHiLevel(hi);
		markedFigure.setHihiLevel(hihi);

	}

	protected void postApplyChanges() {

	}

	public Range getRange() {

		return getMarkedFigure().getRange();

	}

	/**
	 * Both bounds are rounded with the pattern chosen for this range's span before the figure, the
	 * bean and the listeners are updated. If rounding throws, the figure keeps its old range, but
	 * the scale pattern may already have changed. With no figure, nothing happens.
	 */
	public void setRange(Range pRange) {

		if (getMarkedFigure() != null) {
			try { 
				updateScaleFormatPattern(pRange);
				String formatePattern = markedFigure.getScale()
						.getFormatPattern();
				Double low = PresentationUtil.formatValue(formatePattern,
						pRange.getLower()).doubleValue();

				Double up = PresentationUtil.formatValue(formatePattern,
						pRange.getUpper()).doubleValue();

				Range newRange = new Range(low, up);

				Range oldRange = getMarkedFigure().getRange();
				getMarkedFigure().setRange(newRange);

				// In absolute mode, unchecked levels follow the new bounds.
				absoluteRangeColoringUpdate(newRange);

				// keep the range in rangeSettingBean in sync with the figure
				getRangeSettingBean().setRange(newRange);

				rangeUpdateNotification(oldRange, newRange);

				// Relative levels are percentages of the span, so they must be recomputed now that
				// getRange returns the new range.
				setOptimumScale();

			} catch (ParseException ex) {
				logger.error("Number format error-->" + ex);
			}

		}
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Acts only in relative mode. An unchecked optimum follows the midpoint and is written back to
	 * the bean. A disabled error width becomes 100, and a disabled warn width copies the error
	 * width. Example: range 0..100 with both off gives all four levels clamped to 0 and 100.
	 */
	void setOptimumScale() {

		if (rangeSettingBean.isRelativeRangeColorEnabled()) { // relative
																// coloring
																// mode

			if (rangeSettingBean.isOptimumChecked()) {
				fixOptimum = rangeSettingBean.getOptimumValue();
			} else {
				fixOptimum = getMidRange();
				rangeSettingBean.setOptimumValue(fixOptimum);
			}

			Double lWarnRange = rangeSettingBean.getWarnRangeValue();
			Double lErrorRange = rangeSettingBean.getErrorRangeValue();

			if (rangeSettingBean.isErrorRangeEnabled() == false) {
				lErrorRange = 100.0;
			}

			if (rangeSettingBean.isWarnRangeEnabled() == false) {
				lWarnRange = lErrorRange;
			}

			Double lowValue = getAbsoluteValueByRelativeRange(lWarnRange,true);
			Double hiValue = getAbsoluteValueByRelativeRange(lWarnRange,false);
			Double loloValue = getAbsoluteValueByRelativeRange(lErrorRange,true);
			Double hihiValue = getAbsoluteValueByRelativeRange(lErrorRange,false);

			rangeSettingBean.setLoloValue(loloValue);
			rangeSettingBean.setLowValue(lowValue);
			rangeSettingBean.setHiValue(hiValue);
			rangeSettingBean.setHihiValue(hihiValue);
			updateRampValues(loloValue, lowValue, hiValue, hihiValue);
			updateRampColoring(loloValue, lowValue, hiValue, hihiValue);

		}
	}

	

	/**
	 * Unchecked levels are moved to the matching range bound; checked ones keep their values.
	 */
	void absoluteRangeColoringUpdate(Range pRange) {
		if (rangeSettingBean.isAbsoluteRangeColorEnabled()) {
			if (!rangeSettingBean.isLoloChecked()) {
				markedFigure.setLoloLevel(pRange.getLower());
			}
			if (!rangeSettingBean.isLoChecked()) {
				markedFigure.setLoLevel(pRange.getLower());
			}
			if (!rangeSettingBean.isHihiChecked()) {
				markedFigure.setHihiLevel(pRange.getUpper());
			}
			if (!rangeSettingBean.isHiChecked()) {
				markedFigure.setHiLevel(pRange.getUpper());
			}

		}
	}

	/**
	 * Clears the mode and its four enable flags; the checked flags and the stored levels are kept.
	 */
	private void disableAbsoluteRangeColoring() {
		rangeSettingBean.setAbsoluteRangeColorEnabled(false);
		rangeSettingBean.setLoEnabled(false);
		rangeSettingBean.setLoloEnabled(false);
		rangeSettingBean.setHiEnabled(false);
		rangeSettingBean.setHihiEnabled(false);
	}

	private void disableRelativeRangeColoring() {
		rangeSettingBean.setRelativeRangeColorEnabled(false);
		rangeSettingBean.setOptimumRangeEnabled(false);
		rangeSettingBean.setWarnRangeEnabled(false);
		rangeSettingBean.setErrorRangeEnabled(false);
	}

	/**
	 * Equals upper minus half the span; for example, -20..100 gives 40. It is rounded with the
	 * current scale pattern and returned unrounded if rounding throws.
	 */
	public  Double getMidRange() {
		Double midRange=getRange().getUpper()-(getRange().getUpper()-getRange().getLower())/2.0;
		String scaleFormatPattern = getMarkedFigure().getScale().getFormatPattern();
		try {
			midRange=  PresentationUtil.formatValue(scaleFormatPattern,midRange).doubleValue();
		} catch (ParseException ex) {
			logger.error("Number format error-->" + ex);
		}
		return midRange;
	}

	
	@Override
	public String getFormatPattern(Object id) {
		return formatPattern;
	}
	
	/**
	 * The raw value is stored, so getFormatPattern returns null when null was given, while the
	 * figure receives an empty string instead. The id is not used, so one pattern serves every
	 * measurement.
	 */
	@Override
	public void setFormatPattern(Object id,String pattern) {
		this.formatPattern=pattern;
		if(pattern==null)
		{
			pattern="";
		}
		markedFigure.setValueLabelFormat(pattern);
		
	}

	/**
	 * Sets the scale format pattern and reapplies it to the current range.
	 */
	private void setScaleFormatPattern(Object id,String sFormat) {

		scaleFormatPattern = sFormat;

		// Passing null restores the pattern derived from the current span.
		updateScaleFormatPattern(getMarkedFigure().getRange());
	}

}
