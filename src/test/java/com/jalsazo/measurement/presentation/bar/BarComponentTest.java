package com.jalsazo.measurement.presentation.bar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.swt.widgets.Menu;
import org.junit.jupiter.api.Test;

class BarComponentTest extends SwtTestBase {

	@Test
	void integratedPopupMenuHasTheSettingsItem() {
		BarComponent bar = new BarComponent(shell, updateManager);
		Menu menu = bar.createIntegratedPopupMenu();
		assertEquals(menu, bar.getBarGraph().getCanvas().getMenu());
		assertEquals(1, menu.getItemCount());
		assertEquals(Messages.SettingMenuTitle, menu.getItem(0).getText());
		assertNotNull(menu.getItem(0).getImage());
	}
}
