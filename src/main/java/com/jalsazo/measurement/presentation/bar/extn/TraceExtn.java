package com.jalsazo.measurement.presentation.bar.extn;

import com.jalsazo.measurement.presentation.bar.BarPreferences;
import com.jalsazo.measurement.presentation.bar.FlagBean;

import org.csstudio.swt.xygraph.dataprovider.IDataProvider;
import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.figures.Trace;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

public class TraceExtn extends Trace {

	public enum PointStyleExtn{
		
		NONE("None"), POINT("point(\u0007)"), CIRCLE("Circle(o)"), TRIANGLE("Triangle"), FILLED_TRIANGLE("Filled Triangle"), SQUARE("Square"), FILLED_SQUARE("Filled Square"), DIAMOND("Diamond"), 
		FILLED_DIAMOND("Filled Diamond"), XCROSS("XCross(x)"), CROSS("Cross(+)"), BAR("Bar(|)"), CUSTOM_FLAG("Custom Flag");
		
		private String description; 
				
		private PointStyleExtn(String description){
			this.description = description;
		}
		
		public String toString(){
			return description;
		}
		
		public static String[] stringValues(){
			String[] sv = new String[ values().length];
			int i=0;
			for(PointStyleExtn p : values()){
				sv[i++] = p.toString();
			}
			return sv;
		}
	}

	private PointStyleExtn pointStyleExtn = PointStyleExtn.NONE;
	private FlagBean flagBean;
	private final boolean use_advanced_graphics;
	private int areaAlpha = 100;
	
	public TraceExtn(String name, Axis xAxis, Axis yAxis, IDataProvider dataProvider) {
		super(name, xAxis, yAxis, dataProvider);
		use_advanced_graphics = BarPreferences.useAdvancedGraphics();
		flagBean = new FlagBean(this);		
	}

	public void drawLine(Graphics graphics, Point p1, Point p2) 
	{
		graphics.pushState();
		graphics.setLineWidth(getLineWidth());
		switch (getTraceType()) 
		{
		case SOLID_LINE:
			graphics.setLineStyle(SWT.LINE_SOLID);
			graphics.drawLine(p1, p2);
			break;
		case DASH_LINE:
			graphics.setLineStyle(SWT.LINE_DASH);
			graphics.drawLine(p1, p2);
			break;
		case BAR:			
			if(use_advanced_graphics){
				graphics.setAlpha(areaAlpha);								
			}
			graphics.setLineStyle(SWT.LINE_SOLID);
			graphics.drawLine(p1, p2);
			break;

		case AREA:
			int basey = 0;
			switch (getBaseLine()) 
			{
			case NEGATIVE_INFINITY:
				basey = getYAxis().getValuePosition(getYAxis().getRange().getLower(), false);
				break;
			case POSITIVE_INFINITY:
				basey = getYAxis().getValuePosition(getYAxis().getRange().getUpper(), false);
				break;
			default:				
				basey = getYAxis().getValuePosition(0, false);
				break;
			}
			if(use_advanced_graphics){
				graphics.setAlpha(areaAlpha);								
			}
			graphics.setBackgroundColor(this.getTraceColor());
			graphics.fillPolygon(new int[] { p1.x, p1.y, p1.x, basey, p2.x, basey, p2.x, p2.y });
			break;

		case STEP_VERTICALLY:
			graphics.setLineStyle(SWT.LINE_SOLID);
			graphics.drawLine(p1.x, p1.y, p1.x, p2.y);
			graphics.drawLine(p1.x, p2.y, p2.x, p2.y);
			break;
		case STEP_HORIZONTALLY:
			graphics.setLineStyle(SWT.LINE_SOLID);
			graphics.drawLine(p1.x, p1.y, p2.x, p1.y);
			graphics.drawLine(p2.x, p1.y, p2.x, p2.y);
			break;
		}
		graphics.popState();
	}


	public void drawPoint(Graphics graphics, Point pos) 
	{
		if(getPointStyleExtn()==PointStyleExtn.NONE){
			return;
		}
		graphics.pushState();
		graphics.setLineWidth(1);
		graphics.setLineStyle(SWT.LINE_SOLID);
		switch (getPointStyleExtn()) {
		case POINT:
			graphics.fillOval(new Rectangle(pos.x - getPointSize()/2, pos.y - getPointSize()/2, getPointSize(), getPointSize()));
			break;
		case CIRCLE:
			graphics.drawOval(new Rectangle(pos.x - getPointSize()/2, pos.y - getPointSize()/2, getPointSize(), getPointSize()));
			break;
		case TRIANGLE:
			graphics.drawPolygon(new int[] { pos.x - getPointSize()/2, pos.y + getPointSize()/2, pos.x, pos.y - getPointSize()/2, 
					pos.x + getPointSize()/2, pos.y + getPointSize()/2 });
			break;
		case FILLED_TRIANGLE:
			graphics.fillPolygon(new int[] { pos.x - getPointSize()/2, pos.y + getPointSize()/2, pos.x, pos.y - getPointSize()/2, 
					pos.x + getPointSize()/2, pos.y + getPointSize()/2 });
			break;
		case SQUARE:
			graphics.drawRectangle(new Rectangle(pos.x - getPointSize()/2, pos.y - getPointSize()/2, getPointSize(), getPointSize()));
			break;
		case FILLED_SQUARE:
			graphics.fillRectangle(new Rectangle(pos.x - getPointSize()/2, pos.y - getPointSize()/2, getPointSize(), getPointSize()));
			break;
		case DIAMOND:
			graphics.drawPolyline(new int[] { pos.x, pos.y - getPointSize()/2, pos.x - getPointSize()/2, pos.y, pos.x,
					pos.y + getPointSize()/2, pos.x + getPointSize()/2, pos.y, pos.x, pos.y - getPointSize()/2 });
			break;
		case FILLED_DIAMOND:
			graphics.fillPolygon(new int[] { pos.x, pos.y - getPointSize()/2, pos.x - getPointSize()/2, pos.y, pos.x,
					pos.y + getPointSize()/2, pos.x + getPointSize()/2, pos.y });
			break;
		case XCROSS:
			graphics.drawLine(pos.x - getPointSize()/2, pos.y - getPointSize()/2, pos.x + getPointSize()/2, pos.y + getPointSize()/2);
			graphics.drawLine(pos.x + getPointSize()/2, pos.y - getPointSize()/2, pos.x - getPointSize()/2, pos.y + getPointSize()/2);
			break;
		case CROSS:
			graphics.drawLine(pos.x, pos.y - getPointSize()/2, pos.x, pos.y + getPointSize()/2);
			graphics.drawLine(pos.x - getPointSize()/2, pos.y, pos.x + getPointSize()/2, pos.y);
			break;
		case BAR:
			// bar is always vertical
			graphics.drawLine(pos.x, pos.y - getPointSize()/2, pos.x, pos.y + getPointSize()/2);
			break;
			
		case CUSTOM_FLAG:
			synchronized (getFlagBean()) {
				FlagBean fb = reloadFlag();
				String yAxisText = fb.getFlagYAxisText();
				if (yAxisText != null) {
					Dimension dimYText = FigureUtilities.getTextExtents(yAxisText, getFont());
					if (this.use_advanced_graphics) {
						graphics.setAlpha(areaAlpha);
					}
					graphics.drawLine(pos.x, pos.y, pos.x, 2 * dimYText.height);
					graphics.drawText(yAxisText, pos.x - dimYText.width / 2, dimYText.height);
					graphics.drawRectangle(new Rectangle(pos.x - dimYText.width / 2, dimYText.height, dimYText.width, dimYText.height));
				}
			}
			break;
					
		}
        graphics.popState();
	}


	public PointStyleExtn getPointStyleExtn() {
		return pointStyleExtn;
	}

	public void setPointStyleExtn(PointStyleExtn pointStyleExtn){
		this.pointStyleExtn = pointStyleExtn;
	}

	public FlagBean getFlagBean() {
		return flagBean;
	}
	
	public synchronized FlagBean reloadFlag() {
		flagBean.clearFlag();
		IDataProvider dataProvider = getDataProvider();		
		flagBean.setSample(dataProvider.getSample(dataProvider.getSize() - 1));
		return flagBean;
	}	
	
}
