/*
 * Checks that the configuration panel's spinner for pending trip line width starts from the
 * pending width, 1.5, and not from the local width, 2.
 */
package client.view.dialogs.config;

import static org.junit.Assert.assertEquals;

import java.awt.Component;

import javax.swing.JLabel;

import org.junit.Test;

import server.model.tgServer.TgPanelConfig;

public class LineConfigPanelTest {

	@Test
	public void pendingTripLineWidthStartsFromThePendingWidth() {
		TgPanelConfig config = new TgPanelConfig();
		config.init();
		config.setLocalTripLineWd(2f);
		config.setPendingTripLineWd(1.5f);
		Component[] rows = new LineConfigPanel(config).getComponents();
		// Each width spinner directly follows its label in the panel's component order.
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] instanceof JLabel && ((JLabel) rows[i]).getText().startsWith("Pending")) {
				assertEquals(1.5, (Double) ((DoubleSpinner) rows[i + 1]).getValue(), 1e-6);
				return;
			}
		}
		throw new AssertionError("no pending width row");
	}
}
