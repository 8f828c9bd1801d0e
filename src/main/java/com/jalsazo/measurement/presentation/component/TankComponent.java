/*
 * Shows one measurement as a tank figure on a canvas, next to a bold label that holds its unit,
 * and recolors the fill after each value or settings change. The constructor builds a two-column
 * layout and a pop-up menu whose single item opens RangeSetupDialog on this component.
 * addMeasurement resets the figure, applies the range and unit, and then registers this component
 * with the shared IUpdateManager, which routes values for that id here. postUpdateMeasurement and
 * postApplyChanges both end in updateFillColor.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import org.csstudio.swt.widgets.figures.TankFigure;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class TankComponent extends AbstractMarkedFigureComponent {

  /**
   * Label showing the measurement unit
   */
  private Label unitLabel;

  /**
   * @param parent
   *          Composite
   * @param updateManager
   *          UpdateManager
   */
  public TankComponent(Composite parent, IUpdateManager updateManager) {
    super(new TankFigure());
    parent.setBackground(new Color(Display.getDefault(), 0xf7, 0xf7, 0xf7));
    this.updateManager = updateManager;
    unitLabel = new Label(parent, SWT.NONE);
    unitLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
    // Builds a bold copy of the label's first FontData with the same name and height. That Font is
    // an SWT resource created here, so the dispose listener below releases it along with the
    // parent.
    FontData fontData = unitLabel.getFont().getFontData()[0];
    Font font = new Font(Display.getDefault(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
    unitLabel.setFont(font);
    unitLabel.setBackground(parent.getBackground());
    canvas = new Canvas(parent, SWT.NONE);
    // The label is created first, so it takes the left column at its natural size. The canvas
    // takes the right column and grows with the parent.
    GridLayout layout = new GridLayout(2, false);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    parent.setLayout(layout);
    canvas.setLayoutData(gd);
    LightweightSystem lws = new LightweightSystem(canvas);
    TankFigure tank = getTank();
    tank.setBackgroundColor(parent.getBackground());
    lws.setContents(tank);

    parent.addDisposeListener(new DisposeListener() {

      public void widgetDisposed(DisposeEvent e) {
        font.dispose();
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
        RangeSetupDialog dialog = new RangeSetupDialog(canvas.getShell(), TankComponent.this);
        dialog.open();

      }

    });
    canvas.setMenu(compositeMenu);
  }

  /**
   * @return TankFigure
   */
  public TankFigure getTank() {
    return (TankFigure) markedFigure;
  }

  @Override
  public void addMeasurement(Object id, String displayName, String unit, Double minValue, Double maxValue) {
    // Each new measurement starts with all four alarm markers hidden. Hidden markers read as NaN
    // in updateFillColor, so the fill stays optimumColor until the markers are shown again.
    getTank().setShowLo(false);
    getTank().setShowLolo(false);
    getTank().setShowHi(false);
    getTank().setShowHihi(false);
    // The range changes only when both bounds are present and min < max. For example, 0 and 100
    // give Range(0,100), while 100 and 100, or a null bound, keep the current range.
    if ((minValue != null) && (maxValue != null)) {
      if (minValue < maxValue) {
        Range range = new Range(minValue, maxValue);
        setRange(range);
      }
    }
    unitLabel.setText(unit);
    // Lays out the parent again so the label's cell fits the new unit text.
    unitLabel.getParent().layout();
    updateManager.addMeasurement(id, this);
  }

  @Override
  public void removeMeasurement(Object id) {
    updateManager.removeMeasurement(id, this);
  }

  /**
   * UpdateManager starts its updater when the first id is registered while online, and stops it
   * when the last id is removed, so these hooks have nothing to do.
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
    return getTank().getRange();
  }

  /**
   * Update fill color
   */
  @Override
  protected void postUpdateMeasurement() {
    double value = getTank().getValue();
    updateFillColor(value);
  }

  /**
   * Update fill color
   */
  @Override
  protected void postApplyChanges() {
    updateFillColor(getTank().getValue());
  }

  /**
   * @param value
   */
  private void updateFillColor(double value) {
    // Every comparison with NaN is false, so the branch for a hidden marker is never taken.
    double loValue = markedFigure.isShowLo() ? markedFigure.getLoLevel() : Double.NaN;
    double loloValue = markedFigure.isShowLolo() ? markedFigure.getLoloLevel() : Double.NaN;
    double hiValue = markedFigure.isShowHi() ? markedFigure.getHiLevel() : Double.NaN;
    double hihiValue = markedFigure.isShowHihi() ? markedFigure.getHihiLevel() : Double.NaN;
    Color fillColor = optimumColor;
    if (!rangeSettingBean.isDisableRangeColorEnabled()) {
      // Checked from the outside in. With lolo 10, lo 20, hi 80 and hihi 90 all shown, 5 gives
      // loloColor, 15 gives loColor, 50 gives optimumColor, 85 gives hiColor and 95 gives
      // hihiColor. If lolo is hidden, 15 gives loloColor.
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
    // The setter is called only on a change, so repeated values in the same band leave the figure
    // untouched.
    if (!fillColor.equals(getTank().getFillColor())) {
      getTank().setFillColor(fillColor);
    }
  }

}
