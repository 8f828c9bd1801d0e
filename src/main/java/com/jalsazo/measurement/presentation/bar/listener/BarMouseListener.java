package com.jalsazo.measurement.presentation.bar.listener;

import com.jalsazo.measurement.presentation.bar.BarLine;
import com.jalsazo.measurement.presentation.bar.BarMouseOverAnnotation;
import com.jalsazo.measurement.presentation.bar.BarXYGraph;
import com.jalsazo.measurement.presentation.bar.extn.TraceExtn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.csstudio.swt.xygraph.dataprovider.IDataProvider;
import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.figures.PlotArea;
import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.geometry.Point;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A listener supporting interactive operation for {@link Trace}.<br> 
 * Provides real-time displaying of the trace data of the {@link BarXYGraph} according to mouse moving.<p>
 */
public class BarMouseListener extends MouseMotionListener.Stub {

	static Logger logger = LoggerFactory.getLogger(BarMouseListener.class);
	
    /**
     * the start point of the location
     */
    private Point start;

    /**
     * the map from {@link Trace} to {@link ISample}
     */
    private Map<Trace, ISample> tracePointMap;

    /**
     * the {@link BarXYGraph}
     */
    private BarXYGraph barXYGraph;

    /**
     * An annotation that displays the information of a particular data point.<br>
     * Sets invisible before used.
     */
    private BarMouseOverAnnotation mouseOverAnnotation;

    /**
     * the area representing drawing region of barXYGraph
     */
    private final PlotArea plotArea;
    
    /**
     * the sample intersection
     */
    private ArrayList<ISample> tempSampleList;

    /**
     * the constructor of {@link BarMouseListener}
     * 
     * @param barXYGraph {@link BarXYGraph}
     */
    public BarMouseListener(BarXYGraph barXYGraph) {
        // The plot area is read from the graph right away, so a null graph is rejected here.
        if (barXYGraph == null) {
            throw new IllegalArgumentException();
        }
        this.tracePointMap = new HashMap<Trace, ISample>();
        this.barXYGraph = barXYGraph;

        this.plotArea = this.barXYGraph.getPlotArea();
        this.tempSampleList = new ArrayList<ISample>();

    }

    @Override
    public void mouseMoved(MouseEvent me) {
    	// The hit map and annotation are updated while holding the graph's monitor, shared with
    	// any other code that locks the graph.
    	synchronized (barXYGraph) {
    		 
            this.start = me.getLocation();

            locateTraces(start);

            // findClosestPoint stores at most one entry, so the loop below runs at most once.
            if (tracePointMap.size() > 0) {
                // The annotation is created on the first hit; before that there is nothing to
                // hide.
                if (this.mouseOverAnnotation == null) {
                    initFields();
                }
                for (Map.Entry<Trace, ISample> entry : tracePointMap.entrySet()) {
                	// The cast assumes every bar trace is a TraceExtn, otherwise it throws
                	// ClassCastException.
                	mouseOverAnnotation.setTrace((TraceExtn) entry.getKey());
                	mouseOverAnnotation.setCurrentSnappedSample(entry.getValue(), this.start);
                	mouseOverAnnotation.setBounds(plotArea.getClientArea());
                	mouseOverAnnotation.setVisible(true);
                	mouseOverAnnotation.repaint();
				}
            } else {
                if (this.mouseOverAnnotation != null) {
                	mouseOverAnnotation.setVisible(false);
                }
            }
    	}
    }

    /**
     * initialize fields of class
     */
    protected void initFields() {
    	mouseOverAnnotation = new BarMouseOverAnnotation();
        // Adding at the last index makes the annotation the top-most child of the plot area.
        plotArea.add(mouseOverAnnotation, plotArea.getChildren().size());
    }
    
	/**
	 * show mouseOverAnnotation top
	 */
	public void reOrderFigure() {
		if (mouseOverAnnotation == null) {
			return;
		}
        // Removing and re-adding at the end moves the annotation back above children added after
        // it.
        plotArea.getChildren().remove(mouseOverAnnotation);
        plotArea.add(mouseOverAnnotation, plotArea.getChildren().size());
	}

    /**
     * Locate the traces according to the given location.
     * 
     * @param location the given location
     */
    private void locateTraces(Point location) {
        // Cleared on every move so an earlier hit is not shown again.
        tracePointMap.clear();
        tempSampleList.clear();
     
        boolean findPoint = findClosestPoint(location);
        if(findPoint)	return;
    }

    /**
     * Find closest point
     * 
     * @param location
     */
	private boolean findClosestPoint(Point location) {
		boolean findPoint = false;
		if(location==null) return findPoint;
    	double xPositionValue = barXYGraph.primaryXAxis.getPositionValue(location.x, false);
    	// Bar n sits at x value n, so 2.6 rounds to 3, which is barLineList.get(2).
    	int xAxisValue = (int)Math.round(xPositionValue);
    	logger.debug("xDataPosition-{}- location.x-{}",xPositionValue,location.x);
		// In mouse position
		List<BarLine> barLineList = barXYGraph.getBarLineList();
		BarLine barLine = null;
		if(xAxisValue>0&&barLineList.size()>=xAxisValue) {
			barLine = barLineList.get(xAxisValue-1);
			Trace trace = barLine.getTrace();
			int lineWidth = trace.getLineWidth();
			int xVlauePosition = barXYGraph.primaryXAxis.getValuePosition(xAxisValue, false);
			int distance = Math.abs(xVlauePosition - location.x);
			logger.debug("Diff-{}-trace.getLineWidth()-{}",distance,lineWidth);
			// A hit requires being within half the line width, e.g. width 20 gives under 10
			// pixels; integer division makes width 1 never hit.
			if(distance<(lineWidth/2)){
				IDataProvider dataProvider = trace.getDataProvider();
				int size = dataProvider.getSize();
				if (size > 0) {
					// Only the last sample gives the bar height.
					ISample sample = dataProvider.getSample(dataProvider.getSize() - 1);
		            final int yDataposition = trace.getYAxis().getValuePosition(sample.getYValue(), false);
		            // Pixel y grows downward, so a larger y means the pointer is inside the bar,
		            // below its top.
		            if (location.y > yDataposition) {
		                tracePointMap.put(trace, sample);
		                findPoint = true;
		            }
				}
			}
		}
		return findPoint;
	}


    /**
     * @return the mouseOverAnnotation
     */
    public BarMouseOverAnnotation getMouseOverAnnotation() {
        return mouseOverAnnotation;
    }

}
