/*
 * Holds a chart range setup for one figure component: the fixed axis minimum and maximum, the
 * absolute lo, lolo, hi and hihi thresholds, the relative optimum, warn and error values, and
 * which coloring mode is active. Most numeric setters run the input through
 * PresentationUtil.formatValue with the scale's format pattern of the component's figure before
 * storing it, then fire a PropertyChangeSupport event so bound listeners see the stored value.
 * Each threshold or relative band has a checked flag and an enabled flag; the enabled flag is true
 * only when its checked flag is set and the matching coloring mode is on. The mode setters and the
 * checked setters both recompute these enabled flags, so either can be called first.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.util.PresentationUtil;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.ParseException;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Cloneable so that clone() can take a shallow copy of all fields through Object.clone.
 */
public class RangeSetupBean implements Cloneable {

    /**
     * The range last passed to setRange; it seeds the fixed min and max values unless they are
     * pinned.
     */
    private Range range;

    /**
     * When fixedMin or fixedMax is true, setRange leaves the matching fixed value untouched, so a
     * user-chosen bound survives range updates.
     */
    private boolean fixedMin;
    private boolean fixedMax;
    private Double fixedMinValue;
    private Double fixedMaxValue;

    /**
     * Absolute threshold values, each stored after formatting with the scale's pattern; they stay
     * null until their setter succeeds.
     */
    private Double lowValue;
    private Double loloValue;
    private Double hiValue;
    private Double hihiValue;

    /**
     * User choices for the absolute thresholds; they turn into enabled flags only while absolute
     * range coloring is on.
     */
    private boolean loChecked;
    private boolean loloChecked;
    private boolean hiChecked;
    private boolean hihiChecked;

    /**
     * Relative coloring values; optimumValue is filled lazily from the component's mid-range by
     * getOptimumValue.
     */
    private Double optimumValue;
    private Double warnRangeValue;
    private Double errorRangeValue;

    private boolean optimumChecked;
    private boolean warnRangChecked;
    private boolean errorRangeChecked;

    /**
     * Derived flags (checked and mode active) that are published as bound properties; listeners
     * react to these rather than to the checked flags, which fire no events.
     */
    private boolean loEnabled;
    private boolean loloEnabled;
    private boolean hiEnabled;
    private boolean hihiEnabled;

    private boolean optimumRangeEnabled;
    private boolean warnRangeEnabled;
    private boolean errorRangeEnabled;

    /**
     * Coloring mode flags; setRangColoring keeps exactly one of the three true.
     */
    private boolean disableRangeColorEnabled;
    private boolean absoluteRangeColorEnabled;
    private boolean relativeRangeColorEnabled;

    /**
     * Fires the bound-property events; a boolean change or an equal non-null old and new value
     * produces no event, so repeated identical sets are silent.
     */
    private final PropertyChangeSupport propertyChangeSupport;

    /**
     * Supplies the scale format pattern used by every numeric setter and the mid-range used for
     * the optimum default.
     */
    private final AbstractMarkedFigureComponent markedFigureComponent;

    /**
     * DecimalFormat pattern: '#' digits force no leading or trailing zeros and allow at most two
     * fraction digits.
     */
    private final String uiFormatPattern = "######.##";

    private static Logger logger = LoggerFactory.getLogger(RangeSetupBean.class);

    DecimalFormat dfp;

    /**
     * The support object and component must be assigned before setRange, because setRange calls
     * setFixedMinValue and setFixedMaxValue, which read the component's format pattern and fire
     * events.
     */
    public RangeSetupBean(final Range range, final AbstractMarkedFigureComponent markedFigureComponent) {
        this.propertyChangeSupport = new PropertyChangeSupport(this);
        this.markedFigureComponent = markedFigureComponent;
        this.dfp = new DecimalFormat(this.uiFormatPattern);
        // fixedMin and fixedMax start false, so on construction both fixed values are copied from
        // the range's lower and upper bounds.
        this.setRange(range);
    }

    /**
     * Picks one of three mutually exclusive modes; a null argument throws NullPointerException
     * from the enum switch.
     */
    public void setRangColoring(final RangeColoring rangeColoring) {
        switch (rangeColoring){
            case DisableRangeColoring:
                // Disable is set first and fires nothing; the absolute and relative setters that
                // follow each recompute their own enabled flags, so after this branch all seven
                // enabled flags are false.
                this.setDisableRangeColorEnabled(true);
                this.setAbsoluteRangeColorEnabled(false);
                this.setRelativeRangeColorEnabled(false);
                break;
            case AbsoluteRangeColoring:
                this.setDisableRangeColorEnabled(false);
                this.setAbsoluteRangeColorEnabled(true);
                this.setRelativeRangeColorEnabled(false);
                break;
            // Covers relative coloring and any other constant: relative mode on, and the optimum,
            // warn and error enabled flags follow their checked flags.
            default:
                this.setDisableRangeColorEnabled(false);
                this.setAbsoluteRangeColorEnabled(false);
                this.setRelativeRangeColorEnabled(true);
                break;
        }
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final String propertyName,
                                             final PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public Range getRange() {
        return this.range;
    }

    /**
     * range must be non-null, since its lower and upper bounds are read unless both fixed flags
     * are set.
     */
    public void setRange(final Range range) {
        this.range = range;
        if (!this.isFixedMin()) {
            this.setFixedMinValue(range.getLower());
        }
        if (!this.isFixedMax()) {
            this.setFixedMaxValue(range.getUpper());
        }
    }

    public boolean isFixedMin() {
        return this.fixedMin;
    }

    public void setFixedMin(final boolean fixedMin) {
        // The old value is read before the assignment in the argument list, so the event carries
        // the previous and new flag in the right order.
        this.propertyChangeSupport.firePropertyChange("fixedMin", this.fixedMin, this.fixedMin = fixedMin);
    }

    public boolean isFixedMax() {
        return this.fixedMax;
    }

    public void setFixedMax(final boolean fixedMax) {
        this.propertyChangeSupport.firePropertyChange("fixedMax", this.fixedMax, this.fixedMax = fixedMax);
    }

    /**
     * The stored value follows the scale's pattern rather than the raw input; the event fires with
     * the boxed formatted double.
     */
    public void setFixedMinValue(final Double fixedMinValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, fixedMinValue).doubleValue();
            // The assignment inside the call happens after the old value is read, so listeners get
            // the true previous value.
            this.propertyChangeSupport.firePropertyChange("fixedMinValue", this.fixedMinValue,
                    this.fixedMinValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    /**
     * Same flow as setFixedMinValue: format with the scale pattern, store and fire, or log and
     * keep the old value on ParseException.
     */
    public void setFixedMaxValue(final Double fixedMaxValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, fixedMaxValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("fixedMaxValue", this.fixedMaxValue,
                    this.fixedMaxValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public Double getFixedMinValue() {
        return this.fixedMinValue;
    }

    public Double getFixedMaxValue() {
        return this.fixedMaxValue;
    }

    public Double getLowValue() {
        return this.lowValue;
    }

    /**
     * Like the other numeric setters, this reads the figure's scale on each call, so the component
     * must already have a marked figure with a scale.
     */
    public void setLowValue(final Double lowValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, lowValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("lowValue", this.lowValue,
                    this.lowValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public Double getLoloValue() {
        return this.loloValue;
    }

    public void setLoloValue(final Double loloValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, loloValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("loloValue", this.loloValue,
                    this.loloValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public Double getHiValue() {
        return this.hiValue;
    }

    public void setHiValue(final Double hiValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, hiValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("hiValue", this.hiValue,
                    this.hiValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public Double getHihiValue() {
        return this.hihiValue;
    }

    public void setHihiValue(final Double hihiValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, hihiValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("hihiValue", this.hihiValue,
                    this.hihiValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public boolean isLoChecked() {
        return this.loChecked;
    }

    /**
     * Stores the choice without an event; the derived loEnabled changes only while absolute
     * coloring is active.
     */
    public void setLoChecked(final boolean loChecked) {
        this.loChecked = loChecked;
        // When absolute mode is off, loEnabled stays false as setAbsoluteRangeColorEnabled(false)
        // left it; turning the mode back on recomputes it from this stored choice.
        if (this.absoluteRangeColorEnabled) {
            this.setLoEnabled(loChecked);
        }
    }

    public boolean isLoloChecked() {
        return this.loloChecked;
    }

    public void setLoloChecked(final boolean loloChecked) {
        this.loloChecked = loloChecked;
        if (this.absoluteRangeColorEnabled) {
            this.setLoloEnabled(loloChecked);
        }
    }

    public boolean isHiChecked() {
        return this.hiChecked;
    }

    public void setHiChecked(final boolean hiChecked) {
        this.hiChecked = hiChecked;
        if (this.absoluteRangeColorEnabled) {
            this.setHiEnabled(hiChecked);
        }
    }

    public boolean isHihiChecked() {
        return this.hihiChecked;
    }

    public void setHihiChecked(final boolean hihiChecked) {
        this.hihiChecked = hihiChecked;
        if (this.absoluteRangeColorEnabled) {
            this.setHihiEnabled(hihiChecked);
        }
    }

    /**
     * Reading the optimum can write it: the first call with no value stores the formatted
     * mid-range and fires "optimumValue".
     */
    public Double getOptimumValue() {
        // If formatting the mid-range fails, the field stays null and this getter returns null.
        if (this.optimumValue == null) {
            this.setOptimumValue(this.markedFigureComponent.getMidRange());
        }
        return this.optimumValue;
    }

    public void setOptimumValue(final Double optimumValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, optimumValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("optimumValue", this.optimumValue,
                    this.optimumValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public Double getWarnRangeValue() {
        return this.warnRangeValue;
    }

    /**
     * Formats the warn distance with the scale pattern, then stores and fires "warnRangeValue"; a
     * ParseException is logged and leaves the old value.
     */
    public void setWarnRangeValue(final Double warnRangeValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, warnRangeValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("warnRangeValue", this.warnRangeValue,
                    this.warnRangeValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public Double getErrorRangeValue() {
        return this.errorRangeValue;
    }

    public void setErrorRangeValue(final Double errorRangeValue) {
        final String formatPattern = this.markedFigureComponent.getMarkedFigure().getScale().getFormatPattern();
        try {
            final double formattedDoubleValue = PresentationUtil.formatValue(formatPattern, errorRangeValue).doubleValue();
            this.propertyChangeSupport.firePropertyChange("errorRangeValue", this.errorRangeValue,
                    this.errorRangeValue = formattedDoubleValue);
        } catch (final ParseException e) {
            logger.error("Number format Error-" + e);
        }
    }

    public boolean isOptimumChecked() {
        return this.optimumChecked;
    }

    /**
     * The optimum is enabled only when it is checked and relative coloring is on. Unchecking
     * resets the optimum back to the component's mid-range, so a later check starts from the
     * center.
     */
    public void setOptimumChecked(final boolean optimumChecked) {
        // The checked flag is stored before the enabled flag is computed, so the enabled value
        // reflects this call.
        this.optimumChecked = optimumChecked;
        this.setOptimumRangeEnabled(optimumChecked && this.relativeRangeColorEnabled);
        if (!this.optimumChecked) {
            this.setOptimumValue(this.markedFigureComponent.getMidRange());
        }
    }

    public boolean isWarnRangChecked() {
        return this.warnRangChecked;
    }

    /**
     * Example: relative mode on and true passed gives warnRangeEnabled true; with absolute or
     * disabled mode the same call stores true but leaves the enabled flag false.
     */
    public void setWarnRangChecked(final boolean warnRangChecked) {
        this.warnRangChecked = warnRangChecked;
        this.setWarnRangeEnabled(warnRangChecked && this.relativeRangeColorEnabled);
    }

    public boolean isErrorRangeChecked() {
        return this.errorRangeChecked;
    }

    public void setErrorRangeChecked(final boolean errorRangeChecked) {
        this.errorRangeChecked = errorRangeChecked;
        this.setErrorRangeEnabled(errorRangeChecked && this.relativeRangeColorEnabled);
    }

    /**
     * Returns the value computed by checkLoEnable from the mode and checked flag rather than the
     * stored loEnabled field.
     */
    public boolean isLoEnabled() {
        return this.checkLoEnable();
    }

    /**
     * True only when absolute mode is on and lo is checked; used both by isLoEnabled and when the
     * absolute mode is switched on.
     */
    public boolean checkLoEnable(){
        if (this.absoluteRangeColorEnabled && this.isLoChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike isLoEnabled, this and the following enabled getters return the stored flag last
     * written by the setters.
     */
    public boolean isLoloEnabled() {
        return this.loloEnabled;
    }

    public boolean checkLoloEnable() {
        if (this.absoluteRangeColorEnabled && this.isLoloChecked()) {
            return true;
        }
        return false;
    }

    public boolean isHiEnabled() {
        return this.hiEnabled;
    }

    public boolean checkHiEnable(){
        if (this.absoluteRangeColorEnabled && this.isHiChecked()) {
            return true;
        }
        return false;
    }

    public boolean isHihiEnabled() {
        return this.hihiEnabled;
    }

    public boolean checkHihiEnable() {
        if (this.absoluteRangeColorEnabled && this.isHihiChecked()) {
            return true;
        }
        return false;
    }

    public boolean isOptimumRangeEnabled() {
        return this.optimumRangeEnabled;
    }

    /**
     * The relative counterpart of the absolute checks: the mode must be relative and the band
     * checked.
     */
    public boolean checkOptimumRangeEnabled(){
        if (this.relativeRangeColorEnabled && this.isOptimumChecked()) {
            return true;
        }
        return false;
    }

    public boolean isWarnRangeEnabled() {
        return this.warnRangeEnabled;
    }

    public boolean checkWarnEnabled(){
        if (this.relativeRangeColorEnabled && this.isWarnRangChecked()) {
            return true;
        }
        return false;
    }

    public boolean isErrorRangeEnabled() {
        return this.errorRangeEnabled;
    }

    public boolean checkErrorRangeEnabled(){
        if (this.relativeRangeColorEnabled && this.isErrorRangeChecked()) {
            return true;
        }
        return false;
    }

    public boolean isDisableRangeColorEnabled() {
        return this.disableRangeColorEnabled;
    }

    public boolean isAbsoluteRangeColorEnabled() {
        return this.absoluteRangeColorEnabled;
    }

    public boolean isRelativeRangeColorEnabled() {
        return this.relativeRangeColorEnabled;
    }

    public void setLoEnabled(final boolean loEnabled) {
        // Fires "loEnabled" only when the flag actually changes, per PropertyChangeSupport's
        // boolean overload.
        this.propertyChangeSupport.firePropertyChange("loEnabled", this.loEnabled, this.loEnabled = loEnabled);
    }

    public void setLoloEnabled(final boolean loloEnabled) {
        this.propertyChangeSupport.firePropertyChange("loloEnabled", this.loloEnabled, this.loloEnabled = loloEnabled);
    }

    public void setHiEnabled(final boolean hiEnabled) {
        this.propertyChangeSupport.firePropertyChange("hiEnabled", this.hiEnabled, this.hiEnabled = hiEnabled);
    }

    public void setHihiEnabled(final boolean hihiEnabled) {
        this.propertyChangeSupport.firePropertyChange("hihiEnabled", this.hihiEnabled, this.hihiEnabled = hihiEnabled);
    }

    public void setOptimumRangeEnabled(final boolean optimumRangeEnabled) {
        this.propertyChangeSupport.firePropertyChange("optimumRangeEnabled", this.optimumRangeEnabled,
                this.optimumRangeEnabled = optimumRangeEnabled);
    }

    public void setWarnRangeEnabled(final boolean warnRangeEnabled) {
        this.propertyChangeSupport.firePropertyChange("warnRangeEnabled", this.warnRangeEnabled,
                this.warnRangeEnabled = warnRangeEnabled);
    }

    public void setErrorRangeEnabled(final boolean errorRangeEnabled) {
        this.propertyChangeSupport.firePropertyChange("errorRangeEnabled", this.errorRangeEnabled,
                this.errorRangeEnabled = errorRangeEnabled);
    }

    /**
     * Plain assignment with no event and no effect on other flags; the absolute and relative
     * setters do the recomputing.
     */
    public void setDisableRangeColorEnabled(final boolean disableRangeColorEnabled) {
        this.disableRangeColorEnabled = disableRangeColorEnabled;
    }

    public void setAbsoluteRangeColorEnabled(final boolean absoluteRangeColorEnabled) {
        // The field is assigned before the check calls because each check reads it; in the other
        // order they would use the stale mode.
        this.absoluteRangeColorEnabled = absoluteRangeColorEnabled;
        if (absoluteRangeColorEnabled) {
            // Example: with lo and hihi checked and lolo and hi unchecked, this sets loEnabled and
            // hihiEnabled true and the other two false, firing events only for flags that change.
            this.setLoEnabled(this.checkLoEnable());
            this.setLoloEnabled(this.checkLoloEnable());
            this.setHiEnabled(this.checkHiEnable());
            this.setHihiEnabled(this.checkHihiEnable());
        } else {
            // Leaving absolute mode clears all four threshold flags regardless of the checked
            // choices, which are kept for a later switch back.
            this.setLoEnabled(false);
            this.setLoloEnabled(false);
            this.setHiEnabled(false);
            this.setHihiEnabled(false);
        }
    }

    public void setRelativeRangeColorEnabled(final boolean relativeRangeColorEnabled) {
        // Assigned before the relative check calls, which read it, as in the absolute setter.
        this.relativeRangeColorEnabled = relativeRangeColorEnabled;
        if (relativeRangeColorEnabled) {
            this.setOptimumRangeEnabled(this.checkOptimumRangeEnabled());
            this.setWarnRangeEnabled(this.checkWarnEnabled());
            this.setErrorRangeEnabled(this.checkErrorRangeEnabled());
        } else {
            // Leaving relative mode clears the three band flags; the optimum, warn and error
            // checked flags and values stay as they were.
            this.setOptimumRangeEnabled(false);
            this.setWarnRangeEnabled(false);
            this.setErrorRangeEnabled(false);
        }
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the clone shares this bean's range, component
            // and PropertyChangeSupport; listeners added to either are notified by both, and
            // events name the original bean as source.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
