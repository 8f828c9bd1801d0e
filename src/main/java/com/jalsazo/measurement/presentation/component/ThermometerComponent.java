/*
 * Shows one measurement on a thermometer figure drawn on a bordered canvas, with a pop-up menu
 * that opens RangeSetupDialog on this component. Unlike the tank, the unit is written into the
 * figure itself instead of a separate label. addMeasurement sets the unit and range and then
 * registers with the shared IUpdateManager. After each update or settings change, the fill color
 * is picked from whichever alarm markers are shown.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ThermometerComponent extends AbstractMarkedFigureComponent {

  /**
   * @param parent
   *          Composite
   * @param updateManager
   *          UpdateManager
   */
  public ThermometerComponent(Composite parent, IUpdateManager updateManager) {
    super(new ThermometerFigureChanged());
    this.updateManager = updateManager;
    // A single-column grid, so the canvas fills the whole parent.
    canvas = new Canvas(parent, SWT.BORDER);
    GridLayout layout = new GridLayout();
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    parent.setLayout(layout);
    canvas.setLayoutData(gd);
    LightweightSystem lws = new LightweightSystem(canvas);
    // The figure is drawn through the draw2d LightweightSystem hosted on the canvas.
    lws.setContents(getThermometer());

    parent.addDisposeListener(new DisposeListener() {

      public void widgetDisposed(DisposeEvent e) {
      }
    });
    addMenu();
  }

  /**
   * Add menu
   */
  private void addMenu() {
    // Add menu
    Menu compositeMenu = new Menu(canvas);
    MenuItem setting = new MenuItem(compositeMenu, SWT.PUSH);
    setting.setText(Messages.SettingMenuTitle);
    setting.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        RangeSetupDialog dialog = new RangeSetupDialog(canvas.getShell(), ThermometerComponent.this);
        dialog.open();
      }

    });
    canvas.setMenu(compositeMenu);
  }

  /**
   * @return ThermometerFigureChanged
   */
  public ThermometerFigureChanged getThermometer() {
    return (ThermometerFigureChanged) markedFigure;
  }

  @Override
  public void addMeasurement(Object id, String displayName, String unit, Double minValue, Double maxValue) {
    // The unit is set before registration, so the first values routed here already show the right
    // unit.
    setUnit(unit);
    // The range is applied only when both bounds are non-null and min < max. Equal bounds, such as
    // 50 and 50, leave the figure's range unchanged.
    if ((minValue != null) && (maxValue != null)) {
      if (minValue < maxValue) {
        Range range = new Range(minValue, maxValue);
        setRange(range);
      }
    }
    updateManager.addMeasurement(id, this);
  }

  /**
   * @param unit
   */
  private void setUnit(String unit) {
    ThermometerFigureChanged thermometer = getThermometer();
    String unitPresent = thermometer.getTemperatureUnit().getUnitString();
    // A new TemperatureUnit is built only when the string differs from the current one. It is an
    // inner instance of this thermometer, and the unit string is passed for both constructor
    // arguments.
    if (!unit.equals(unitPresent)) {
      ThermometerFigureChanged.TemperatureUnit temperatureUnit = thermometer.new TemperatureUnit(unit, unit);
      thermometer.setTemperatureUnit(temperatureUnit);
    }
  }

  @Override
  public void removeMeasurement(Object id) {
    updateManager.removeMeasurement(id, this);
  }

  /**
   * Starting and stopping updates are handled by UpdateManager as ids are added and removed, not
   * by this component.
   */
  @Override
  public void startUpdate() {
    // unused
  }

  @Override
  public void stopUpdate() {
    // unused
  }

  @Override
  public void stopUpdate(boolean waitForRunningThread) {
    // unused
  }

  @Override
  public void pauseUpdate() {
    // unused
  }

  @Override
  public void clear() {
    // unused
  }

  @Override
  public Range getRange() {
    return getThermometer().getRange();
  }

  /**
   * Update fill color
   */
  @Override
  protected void postUpdateMeasurement() {
    double value = getThermometer().getValue();
    updateFillColor(value);
  }

  /**
   * Update fill color
   */
  @Override
  protected void postApplyChanges() {
    updateFillColor(getThermometer().getValue());
  }

  /**
   * @param value
   */
  private void updateFillColor(double value) {
    // A hidden marker becomes NaN, and NaN fails every comparison below, so that band is skipped.
    double loValue = markedFigure.isShowLo() ? markedFigure.getLoLevel() : Double.NaN;
    double loloValue = markedFigure.isShowLolo() ? markedFigure.getLoloLevel() : Double.NaN;
    double hiValue = markedFigure.isShowHi() ? markedFigure.getHiLevel() : Double.NaN;
    double hihiValue = markedFigure.isShowHihi() ? markedFigure.getHihiLevel() : Double.NaN;
    Color fillColor = optimumColor;
    if (!rangeSettingBean.isDisableRangeColorEnabled()) {
      // Outer levels are tested before inner ones. With lolo 0, lo 10 and both shown, -5 gives
      // loloColor and 5 gives loColor. With lolo hidden, 5 gives loloColor. The high side mirrors
      // this.
      if (value <= loloValue) {
        fillColor = loloColor;
      }
      else if (value <= loValue) {
        fillColor = markedFigure.isShowLolo() ? loColor : loloColor;
      }
      else if (value >= hihiValue) {
        fillColor = hihiColor;
      }
      else if (value >= hiValue) {
        fillColor = markedFigure.isShowHihi() ? hiColor : hihiColor;
      }
    }
    // Skips the setter when the chosen color is already the fill color.
    if (!fillColor.equals(getThermometer().getFillColor())) {
      getThermometer().setFillColor(fillColor);
    }
  }

}
