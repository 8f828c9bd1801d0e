/*
 * Shows one text value in a label that fills its parent composite, with a font scaled to fit and a
 * context menu that opens a settings dialog. Values arrive from any thread through updateValue,
 * which stores the text and wakes a daemon worker thread. The worker queues the actual drawing
 * onto the SWT UI thread and redraws at most once per 350 ms pass. Resizing the composite
 * recomputes the font height from the current text. applyChanges pushes the dialog's colors and
 * font onto the label, and disposing the composite interrupts the worker and so ends it.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BigLabel {
  
  /**
   * Written by the caller of updateValue and read on the UI thread, so it is volatile; this
   * initial text stays until the first update.
   */
  volatile String value = "N/A   ";  // default value.
  Label valueLable;
  Composite composite;
  
  private String unit = "";
  public final static int TIME_ELAPSED = 350;
  static Logger logger = LoggerFactory.getLogger(BigLabel.class);
  /**
   * Height in points of the font last applied; drawText() compares against it and only ever lowers
   * it, while the resize path sets it to the computed size.
   */
  int fontSize = 10; // default font size.
  
  BigLabelSetupBean bigLabelBean;
  
  /**
   * The redraw worker, interrupted when the composite is disposed.
   */
  private Thread workerThread;
  
  /**
   * Set by updateValue and cleared by the worker, so an update that arrives while the worker is
   * not waiting still wakes it.
   */
  private boolean valueUpdated;
  
  public BigLabel(Composite parent) {
    
    this.composite = parent;
    bigLabelBean = new BigLabelSetupBean();
        
    GridLayout gridLayout = new GridLayout(1, false);
    // The parent's layout is replaced with a one-column grid so the label, with fill data on both
    // axes, stretches over the whole composite.
    parent.setLayout(gridLayout);
    this.composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 0, 0));
    valueLable = new Label(this.composite, SWT.NONE);
    valueLable.setText(value);
    valueLable.setFont(bigLabelBean.getFont());
    valueLable.setSize(this.composite.getSize());
    valueLable.setForeground(bigLabelBean.getFontColor());
    valueLable.setAlignment(SWT.RIGHT);
    valueLable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 0, 0));
    valueLable.setBackground(bigLabelBean.getBackgroundColor());
    valueLable.getParent().setBackground(bigLabelBean.getBackgroundColor());
    addMenu();
    addListeners();
    // Started last, after the label and listeners exist, since the worker's first pass redraws the
    // label 350 ms later even before any value has arrived.
    this.startWorkerThread();
  }
  
  /**
   * add menu on Biglabel.
   */
  private void addMenu(){
    Menu compositeMenu = new Menu(this.composite);
    
    MenuItem setting = new MenuItem(compositeMenu, SWT.PUSH);
    setting.setText(Messages.SettingMenuTitle);
    setting.addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e) {
        BiglabelSettingDialog dailog = new BiglabelSettingDialog(BigLabel.this.composite.getShell(), BigLabel.this);
        dailog.open();
      }
    });
    
    // The label fills the composite, so it gets its own copy of this menu below; both items open
    // the dialog on the same shell with this BigLabel.
    this.composite.setMenu(compositeMenu);
    
    // for valueLabel.
    Menu labelMenu = new Menu(this.valueLable);
    MenuItem settingLabel = new MenuItem(labelMenu, SWT.PUSH);
    settingLabel.setText(Messages.SettingMenuTitle);
    settingLabel.addSelectionListener(new SelectionAdapter(){
      @Override
      public void widgetSelected(SelectionEvent e) {
        BiglabelSettingDialog dailog = new BiglabelSettingDialog(BigLabel.this.composite.getShell(), BigLabel.this);
        dailog.open();
      }
    });
    this.valueLable.setMenu(labelMenu);
  }
  
  /**
   * This will add all listener.
   */
  private void addListeners() {
    
    composite.addListener(SWT.Resize, new Listener() {

      @Override
      public void handleEvent(Event e) {
          // A resize sets the font to the size that fits the new bounds, growing or shrinking it,
          // and redraws with it.
          fontSize = getFontSize();
          drawText(fontSize);
      }
    });
    
    // dispose listener
    this.composite.addDisposeListener(new DisposeListener() {
      
      @Override
      public void widgetDisposed(DisposeEvent disposeEvent) {
        // Ends the worker's loop through its InterruptedException handler, whether it is sleeping
        // or waiting.
        workerThread.interrupt();
      }
    });
  }
  
  /**
   * Background thread for redrawing text.
   */
  private synchronized void startWorkerThread() {
    // Each pass waits 350 ms, schedules a redraw, then blocks until updateValue has set a value.
    // Updates that arrive during the sleep are not queued; the redraw shows whatever value holds
    // when it runs. So there is at most one redraw per wake. It ends when the composite is
    // disposed.
    Thread th = new Thread(new Runnable() {

      @Override
      public void run() {
        while (true) {
          try {
            Thread.sleep(TIME_ELAPSED);
            refreshValue();
            synchronized (BigLabel.this) {
              while (!valueUpdated) {
                BigLabel.this.wait();
              }
              valueUpdated = false;
            }
          } catch (InterruptedException e) {
            e.printStackTrace();
            // Only the dispose listener interrupts the worker.
            break;
          }
        }
      }
    }, new StringBuilder("Data Consumer-> ").append(this.toString())
      .toString());
    th.setDaemon(true);
    workerThread = th;
    th.start();
  }
  
  /**
   * refresh value and text. The redraw is scheduled on the UI thread.
   */
  void refreshValue() {
          // Hands off to the UI thread because the worker must not touch widgets; drawText then
          // queues its own runnable.
          Display.getDefault().asyncExec(new Runnable() {
            public void run() {
              drawText();
            }
          });
  }

  /**
   * draw text. This runs in UI thread.
   */
  void drawText() {
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        try {
          int fontSizeCal = getFontSize();
          // Only shrinks: a computed size of 0, or one not below fontSize, leaves the font as is,
          // so growth happens only through drawText(int). With fontSize 40 and a longer value that
          // fits at 30, the font drops to 30.
          if (fontSizeCal != 0 && fontSizeCal < fontSize) {
            FontData fontData = valueLable.getFont().getFontData()[0];
            fontData.setHeight(fontSizeCal);
            bigLabelBean.setFont(XYGraphMediaFactory.getInstance().getFont(fontData));
            valueLable.setFont(bigLabelBean.getFont());
            fontSize = fontSizeCal;
          }
          valueLable.setText(value.toString());
        } catch (Exception ex) {
          logger.error(new StringBuilder("Unable to redraw text!!!").append(
              ex).toString());
        }
      }
    });
  }

  /**
   * draw text with font size <code>pFontSize</code>
   * @param pFontSize Font Size.
   */

  void drawText(final int pFontSize) {
    Display.getDefault().asyncExec(new Runnable() {
      public void run() {
        try {
          // A size of 0, as getFontSize gives while the composite has no width or height, keeps
          // the current font and only resets the text.
          if (pFontSize != 0) {
            FontData fontData = bigLabelBean.getFont().getFontData()[0];
            fontData.setHeight(pFontSize);
            bigLabelBean.setFont(XYGraphMediaFactory.getInstance().getFont(fontData));
            valueLable.setFont(bigLabelBean.getFont());
            fontSize = pFontSize;
          }
          valueLable.setText(value.toString());
          valueLable.redraw();
        } catch (Exception ex) {
          logger.error(new StringBuilder("Unable to redraw text!!!").append(
              ex).toString());
        }
      }
    });
  }
  
  /**
   * This will return font size.
   * @return font size
   */
  int getFontSize() {
    // Scales the current font height by how far the text extent must stretch to fill the
    // composite, then takes the smaller of the width and height results. Height 10, composite 400
    // by 100 and text extent 200 by 20 give ratios 2 and 5, sizes 20 and 50, and a result of 20.
    FontData[] fontData = valueLable.getFont().getFontData();
    int fontHeight = fontData[0].getHeight();
    Point size = this.composite.getSize();
    GC gc = new GC(valueLable);
    int stringWidth = gc.stringExtent(value.toString()).x;
    int stringHeight = gc.stringExtent(value.toString()).y;
    double widthRatio = (double)size.x/(double)stringWidth;
    double heightRatio = (double)size.y/(double)stringHeight;
    int newWidthFontSize = (int)(fontHeight * widthRatio);
    int newHeightFontSize = (int)(fontHeight * heightRatio);
    gc.dispose();
    return Math.min(newWidthFontSize, newHeightFontSize);
  }
  
  /**
   * update value
   * @param pValue value.
   */
  public void updateValue(String pValue) {
    // String.valueOf turns null into the text null; the unit is appended as is, so value 12.5 with
    // unit V shows as 12.5V.
    value = new StringBuilder(String.valueOf(pValue)).append(unit).toString();
    synchronized (this) {
      valueUpdated = true;
      notify();
    }
  }

  /**
   * Apply change which is set using setting dialog.
   * @param setupBean {@link BigLabelSetupBean}.
   */
  public void applyChanges(final BigLabelSetupBean setupBean) {
    // Runs on the UI thread and copies only the settings that differ from the current bean, so
    // unchanged colors and font are not reset.
    Display.getDefault().asyncExec(new Runnable(){
      
      @Override
      public void run() {
        
        if(!setupBean.getFontColor().equals(getBigLabelBean().getFontColor())){
          bigLabelBean.setFontColor(setupBean.getFontColor());
          valueLable.setForeground(bigLabelBean.getFontColor());
        }
        if(!setupBean.getBackgroundColor().equals(bigLabelBean.getBackgroundColor())){
          bigLabelBean.setBackgroundColor(setupBean.getBackgroundColor());
          valueLable.setBackground(bigLabelBean.getBackgroundColor());
          valueLable.getParent().setBackground(bigLabelBean.getBackgroundColor());
        }
        if(!setupBean.getFont().equals(bigLabelBean.getFont())){
          bigLabelBean.setFont(setupBean.getFont());
          valueLable.setFont(setupBean.getFont());
          // The new face changes the text's extent, so the fitting size is recomputed with the new
          // font and applied, and the drawText() queued after it may shrink it further.
          drawText(getFontSize());
          drawText();
        }
      }
    });
    
  }

  public BigLabelSetupBean getBigLabelBean() {
    return bigLabelBean;
  }
  
  public void setUnit(String unit) {
    // Only affects values passed to updateValue afterwards; the text already shown keeps its old
    // unit.
    this.unit = unit;
  }
  
  
  // just for testing
  public static void main(String args[]){
    final Shell shell = new Shell();
    shell.setMaximized(true);
    final BigLabel bigLabel = new BigLabel(shell);
    shell.open();
    shell.setText("BigLabel");
    
    // Feeds a rising counter every 100 ms, faster than the 350 ms worker pass, to exercise the
    // skipping of updates between redraws.
    Thread t = new Thread(new Runnable() {

      @Override
      public void run() {
        Double i = 0.0;
        while(true){
          i++;
          try {
            Thread.sleep(100);
            bigLabel.updateValue(i.toString());
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
      
    });
    t.setDaemon(true);
    t.start();
    
    Display display = Display.getDefault();
    while( !shell.isDisposed() ) {
      if( !display.readAndDispatch() ) {
        display.sleep();
      }
    }
  }
}
