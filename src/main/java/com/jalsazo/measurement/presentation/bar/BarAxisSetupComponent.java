/*
 * Shows the lines of a BarXYGraph in a checkbox tree with one group row per source: live lines sit
 * under one title and other lines under their parent X axis title. The user can hide lines, delete
 * a group, recolor a line or move it to another Y axis. createTableModel fills the group list that
 * becomes the viewer input, and BarChangeListener then keeps that list in step as the graph adds,
 * removes or clears lines. The label providers' update methods create each row's widgets once,
 * cache them on the TreeItem and resync them on later refreshes, which updateComponent triggers
 * after every change.
 */
package com.jalsazo.measurement.presentation.bar;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.bar.extn.AxisExtn;
import com.jalsazo.measurement.presentation.bar.extn.TreeViewerCheckStateHandlerExtn;
import com.jalsazo.measurement.presentation.bar.listener.IBarListener;
import com.jalsazo.measurement.presentation.util.ColorSelectorExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.util.XYGraphMediaFactory;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class BarAxisSetupComponent {
	/**
	 * The graph whose lines are listed here; it is the target of every visibility, color, axis and
	 * removal change and the source of the listener events.
	 */
	BarXYGraph barXYGraph;
	CheckboxTreeViewer checkboxTreeViewer;
	/**
	 * Top-level groups of the tree; the same list object is the viewer input, so edits to it
	 * appear after a refresh.
	 */
	List<AxisSetupModel> axisModelList;
	

	/**
	 * Created with this component as its argument; barLineAdd uses it to check each newly added
	 * line's row.
	 */
	TreeViewerCheckStateHandlerExtn checkStateHandler;
	/**
	 * Two-level tree: the input list yields the groups, each group yields its data line models,
	 * and anything else yields no children, so line rows are leaves.
	 */
	private static class TreeContentProvider implements ITreeContentProvider {
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			
		}

		@Override
		public void dispose() {
			
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The input is the List itself, so the top level comes from the same branch of
			// getChildren.
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if(parentElement instanceof List) {
				return ((List) parentElement).toArray();
			}
			else if(parentElement instanceof AxisSetupModel) {
				AxisSetupModel axisSetupModel = (AxisSetupModel) parentElement;
				return axisSetupModel.getChilds().toArray();
			}
			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			// Only line rows report a parent; groups give null, the usual answer for top-level
			// elements.
			if(element instanceof AxisSetupDataLineModel) {
				AxisSetupDataLineModel axisSetupDataLineModel = (AxisSetupDataLineModel) element;
				return axisSetupDataLineModel.getParent();
			}
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Reuses getChildren, so a group whose child list is empty shows no expand arrow.
			if(getChildren(element).length >0){
				return true;
			}
			return false;
		}
	}

	
	/**
	 * Last entry of a Y axis combo when a new axis may be made; picking it takes the new-axis path
	 * in yAxisSelectionHandler.
	 */
	private static final String YAxis_ASSIGN_AXIS_TITLE = Messages.BarAxisSetupComponent_AssignNewAxis;
	/**
	 * Joins a parent Y axis title and its number in generated titles, as in Volt#2.
	 */
	private static final String AXIS_NAME_DELIMITER = "#"; //$NON-NLS-1$
	/**
	 * These ids are keys for TreeItem.setData, caching the widget a column made for that row so
	 * later updates can tell it already exists.
	 */
	public static final String COLOR_BUTTON_ITEM_ID = "color_button"; //$NON-NLS-1$
	public static final String XAXIS_ITEM_ID = "xaxis"; //$NON-NLS-1$
	public static final String YAXIS_ITEM_ID = "yaxis"; //$NON-NLS-1$
	public static final String CSV_DELETE_ITEM_ID ="CSV_Delete"; //$NON-NLS-1$
	/**
	 * Maps a group's line state to whether its row gets a delete button; a missing or false entry
	 * means no button.
	 */
	Map<BarLineState, Boolean> lineStateMap;
	private BarChangeListener barChangeListener;
	/**
	 * Create the composite.
	 * 
	 * @param barXYGraph
	 * @param parent
	 * @param lineStateMap 
	 */
	public BarAxisSetupComponent(BarXYGraph barXYGraph, Composite parent, Map<BarLineState, Boolean> lineStateMap) {

		// Checked first, so nothing is registered on the graph when the argument is rejected.
		if(lineStateMap==null){
			throw new IllegalArgumentException("lineStateMap parameter is Null!!!!"); //$NON-NLS-1$
		}
		this.barXYGraph = barXYGraph;
		axisModelList = new ArrayList<AxisSetupModel>();
		
		barChangeListener = new BarChangeListener();
		barXYGraph.addBarListener(barChangeListener);
		this.lineStateMap = lineStateMap;
		initComponent(parent);
		// Removing the listener together with the parent keeps graph events from reaching a tree
		// whose widgets are already disposed.
		parent.addDisposeListener(new DisposeListener() {
			
			@Override
			public void widgetDisposed(DisposeEvent e) {
				BarAxisSetupComponent.this.barXYGraph.removeBarListener(barChangeListener);
				
			}
		});
		
	}

	/**
	 * Builds the tree inside a TreeColumnLayout, fills the group list from the graph's current
	 * lines, adds four columns and sets the list as input.
	 */
	private void initComponent(Composite parent) {

		Composite clientArea = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(clientArea);

		Composite tableComposite = new Composite(clientArea, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tableComposite);

		TreeColumnLayout tcl_layout = new TreeColumnLayout();
		tableComposite.setLayout(tcl_layout);

		checkboxTreeViewer = new CheckboxTreeViewer(tableComposite, SWT.BORDER);
		checkStateHandler = new TreeViewerCheckStateHandlerExtn(this);
		
		Tree tree = checkboxTreeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		// Must run before setInput below, since it fills axisModelList, which becomes the input.
		createTableModel();
		TreeViewerColumn treeViewerColumn = new TreeViewerColumn(checkboxTreeViewer, SWT.NONE);
		TreeColumn trclmnSourceMeasurement = treeViewerColumn.getColumn();
		trclmnSourceMeasurement.setText(Messages.BarAxisSetupComponent_SourceMeasurement);
		treeViewerColumn.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public Image getImage(Object element) {
				return null;
			}

			public String getText(Object element) {

				// Group rows show their parent title and line rows the line's display name;
				// super.getText turns a null into an empty string.
				if(element instanceof AxisSetupModel) {
					AxisSetupModel axisSetupModel = (AxisSetupModel) element;
					return super.getText(axisSetupModel.getParentTitle());
				}
				else if(element instanceof AxisSetupDataLineModel) {
					AxisSetupDataLineModel axisSetupDataLineModel = (AxisSetupDataLineModel) element;
					return super.getText(axisSetupDataLineModel.getBarLine().getDisplayName());
				}
				return super.getText(element);
			};
		});

		TreeViewerColumn treeViewerColumn_1 = new TreeViewerColumn(checkboxTreeViewer, SWT.NONE);
		TreeColumn trclmnDel = treeViewerColumn_1.getColumn();
		trclmnDel.setResizable(false);

		treeViewerColumn_1.setLabelProvider(new ColumnLabelProvider() {
			// Only group rows get a delete button, and only once per item: it is stored under
			// CSV_DELETE_ITEM_ID, so later refreshes skip creating another.
			public void update(ViewerCell cell) {
				TreeItem item = (TreeItem) cell.getItem();
				if(item.getData() instanceof AxisSetupModel) {
					final AxisSetupModel axisSetupModel = (AxisSetupModel) item.getData();
					if(item.getData(CSV_DELETE_ITEM_ID)==null) {
						BarLineState barLineState = axisSetupModel.getLineState();
						Boolean lineState = lineStateMap.get(barLineState);
						// A null lookup counts as false, so a state absent from the map gets no
						// button.
						if(lineState!=null && lineState) {
							final Button button = new Button((Composite) cell.getViewerRow().getControl(), SWT.PUSH);
							button.setData(axisSetupModel);
							button.setText("X"); //$NON-NLS-1$
							// The TreeEditor lays the button over this cell and stretches it to
							// fill the cell both ways.
							TreeEditor editor = new TreeEditor(item.getParent());
							editor.grabHorizontal = true;
							editor.grabVertical = true;
							editor.setEditor(button, item, cell.getColumnIndex());
							editor.layout();
							button.setData(axisSetupModel);
							item.setData(CSV_DELETE_ITEM_ID, button);
							button.addSelectionListener(new SelectionAdapter() {
								@Override
								public void widgetSelected(SelectionEvent e) {
									Button deleteButton = (Button) e.getSource();
									AxisSetupModel axisModel = (AxisSetupModel) deleteButton.getData();
									List<AxisSetupDataLineModel> childs = axisModel.getChilds();
									// The lines are copied out first so the removal loop does not
									// walk the group's child list, which barLineRemove edits.
									List<BarLine> barLines = new ArrayList<BarLine>();
									for (AxisSetupDataLineModel datLineModel : childs) {
										barLines.add(datLineModel.getBarLine());
									}
									for (BarLine barLine : barLines) {
										barXYGraph.removeBarLine(barLine);
									}



									// Disposed here because removeComponents only disposes
									// controls whose data is a BarLine, and this button carries
									// the group.
									button.dispose();
									updateComponent();
								}
							});
						}
					}
				}



			}
		});
		TreeViewerColumn treeViewerColumn_2 = new TreeViewerColumn(checkboxTreeViewer, SWT.NONE);
		TreeColumn trclmnCol = treeViewerColumn_2.getColumn();
		trclmnCol.setResizable(false);
		treeViewerColumn_2.setLabelProvider(new ColumnLabelProvider() {
			public void update(ViewerCell cell) {
				final TreeItem item = (TreeItem) cell.getItem();
				// Line rows get a color button showing the trace's current color.
				if(item.getData() instanceof AxisSetupDataLineModel) {

					AxisSetupDataLineModel dataLineModel = (AxisSetupDataLineModel) item.getData();
					final BarLine bLine = dataLineModel.getBarLine();

					if( item.getData(COLOR_BUTTON_ITEM_ID) == null) {
						final ColorSelectorExt colorSelector = new ColorSelectorExt((Composite) cell.getControl());
						colorSelector.setColorValue(bLine.getTrace().getTraceColor().getRGB());
						final Button button = colorSelector.getButton();
						button.setData(bLine);
						// The button is enabled only while the line is visible; the resync branch
						// below keeps the same rule.
						if(bLine.isVisible()) {
							button.setEnabled(true);
						} else {
							button.setEnabled(false);
						}
						button.addSelectionListener(new SelectionListener() {

							@Override
							public void widgetSelected(SelectionEvent e) {
								// Turns the selector's RGB into a Color through the media factory
								// and applies it to the line's trace.
								Color  bgColor = XYGraphMediaFactory.getInstance().getColor(colorSelector.getColorValue());
								bLine.getTrace().setTraceColor(bgColor);
							}

							@Override
							public void widgetDefaultSelected(SelectionEvent e) {

							}
						});
						button.computeSize(SWT.DEFAULT, tree.getItemHeight());
						TreeEditor editor = new TreeEditor(item.getParent());
						editor.grabHorizontal = true;
						editor.grabVertical = true;
						editor.setEditor(button, item, cell.getColumnIndex());
						editor.layout();
						item.setData(COLOR_BUTTON_ITEM_ID, colorSelector);
					} else {
						// Later refreshes only resync the color and enabled state from the line,
						// so changes made elsewhere show in the button.
						Object itemObj = item.getData(COLOR_BUTTON_ITEM_ID);
						if(itemObj instanceof ColorSelector) {
							ColorSelector colorSelector = (ColorSelector) itemObj;
							colorSelector.setColorValue(bLine.getTrace().getTraceColor().getRGB());
							if(bLine.isVisible()) {
								colorSelector.getButton().setEnabled(true);
							} else {
								colorSelector.getButton().setEnabled(false);
							}		
						}


					}
				}
			}
		});
		TreeViewerColumn treeViewerColumn_3 = new TreeViewerColumn(checkboxTreeViewer, SWT.NONE);
		TreeColumn trclmnYaxis = treeViewerColumn_3.getColumn();
		trclmnYaxis.setText(Messages.BarAxisSetupComponent_YAxis);
		treeViewerColumn_3.setLabelProvider(new ColumnLabelProvider() {
			public void update(ViewerCell cell) {
				final TreeItem item = (TreeItem) cell.getItem();

				// Group rows have no Y axis cell.
				if(item.getData() instanceof AxisSetupModel) {
					return;
				}
				if(item.getData() instanceof AxisSetupDataLineModel) {
					AxisSetupDataLineModel dataLineModel = (AxisSetupDataLineModel) item.getData();
					final BarLine bLine = dataLineModel.getBarLine();
					if( item.getData(YAXIS_ITEM_ID) == null) {
						final CCombo combo = new CCombo((Composite) cell.getViewerRow().getControl(), SWT.DROP_DOWN | SWT.READ_ONLY);
						GridData gd_combo = new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1);
						gd_combo.widthHint = 215;
						combo.setLayoutData(gd_combo);
						// Entry 0 is the line's current axis title, so select(0) shows the current
						// assignment.
						List<String> dataSetList = getYAxisDataSet(bLine);
						combo.setItems(dataSetList.toArray(new String[0]));
						combo.select(0);
						combo.setBackground(tree.getBackground());
						combo.setData(bLine);
						combo.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								yAxisSelectionHandler(e);
							}

						});

						TreeEditor editor = new TreeEditor(item.getParent());
						editor.grabHorizontal = true;
						editor.grabVertical = true;
						editor.setEditor(combo, item, cell.getColumnIndex());
						editor.layout();
						item.setData(YAXIS_ITEM_ID, combo);
					} else {
						
				// A hidden line keeps its combo but disabled; a visible one gets its entries
				// rebuilt, since axes may have come or gone, and its current axis reselected.
				Object itemObj = item.getData(YAXIS_ITEM_ID);
					if(itemObj instanceof CCombo) {
						CCombo combo = (CCombo) itemObj;
						
						if(!bLine.isVisible()) {
							combo.setEnabled(false);
						} else {
							combo.setEnabled(true);
							List<String> dataSetList = getYAxisDataSet(bLine);
							combo.setItems(dataSetList.toArray(new String[0]));
							combo.select(0);
						}
					}
					}
				}
			}
		});

		checkboxTreeViewer.setContentProvider(new TreeContentProvider());
		checkboxTreeViewer.setContentProvider(new TreeContentProvider());

		// The name and Y axis columns share spare width 90 to 30, with minimums of 150 and 50
		// pixels; the delete and color columns stay at a fixed 40 pixels.
		tcl_layout.setColumnData(treeViewerColumn.getColumn(), new ColumnWeightData(90, 150, true));
		tcl_layout.setColumnData(treeViewerColumn_1.getColumn(), new ColumnWeightData(0, 40, false));
		tcl_layout.setColumnData(treeViewerColumn_2.getColumn(), new ColumnWeightData(0, 40, false));
		tcl_layout.setColumnData(treeViewerColumn_3.getColumn(), new ColumnWeightData(30, 50, true));

		if(axisModelList!=null){
		checkboxTreeViewer.setInput(axisModelList);
		}
		// Expands every group so all line rows show from the start.
		checkboxTreeViewer.expandAll();
	}

	/**
	 * Moves the combo's line to the axis picked in it; the combo carries its BarLine as data from
	 * when it was made.
	 */
	void yAxisSelectionHandler(SelectionEvent e) {
		Object sourceObj = e.getSource();
		if (sourceObj instanceof CCombo)
		{
			CCombo sourceCombo = (CCombo) sourceObj;
			Object data = sourceCombo.getData();
			if(data instanceof BarLine) {
				BarLine barLine = (BarLine) data;
				Axis xAxis = barLine.getxAxis();
				Axis yAxis =  barLine.getyAxis();
				String yAxisSelect = sourceCombo.getItem(sourceCombo.getSelectionIndex());
				// Picking the line's current axis (entry 0) changes nothing.
				if(barLine.getyAxisTitle().equals(yAxisSelect)) {
					return;
				}
				if(yAxisSelect.equals(YAxis_ASSIGN_AXIS_TITLE)) {
					// The title is computed before shiftORDeleteYAxis runs, while the line still
					// counts on its present axis in generateYAxisTitle's scan.
					String newYAxisTitle = generateYAxisTitle(barLine);
					barXYGraph.shiftORDeleteYAxis(barLine);
					// The new axis takes the current Y axis count as its index and copies the old
					// axis's range, read from the object held before the shift, so the line starts
					// on the same range.
					Axis newYAxis = new AxisExtn(newYAxisTitle, true, barXYGraph.getYAxisList().size());
					barXYGraph.setSecondaryYAxisProperty(newYAxis);
					newYAxis.setRange( yAxis.getRange().getLower(), yAxis.getRange().getUpper());
					barLine.updateTrace(xAxis, newYAxis);
				}
				else {
					barXYGraph.shiftORDeleteYAxis(barLine);
					List<Axis> yAxisList = barXYGraph.getYAxisList();
					// The first axis whose title matches wins; if none matches, the trace is left
					// on its old axes.
					for (Axis newYXxis : yAxisList) {

						if(newYXxis.getTitle().equals(yAxisSelect)) {
							barLine.updateTrace(xAxis, newYXxis);
							break;
						}			
					}


				}
				// The refresh rebuilds every visible line's combo, so all lists reflect the new
				// axis set.
				updateComponent();
			}
		}
	}


	/**
	 * Example: lines under parent Volt on axes Volt and Volt#3 give index 3; i=1 finds Volt, i=2
	 * looks up Volt#2 and returns it if the lookup gives null, else the result is Volt#4.
	 */
	private String generateYAxisTitle(BarLine barLine) {
		String yParentTitle = barLine.getParentYAxisTitle();
		int index = 1;
		try {

			// find the highest axis number in use for this parent title
			List<BarLine> barLineList = barXYGraph.getBarLineList();
			// Each line under the same parent Y title whose axis is not the parent axis must carry
			// a title of the form parent#n; n is parsed and the highest kept, with index starting
			// at 1.
			for (BarLine barDataLine : barLineList) {
				if(barDataLine.getParentYAxisTitle().equals(yParentTitle)) {
					Axis yAxis = barDataLine.getyAxis();
					String yAxisTitle = yAxis.getTitle().trim();
					if(!yAxisTitle.equals(yParentTitle)) {
						String axisNoText = yAxisTitle.substring(( (yParentTitle+AXIS_NAME_DELIMITER).length()));
						int axisCount = Integer.parseInt(axisNoText);
						if(axisCount > index){
							index = axisCount;
						}

					}
				}
			} 

			// reuse a free title below that number, if any
			for (int  i = 1; i < index; i++) {
				Axis yAxis = null;
				String axisTitle = barLine.getParentYAxisTitle();
				if(i==1){
					yAxis = barXYGraph.getYAxisByTitle(axisTitle);
				}
				else {
					axisTitle = yParentTitle+AXIS_NAME_DELIMITER+i;
					yAxis = barXYGraph.getYAxisByTitle(axisTitle);
				}
				if(yAxis==null){
					return axisTitle;
				}

			}
		} catch (Exception e) {
			// A title without a number after the delimiter, or any other failure, ends here as an
			// UnknownError naming the parent title.
			throw new UnknownError("Unable to cretae new Axis!!!-->-->parent title-->"+yParentTitle+"-->"+e);
		}

		// With no gap found, one past the highest: if only the parent axis is in use, index stays
		// 1 and the result is parent#2.
		return yParentTitle+AXIS_NAME_DELIMITER+(index+1);	
	}

	/**
	 * Builds the combo entries: the line's own axis first, then each distinct axis title of
	 * visible lines under the same parent Y title, so hidden lines' axes are left out unless the
	 * line itself uses them.
	 */
	List<String> getYAxisDataSet(BarLine pBarLine) {
		List<String> comboDataSet = new ArrayList<String>();
		String parentTitle = pBarLine.getParentYAxisTitle();
		String yAxisTitle = pBarLine.getyAxis().getTitle();
		comboDataSet.add(yAxisTitle);
		List<BarLine> barLineList = barXYGraph.getBarLineList();

		for (BarLine barLine : barLineList) {

			if(barLine.isVisible() && barLine.getParentYAxisTitle().equals(parentTitle))
			{
				// add only visible data sets
				String dataLineYAxisTitle = barLine.getyAxis().getTitle();
				if(!comboDataSet.contains(dataLineYAxisTitle)) {
					comboDataSet.add(dataLineYAxisTitle);
				}
			}

		}
		// The new-axis entry is offered only when isYAxisOnBarLines returns true for this line.
		if(barXYGraph.isYAxisOnBarLines(pBarLine)) {
			comboDataSet.add(YAxis_ASSIGN_AXIS_TITLE);
		}
		return comboDataSet;
	}

	/**
	 * Checking a group sets every line in it to that state; checking a line sets only that line.
	 * The refresh then enables or disables each line's color button and combo to match.
	 */
	public void checkStateChanged(Object element, boolean checked) {

		if(element instanceof AxisSetupModel) {
			AxisSetupModel axisSetupModel = (AxisSetupModel) element;
			final List<AxisSetupDataLineModel> childs = axisSetupModel.getChilds();
			for (AxisSetupDataLineModel axisSetupDataLineModel : childs) {
				final BarLine dataLine = axisSetupDataLineModel.getBarLine();
				barXYGraph.setBarLineVisibleState(dataLine, checked);

			}
		}
		else if(element instanceof AxisSetupDataLineModel) {
			AxisSetupDataLineModel dataLineModel = (AxisSetupDataLineModel) element;
			BarLine barLine = dataLineModel.getBarLine();		
			barXYGraph.setBarLineVisibleState(barLine, checked);
		}

		updateComponent();
	}

	public CheckboxTreeViewer getCheckboxTreeViewer() {
		return checkboxTreeViewer;
	}

	/**
	 * The parent is laid out again after the refresh. The cell editors lay themselves out on a
	 * resize of the tree, so one is sent to move them with their rows.
	 */
	public  void updateComponent(){
		// The refresh reruns each column's update for the items shown, which is where the row
		// widgets are created or resynced.
		checkboxTreeViewer.refresh();
		checkboxTreeViewer.getTree().getParent().layout();
		checkboxTreeViewer.getTree().notifyListeners(SWT.Resize, new Event());
	}

	/**
	 * Appends one group per distinct parent title in the order first met. Only LIVE and IMPORTCSV
	 * lines get a title; for other states the title stays empty and no new group is created for
	 * the line.
	 */
	private List<AxisSetupModel> createTableModel(){
		List<BarLine> dataLines = barXYGraph.getBarLineList();
		for (BarLine barLine : dataLines) {
			BarLineState dataLineState = barLine.getBarLineState();
			String parentTitle = ""; //$NON-NLS-1$
			if(dataLineState == BarLineState.LIVE ) {
				parentTitle = Messages.BarAxisSetupComponent_Live;
			}
			else if(dataLineState == BarLineState.IMPORTCSV ) {
				parentTitle = barLine.getParentXAxisTitle();
			}
			boolean modelFound = false;
			for (AxisSetupModel axisSetupModel : axisModelList) {
				if(axisSetupModel.getParentTitle().equals(parentTitle)) {
					AxisSetupDataLineModel dataLineModel = new AxisSetupDataLineModel(barLine, axisSetupModel);
					axisSetupModel.addChild(dataLineModel);
					modelFound = true;
					break;
				}			
			}
			if(!modelFound && parentTitle!="") {
				AxisSetupModel axisSetupModel = new AxisSetupModel(barLine.getBarLineState());
				axisSetupModel.setParentTitle(parentTitle);
				AxisSetupDataLineModel dataLineModel = new AxisSetupDataLineModel(barLine, axisSetupModel);
				axisSetupModel.addChild(dataLineModel);
				axisModelList.add(axisSetupModel);
			}
		}
		return axisModelList;
	}


	/**
	 * Keeps axisModelList and the tree's row widgets in step with the graph's line changes.
	 */
	class BarChangeListener implements IBarListener{

		/**
		 * Unlike createTableModel, every non-LIVE line is grouped under its parent X axis title.
		 */
		public void barLineAdd(BarLine barLine) {
			BarLineState dataLineState = barLine.getBarLineState();
			String parentTitle = ""; //$NON-NLS-1$
			if(dataLineState == BarLineState.LIVE ) {
				parentTitle = Messages.BarAxisSetupComponent_Live;
			} 
			else {
				parentTitle = barLine.getParentXAxisTitle();
			}
			boolean modelFound = false;
			AxisSetupDataLineModel dataLineModel = null;
			for (AxisSetupModel axisSetupModel : axisModelList) {
				if(axisSetupModel.getParentTitle().equals(parentTitle)) {
					dataLineModel = new AxisSetupDataLineModel(barLine, axisSetupModel);
					axisSetupModel.addChild(dataLineModel);
					modelFound = true;
					break;
				}			
			}
			if(!modelFound && parentTitle!=""){
				AxisSetupModel axisSetupModel = new AxisSetupModel(barLine.getBarLineState());
				axisSetupModel.setParentTitle(parentTitle);
				dataLineModel = new AxisSetupDataLineModel(barLine, axisSetupModel);
				axisSetupModel.addChild(dataLineModel);
				axisModelList.add(axisSetupModel);
			}


			// The refresh runs first so the new row exists in the viewer before it is checked and
			// its group expanded.
			updateComponent();
			checkStateHandler.checkElement(dataLineModel);
			checkboxTreeViewer.expandToLevel(dataLineModel.getParent(),TreeViewer.ALL_LEVELS);   

		}

		/**
		 * Finds the line's model by identity, drops it from its group and drops the group once it
		 * is empty.
		 */
		public void barLineRemove(final BarLine barLine) {

			AxisSetupModel axisSetupModelToDelete = null;
			AxisSetupDataLineModel tempDataLineModel = null;  
			for (AxisSetupModel axisSetupModel : axisModelList) {
				final List<AxisSetupDataLineModel> childs = axisSetupModel.getChilds();
				for (AxisSetupDataLineModel axisSetupDataLineModel : childs) {
					if(axisSetupDataLineModel.getBarLine() == barLine)
					{
						tempDataLineModel = axisSetupDataLineModel;
						break;
					}
				}
				if(tempDataLineModel!=null) {
					childs.remove(tempDataLineModel);
					if(childs.size() == 0) {
						childs.clear();
						axisSetupModelToDelete = axisSetupModel;
						break;
					}
				}

			}
			if(axisSetupModelToDelete!=null){
				axisModelList.remove(axisSetupModelToDelete);

			}
			// Widget work has to run on the display thread; from any other thread syncExec runs it
			// there and blocks the caller until it finishes.
			boolean isUIThread = Display.getDefault().getThread()==Thread.currentThread();
			if(isUIThread) {
				removeComponents(barLine);
				updateComponent();
			}
			else {
				Display.getDefault().syncExec(new Runnable() {

					@Override
					public void run() {
						removeComponents(barLine);
						updateComponent();			
					}
				});

			}
		}



		/**
		 * Disposes the line's color button and Y axis combo, since both carry the BarLine as data;
		 * a group's delete button carries the group and is left alone.
		 */
		void removeComponents(BarLine barLine) {
			Control[] children = checkboxTreeViewer.getTree().getChildren();
			for (Control control : children) {
				if(control.getData() == barLine ){						
					control.dispose();
				}
			}
		}


		/**
		 * Drops every group and disposes every control in the tree, delete buttons included,
		 * before setting the now empty list as input again.
		 */
		public void dataLineClear() {
			axisModelList.clear();
			Control[] children = checkboxTreeViewer.getTree().getChildren();
			for (Control control : children) {					
				control.dispose();
			}
			checkboxTreeViewer.setInput(axisModelList);
			updateComponent();
		}


		/**
		 * Only refreshes, so each row's label and widgets are resynced from its line while the
		 * grouping stays as it is.
		 */
		public void updatBarLine(BarLine barLine) {			
			updateComponent();
		}


	}

}
