/* Stand-in for the MicroXplorer host: the parameter view with its Apply, OK and Cancel buttons. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MainPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final IPUIPlugin plugin;

	public MainPanel(IPUIPlugin plugin, ParamManager paramManager, IpParametersView view) {
		super(new BorderLayout());
		this.plugin = plugin;
		view.rebuild(null);
		JScrollPane scrollPane = new JScrollPane(view);
		scrollPane.setPreferredSize(new Dimension(700, 500));
		add(scrollPane, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		addButton(buttons, "Apply", event -> view.apply());
		addButton(buttons, "OK", event -> {
			if (view.save())
				close();
		});
		addButton(buttons, "Cancel", event -> {
			paramManager.restoreParameters();
			close();
		});
		add(buttons, BorderLayout.SOUTH);
	}

	private static void addButton(JPanel buttons, String text, ActionListener action) {
		JButton button = new JButton(text);
		button.addActionListener(action);
		buttons.add(button);
	}

	/** Closes the plug-in's window, where there is one (none when headless). */
	private void close() {
		if (plugin.getParent() != null)
			plugin.getParent().dispose();
	}
}
