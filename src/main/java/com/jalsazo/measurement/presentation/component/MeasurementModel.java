/*
 * Holds one measurement's data for display. The id, display name and unit are fixed by the
 * constructor, while the latest value and the min/max bounds are filled in later through setters.
 * Only the value and the fixed fields can be read back.
 */
package com.jalsazo.measurement.presentation.component;

/**
 * One row of the {@link MeasurementValueComponent} table: the measurement id, its display name and
 * unit, and the latest value, which stays null until the first update arrives.
 */
public class MeasurementModel {

    private Object id;
    private String displayName;
    private String unit;
    /**
     * A Number, so an update is stored in whatever numeric type it arrives as.
     */
    private Number value;
    private Double minValue;
    private Double maxValue;

    public MeasurementModel(Object id, String displayName, String unit) {
        this.id = id;
        this.displayName = displayName;
        this.unit = unit;
    }

    public Object getID() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUnit() {
        return unit;
    }

    public Number getValue() {
        return value;
    }

    public void setValue(Number value) {
        this.value = value;
    }

    /**
     * The range is kept with the row; the table does not show it.
     */
    public void setMinValue(Double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }
}
