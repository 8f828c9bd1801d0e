/*
 * Offers a modal dialog for the font, font color and background color of a BigLabel. Edits go to a
 * clone of the label's setup bean. Apply and OK copy the selector values that differ into that
 * clone and hand it to BigLabel.applyChanges, which applies it on the UI thread. A font chosen in
 * the font dialog is held until the next apply and then cleared, so each pick is applied at most
 * once.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;

import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class BiglabelSettingDialog extends MeasurementPresentationDialog {

  private ColorSelector forntColorSelector;
  /**
   * Font picked in the font dialog, or null when none is pending or the pick was cancelled.
   */
  FontData fontSelectorFontData; 
  private ColorSelector backgroundColorSelector;
  private BigLabel bigLabel;
  Label fontName;
  BigLabelSetupBean setupBean;
  
  /**
   * Create the dialog.
   * @param parentShell
   */
  public BiglabelSettingDialog(Shell parentShell, BigLabel bigLabel) {
    super(parentShell);
    this.bigLabel = bigLabel;
    // The dialog edits this clone and passes it to BigLabel.applyChanges, which copies the changed
    // settings into the label's own bean.
    setupBean = (BigLabelSetupBean) bigLabel.getBigLabelBean().clone();
    setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    parent.getShell().setText(Messages.BiglabelSettingDialog_Title_Dialog);
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(new FillLayout(SWT.HORIZONTAL));
    
    Group grpSetup = new Group(container, SWT.NONE);
    grpSetup.setText(Messages.BiglabelSettingDialog_Text_Setup);
    GridLayout gl_grpSetup = new GridLayout(2, false);
    grpSetup.setLayout(gl_grpSetup);
    
    Label lblFont = new Label(grpSetup, SWT.NONE);
    lblFont.setText(Messages.BiglabelSettingDialog_Text_Font);
    
    Composite composite = new Composite(grpSetup, SWT.NONE);
    GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER , false, false, 1, 1);
    gd_composite.widthHint = 223;
    composite.setLayoutData(gd_composite);
    GridLayout gl_composite = new GridLayout(2, false);
    gl_composite.horizontalSpacing = 2;
    gl_composite.marginWidth = 2;
    composite.setLayout(gl_composite);
   
    Button fontChangeButton = new Button(composite, SWT.NONE);
    GridData gd_fontChangeButton = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
    gd_fontChangeButton.widthHint = 71;
    fontChangeButton.setLayoutData(gd_fontChangeButton);
    fontChangeButton.setText(Messages.BiglabelSettingDialog_Text_Change);
    
    fontName = new Label(composite, SWT.NONE);
    GridData gd_fontName = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_fontName.widthHint = 144;
    fontName.setLayoutData(gd_fontName);
    fontName.setText(setupBean.getFont().getFontData()[0].getName());
    // Takes the label's own font data and swaps in only the face name and style, so the name shows
    // in the chosen face at the dialog's normal height.
    FontData fontData = fontName.getFont().getFontData()[0];
    fontData.setName(setupBean.getFont().getFontData()[0].getName());
    fontData.setStyle(setupBean.getFont().getFontData()[0].getStyle());
    fontName.setFont(XYGraphMediaFactory.getInstance().getFont(fontData));
    
    fontChangeButton.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        FontDialog fontDialog = new FontDialog(container.getShell());
        fontDialog.setEffectsVisible(false);
        // The font dialog opens on the font last shown in fontName; open returns null when
        // cancelled, which drops any earlier pick not yet applied.
        fontDialog.setFontList(fontName.getFont().getFontData());
        fontSelectorFontData = fontDialog.open();
      }
    });
    
    Label lblColor = new Label(grpSetup, SWT.NONE);
    lblColor.setText(Messages.BiglabelSettingDialog_Text_FontColor);
    
    Composite composite_1 = new Composite(grpSetup, SWT.NONE);
    GridData gd_composite_1 = new GridData(SWT.FILL, SWT.CENTER , false, false, 1, 1);
    gd_composite_1.widthHint = 203;
    gd_composite_1.heightHint = 26;
    composite_1.setLayoutData(gd_composite_1);
    forntColorSelector = new ColorSelector(composite_1);
    Button fontcolorButton = forntColorSelector.getButton();
    // composite_1 has no layout, so the color button is placed with fixed bounds.
    fontcolorButton.setBounds(0, 0, 71, 25);
    forntColorSelector.setColorValue(setupBean.getFontColor().getRGB());
    
    Label lblBackgroundColor = new Label(grpSetup, SWT.NONE);
    lblBackgroundColor.setText(Messages.BiglabelSettingDialog_Text_Background_Color);
    backgroundColorSelector = new ColorSelector(grpSetup);
    // empty filler cell
    new Label(grpSetup, SWT.NONE);
    Button bgColorButton = backgroundColorSelector.getButton();
    GridData gd_btnNewButton = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
    gd_btnNewButton.widthHint = 71;
    bgColorButton.setLayoutData(gd_btnNewButton);
    backgroundColorSelector.setColorValue(setupBean.getBackgroundColor().getRGB());
    
    return container;
  }
  
  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    ((GridLayout) parent.getLayout()).numColumns++;
    Button button = new Button(parent, SWT.PUSH );
    button.setText(Messages.BiglabelSettingDialog_Text_Apply);
    GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    int widthHint = convertHorizontalDLUsToPixels(
            IDialogConstants.BUTTON_WIDTH);
    Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
    // Uses the standard dialog button width unless the text needs more.
    data.widthHint = Math.max(widthHint, minSize.x);
    button.setLayoutData(data);
    
    button.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e) {
        applyChanges();
      }
    });
    
    // Apply is created before OK and Cancel, so it sits first in the bar.
    super.createButtonsForButtonBar(parent);
    // Get Shell
    Shell shell = parent.getShell();
    if (shell != null) {
      // Set after the superclass call, which makes OK the default, so Enter triggers Apply
      // instead.
      shell.setDefaultButton(button);
    }
  }
  
  @Override
  protected void okPressed() {
    // Applies before closing, since the superclass only closes the dialog.
    applyChanges();
    super.okPressed();
  }
  
  void applyChanges() {
    
    RGB labelBackgroundRGB = backgroundColorSelector.getColorValue();
    RGB labelForegroundRGB = forntColorSelector.getColorValue();
    
    // Compares RGB values so a new color is fetched from the media factory only when the choice
    // changed.
    if (!setupBean.getBackgroundColor().getRGB().equals(labelBackgroundRGB)) {
      setupBean.setBackgroundColor(XYGraphMediaFactory.getInstance().getColor(labelBackgroundRGB));
    }
    
    if (!setupBean.getFontColor().getRGB().equals(labelForegroundRGB)) {
      setupBean.setFontColor(XYGraphMediaFactory.getInstance().getColor(labelForegroundRGB));
    }
    
    if(fontSelectorFontData != null){
      Font newFont = XYGraphMediaFactory.getInstance().getFont(fontSelectorFontData);
      Font oldFont = setupBean.getFont();
      // On a real change, the font name label is also updated to show the new face and style, as
      // in createDialogArea.
      if (!newFont.equals(oldFont))
      {
        FontData fontData = fontName.getFont().getFontData()[0];
        fontData.setName(fontSelectorFontData.getName());
        fontData.setStyle(fontSelectorFontData.getStyle());
        fontName.setText(fontSelectorFontData.getName());
        fontName.setFont(XYGraphMediaFactory.getInstance().getFont(fontData));
        setupBean.setFont(newFont);
      }
    }
    // Cleared so that a later Apply without a new pick does not process the same font again.
    fontSelectorFontData = null;
    // Passed on even when nothing changed; the label's applyChanges compares each setting itself.
    bigLabel.applyChanges(setupBean);
  }
  
  /**
   * Return the initial size of the dialog.
   */
  @Override
  protected Point getInitialSize() {
    // Fixed start size in pixels; the dialog's style includes SWT.RESIZE, so the user can enlarge
    // it.
    return new Point(353, 233);
  }
  
}
