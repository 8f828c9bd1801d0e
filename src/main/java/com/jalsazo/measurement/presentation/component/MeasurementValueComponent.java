/*
 * Shows measurements in a three-column table (name, value, unit) with a search field that filters
 * rows by name and a clickable Name header that sorts them. Measurements arrive through the
 * update-consumer callbacks: addMeasurement appends a model to measurementValues and registers its
 * id with the update manager, updateMeasurement pushes new values onto the UI thread, and
 * removeMeasurement unregisters the id and drops the row. measurementValues is the viewer's input,
 * so every change to it is followed by a refresh. The viewer is built in the constructor, so it
 * exists before any callback touches it. The start, stop, pause and clear callbacks do nothing
 * here.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.misc.StringMatcher;

public class MeasurementValueComponent implements AbsMeasurementUpdateConsumer {

    TableViewer measurementViewer;
    /**
     * This same list object is given to setInput, so adding or removing entries changes what the
     * table shows once refresh() is called.
     */
    List<MeasurementModel> measurementValues = new ArrayList<MeasurementModel>();
    Text searchText;
    /**
     * Shared with the search key listener, which replaces its matcher on each key release.
     */
    MeasurementViewerFilter measurementViewerFilter = new MeasurementViewerFilter();
    /**
     * Shared with the Name header listener, which changes its sort column and direction before
     * refreshing.
     */
    MeasurementComparator measurementComparator = new MeasurementComparator();

    private IUpdateManager updateManager;
    /**
     * One pattern serves every id; the id arguments of the format-pattern methods are not used.
     */
    private String         formatPattern;
    private TableColumnLayout tcl_layout;

    public MeasurementValueComponent(Composite parent, IUpdateManager updateManager) {
        this.updateManager = updateManager;
        createMeasurementValueComponent(parent);

    }

    private void createMeasurementValueComponent(Composite parent) {
        GridLayout layout = new GridLayout(2, false);
        // The parent gets a two-column grid, but only clientArea is added to it here.
        parent.setLayout(layout);

        createViewer(parent);
    }

    private void createViewer(Composite parent) {
        Composite clientArea = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(clientArea);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(clientArea);

        Label searchLabel = new Label(clientArea, SWT.NONE);
        searchLabel.setText("Search: ");

        // searchText must exist before createColumns runs, because that method attaches the key
        // listener to it.
        searchText = new Text(clientArea, SWT.BORDER | SWT.SEARCH);
        searchText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Composite tableComposite = new Composite(clientArea, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(tableComposite);
        tcl_layout = new TableColumnLayout();
        tableComposite.setLayout(tcl_layout);
        // The viewer and tcl_layout must be set before createColumns, since
        // createTableViewerColumn reads both fields.
        measurementViewer = new TableViewer(tableComposite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        createColumns(tableComposite, measurementViewer);

        final Table table = measurementViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalSpan = 2;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.horizontalAlignment = GridData.FILL;
        measurementViewer.getControl().setLayoutData(gridData);

        // With the default comparator state the rows start sorted by name, descending.
        measurementViewer.setComparator(measurementComparator);
    }

    private void createColumns(final Composite parent, final TableViewer viewer) {
        String[] titles = { "Name", "Value", "Unit" };
        int[] bounds = { 100, 100,30};

        // First column is for the display name
        TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MeasurementModel) {
                    MeasurementModel measurement = (MeasurementModel) element;
                    return measurement.getDisplayName();
                }

                return "";
            }
        });
        // Add comparator, sorter
        col.getColumn().addSelectionListener(getSelectionAdapter(col.getColumn(), 0));

        // Second column is for the value
        col = createTableViewerColumn(titles[1], bounds[1], 1);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MeasurementModel) {
                    MeasurementModel measurement = (MeasurementModel) element;
                    // A row without a value shows "N/A", which covers measurements whose first
                    // update has not arrived yet.
                    if (measurement.getValue() != null) return measurement.getValue().toString();
                }
                return "N/A";
            }

        });

        TableViewerColumn unitCol = createTableViewerColumn(titles[2], bounds[2], 2);
        unitCol.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof MeasurementModel) {
                    MeasurementModel measurement = (MeasurementModel) element;
                    if (measurement.getUnit() != null) return measurement.getUnit();
                }
                return "N/A";
            }
        });

        searchText.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent ke) {
                // The matcher is rebuilt from the whole field text on every key release; an empty
                // field gives "**", which matches every name.
                measurementViewerFilter.setSearchText(searchText.getText());
                viewer.refresh();
            }
        });

        // ArrayContentProvider takes the list's current elements on each refresh.
        viewer.setContentProvider(new ArrayContentProvider());
        viewer.setInput(measurementValues);

        viewer.addFilter(measurementViewerFilter);
    }

    private TableViewerColumn createTableViewerColumn(String title, int bound, final int colNumber) {
        final TableViewerColumn viewerColumn = new TableViewerColumn(measurementViewer, SWT.LEFT);
        // Every column gets the same weight of 90 with a 120-pixel minimum, so the columns share
        // the width equally and stay resizable.
        tcl_layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(90, 120, true));
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        return viewerColumn;
    }

    private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
        SelectionAdapter selectionAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // setColumn runs before getDirection so the header arrow reflects the toggled
                // state; for example, a click on Name while it is already the sort column turns
                // direction 1 (SWT.DOWN) into 0 (SWT.UP).
                measurementComparator.setColumn(index);
                int dir = measurementComparator.getDirection();
                measurementViewer.getTable().setSortDirection(dir);
                measurementViewer.getTable().setSortColumn(column);
                measurementViewer.refresh();
            }
        };
        return selectionAdapter;
    }

    public TableViewer getMeasurementViewer() {
        return measurementViewer;
    }

    public List<MeasurementModel> getMeasurementValues() {
        return measurementValues;
    }

    class MeasurementViewerFilter extends ViewerFilter {
        StringMatcher matcher;

        public void setSearchText(String s) {
            // match the search text anywhere in the name
            String searchString = "*" + s + "*";
            // The second argument makes matching case-insensitive, and the third keeps '*' as a
            // wildcard, so "tem" becomes "*tem*" and matches "Temperature".
            this.matcher = new StringMatcher(searchString, true, false);
        }

        @Override
        public boolean select(Viewer viewer, Object parentElement, Object element) {
            // The matcher stays null until the first key release, so at first every row is shown.
            if (matcher == null) { return true; }

            if (element instanceof MeasurementModel) {
                MeasurementModel measurment = (MeasurementModel) element;
                return matcher.match(measurment.getDisplayName());
            }

            // Once a search is active, any element that is not a MeasurementModel is hidden.
            return false;
        }

    }

    class MeasurementComparator extends ViewerComparator {
        private int propertyIndex;
        private static final int DESCENDING = 1;
        /**
         * direction is only ever 1 (descending) or 0 (ascending), which is why 1 - direction
         * toggles it.
         */
        private int direction = DESCENDING;

        public MeasurementComparator() {
            this.propertyIndex = 0;
            direction = DESCENDING;
        }

        public int getDirection() {
            return direction == DESCENDING ? SWT.DOWN : SWT.UP;
        }

        public void setColumn(int column) {
            if (column == this.propertyIndex) {
                // Same column as last sort; toggle the direction
                direction = 1 - direction;
            } else {
                // New column; do a descending sort
                this.propertyIndex = column;
                direction = DESCENDING;
            }
        }

        @Override
        public int compare(Viewer viewer, Object e1, Object e2) {
            MeasurementModel measurement1 = (MeasurementModel) e1;
            MeasurementModel measurement2 = (MeasurementModel) e2;
            int rc = 0;
            // Only index 0 compares anything; any other index yields 0 for every pair, which
            // leaves the list order unchanged. The shown code only ever sets the column to 0.
            switch (propertyIndex) {
            case 0:
                rc = measurement1.getDisplayName().compareTo(measurement2.getDisplayName());
                break;
            default:
                rc = 0;
            }
            // If descending order, flip the direction
            if (direction == DESCENDING) {
                // Negating reverses the name order, so with DESCENDING "b" sorts before "a".
                rc = -rc;
            }
            return rc;
        }

    }

    @Override
    public void addMeasurement(final Object id, final String displayName, String unit, Double minValue, Double maxValue) {
        // Min and max are stored on the model only; nothing in this component displays them.
        final MeasurementModel measurementValue = new MeasurementModel(id, displayName, unit);
        measurementValue.setMinValue(minValue);
        measurementValue.setMaxValue(maxValue);
        measurementValues.add(measurementValue);
        measurementViewer.refresh();
        // Registration happens after the row is in the list, so an update for this id finds its
        // row. Adding the same id twice creates two rows, and later updates set both.
        updateManager.addMeasurement(id, this);
      
    }

    @Override
    public void removeMeasurement(Object id) {
        // The search stops at the first row whose id equals the argument; if no row matches, the
        // manager is not told and nothing changes.
        MeasurementModel measurement = null;
        for (MeasurementModel measurementValue : measurementValues) {
            if (measurementValue.getID().equals(id)) {
                measurement = measurementValue;
                break;
            }
        }
        if (measurement != null) {
            updateManager.removeMeasurement(measurement.getID(), this);
            measurementValues.remove(measurement);
            measurementViewer.refresh();
        }

    }

    @Override
    public Object[] getMeasurementIDs() {
        // Returns the manager's ids rather than the ids of the local rows, and null when there is
        // no manager.
        if (updateManager == null) return null;
        return updateManager.getMeasurementIDs();
    }



    /**
     * The lifecycle callbacks are empty: this component only reacts to values pushed through
     * updateMeasurement.
     */
    @Override
    public void startUpdate() {
        
    }

    @Override
    public void stopUpdate() {
        
    }

    @Override
    public void stopUpdate(boolean waitForRunningThread) {
        
    }

    @Override
    public void pauseUpdate() {
    }

    @Override
    public void clear() {
    }

    @Override
    public void updateMeasurement(final Object id, Number xValue, final Number value) {
        // Maybe update is running in another thread, UI has to be updated in
        // UI thread
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                for (MeasurementModel measurementValue : measurementValues) {
                    if (measurementValue.getID().equals(id)) {
                        // The check compares object references, so a different Number instance
                        // with an equal value still counts as a change and triggers a refresh.
                        if (measurementValue.getValue() == null || measurementValue.getValue() != value) {
                            measurementValue.setValue(value);
                            // The table may have been disposed between queuing and running the
                            // Runnable, so the refresh is skipped in that case.
                            if (!measurementViewer.getTable().isDisposed()) measurementViewer.refresh();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setFormatPattern(Object id, String pattern) {
        // The id is ignored, so the last pattern set applies to every measurement.
        this.formatPattern = pattern;
    }

    @Override
    public String getFormatPattern(Object id) {
        return formatPattern;
    }

}
