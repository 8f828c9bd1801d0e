/*
 * Tests BarComponent through its public API, with values pushed into the offline update manager.
 * It covers the popup menu and one bar per measurement with a y axis per unit. It also covers a
 * value arriving during an update, the hover annotation, and how axes and bar order react to
 * removing, hiding and showing bars. pump gives asynchronous updates and paints time to finish
 * before the asserts, and moveMouse fakes pointer moves on the graph canvas.
 */
package com.jalsazo.measurement.presentation.bar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;
import com.jalsazo.measurement.presentation.bar.extn.AxisExtn;

import java.util.List;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.junit.jupiter.api.Test;

class BarComponentTest extends SwtTestBase {

	@Test
	void integratedPopupMenuHasTheSettingsItem() {
		BarComponent bar = new BarComponent(shell, updateManager);
		Menu menu = bar.createIntegratedPopupMenu();
		// Installed as the canvas menu, with the single settings entry and its icon.
		assertEquals(menu, bar.getBarGraph().getCanvas().getMenu());
		assertEquals(1, menu.getItemCount());
		assertEquals(Messages.SettingMenuTitle, menu.getItem(0).getText());
		assertNotNull(menu.getItem(0).getImage());
	}

	@Test
	void showsOneBarPerMeasurementOnItsUnitsAxisWithTheValueInTheFlag() {
		BarComponent bar = threeUnits();
		bar.addMeasurement("out", "Outlet", "°C", 0d, 100d);
		shell.open();
		updateManager.updateMeasurement("in", 20);
		updateManager.updateMeasurement("p", 5);
		updateManager.updateMeasurement("out", 150);
		// Long enough for the pushed values to be applied and drawn.
		pump(1500);
		BarXYGraph graph = bar.getBarGraph();
		BarLine in = graph.getBarLineByID("in"), p = graph.getBarLineByID("p"), out = graph.getBarLineByID("out");
		// in and out share the °C axis, which is the primary one. p gets its own axis for bar,
		// with a legend child and the measurement's 0 to 10 as range.
		assertSame(graph.primaryYAxis, in.getyAxis());
		assertSame(in.getyAxis(), out.getyAxis());
		Axis pAxis = p.getyAxis();
		assertEquals("bar", pAxis.getTitle());
		assertEquals(3, graph.getYAxisList().size());
		assertTrue(pAxis.getChildren().get(0) instanceof AxisLegend);
		assertEquals(new Range(0, 10), pAxis.getRange());
		// 150 is above out's bound of 100, yet the shared axis grows past it.
		assertTrue(in.getyAxis().getRange().getUpper() > 150);
		// out is the fourth bar, at x 4.0; bars sit at x 1, 2, 3 and so on in order.
		assertEquals(4.0, out.getGraphDataProvider().getSample(0).getXValue());
		// The flag text is the value padded with a space on each side.
		assertEquals(" 20 ", in.getTrace().reloadFlag().getFlagYAxisText());
		assertEquals(" 150 ", out.getTrace().reloadFlag().getFlagYAxisText());

		// Removing p drops its axis and moves out from x 4.0 to 3.0.
		bar.removeMeasurement("p");
		assertEquals(3, bar.getBarAmount());
		assertEquals(2, graph.getYAxisList().size());
		assertEquals(3.0, out.getGraphDataProvider().getSample(0).getXValue());
	}

	@Test
	void aValueThatArrivesWhileTheBarIsDrawnIsShownWithoutAnotherSample() {
		BarComponent bar = new BarComponent(shell, updateManager);
		bar.addMeasurement("in", "Inlet", "°C", 0d, 100d);
		shell.open();
		BarLine in = bar.getBarGraph().getBarLineByID("in");
		// The provider listener pushes 70 as soon as 20 lands, while that update is still running;
		// the bar must end at 70 with no further update.
		in.getGraphDataProvider().addDataProviderListener(provider -> {
			if (provider.getSize() > 0 && provider.getSample(0).getYValue() == 20) {
				updateManager.updateMeasurement("in", 70);
			}
		});
		updateManager.updateMeasurement("in", 20);
		pump(3000);
		assertEquals(70.0, in.getGraphDataProvider().getSample(0).getYValue());
	}

	@Test
	void hoveringABarShowsItsValueAndNameAndLeavingHidesThem() {
		BarComponent bar = new BarComponent(shell, updateManager);
		bar.addMeasurement("in", "Inlet temperature", "°C", 0d, 100d);
		shell.open();
		updateManager.updateMeasurement("in", 60);
		pump(1500);
		BarXYGraph graph = bar.getBarGraph();
		graph.addListener();
		// A point inside the first bar, at half its height of 60.
		int x = graph.primaryXAxis.getValuePosition(1, false);
		int y = graph.primaryYAxis.getValuePosition(30, false);
		moveMouse(graph, x, y);
		IFigure annotation = (IFigure) graph.getPlotArea().getChildren().get(1);
		assertTrue(annotation instanceof BarMouseOverAnnotation && annotation.isVisible());
		// the black box of the annotation is as wide as the bar's name, the longer of its two lines
		Point size = graph.getCanvas().getSize();
		Image image = new Image(display, size.x, size.y);
		GC gc = new GC(graph.getCanvas());
		gc.copyArea(image, 0, 0);
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		// Scans the pixel row just above the mouse point; the first and last black pixel give the
		// box width.
		int left = -1, right = 0;
		for (int i = 0; i < size.x; i++) {
			if (data.palette.getRGB(data.getPixel(i, y - 1)).equals(new RGB(0, 0, 0))) {
				left = left < 0 ? i : left;
				right = i;
			}
		}
		assertEquals(FigureUtilities.getTextExtents("Inlet temperature", annotation.getFont()).width, right - left);

		// Moving above the bar top at 90 hides the annotation.
		moveMouse(graph, x, graph.primaryYAxis.getValuePosition(90, false));
		assertFalse(annotation.isVisible());
	}

	@Test
	void theNextAxisTakesThePlaceOfTheFirstWhenItsLastBarIsRemoved() {
		BarComponent bar = threeUnits();
		BarXYGraph graph = bar.getBarGraph();
		BarLine p = graph.getBarLineByID("p"), f = graph.getBarLineByID("f");
		// Removing the only °C bar makes the bar axis the primary one, keeping its title and
		// range, and the flow axis moves down to index 1.
		bar.removeMeasurement("in");
		assertSame(graph.primaryYAxis, p.getyAxis());
		assertEquals("bar", graph.primaryYAxis.getTitle());
		assertEquals(new Range(0, 10), graph.primaryYAxis.getRange());
		assertEquals(List.of(graph.primaryYAxis, f.getyAxis()), graph.getYAxisList());
		assertEquals(1, ((AxisExtn) f.getyAxis()).getIndex());
	}

	@Test
	void aHiddenBarsAxisGoesAndComesBackInItsSlot() {
		BarXYGraph graph = threeUnits().getBarGraph();
		BarLine p = graph.getBarLineByID("p"), f = graph.getBarLineByID("f");
		// Hiding p takes its axis out; showing p again puts it back between primary and flow, each
		// axis with only its own legend.
		graph.setBarLineVisibleState(p, false);
		assertEquals(2, graph.getYAxisList().size());
		graph.setBarLineVisibleState(p, true);
		List<Axis> axes = graph.getYAxisList();
		assertEquals(List.of(graph.primaryYAxis, p.getyAxis(), f.getyAxis()), axes);
		assertEquals("bar", axes.get(1).getTitle());
		assertEquals("l/min", axes.get(2).getTitle());
		assertSame(f.getTrace(), ((AxisLegend) axes.get(2).getChildren().get(0)).getTrace());
		assertSame(p.getTrace(), ((AxisLegend) axes.get(1).getChildren().get(0)).getTrace());
		assertEquals(1, axes.get(1).getChildren().size());
	}

	@Test
	void hiddenBarsComeBackInTheirOrderWhateverOrderTheyAreShownIn() {
		BarComponent bar = new BarComponent(shell, updateManager);
		for (String id : List.of("a", "b", "c")) {
			bar.addMeasurement(id, id, "V", 0d, 1d);
		}
		BarXYGraph graph = bar.getBarGraph();
		List<BarLine> lines = List.copyOf(graph.getBarLineList());
		// b hidden, a hidden, b shown, c hidden, a shown, c shown: the list must end in its first
		// order.
		for (String step : "b- a- b+ c- a+ c+".split(" ")) {
			graph.setBarLineVisibleState(graph.getBarLineByID(step.substring(0, 1)), step.endsWith("+"));
		}
		assertEquals(lines, graph.getBarLineList());
		graph.setBarLineVisibleState(lines.get(0), false);
		graph.setBarLineVisibleState(lines.get(1), false);
		// A removed hidden bar must not come back; showing b then leaves b and c.
		bar.removeMeasurement("a");
		graph.setBarLineVisibleState(lines.get(1), true);
		assertEquals(lines.subList(1, 3), graph.getBarLineList());
	}

	private BarComponent threeUnits() {
		BarComponent bar = new BarComponent(shell, updateManager);
		bar.addMeasurement("in", "Inlet", "°C", 0d, 100d);
		bar.addMeasurement("p", "Pressure", "bar", 0d, 10d);
		bar.addMeasurement("f", "Flow", "l/min", 0d, 50d);
		return bar;
	}

	private void moveMouse(BarXYGraph graph, int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		graph.getCanvas().notifyListeners(SWT.MouseMove, event);
		pump(200);
	}
}
