/* Stand-in for the MicroXplorer host: one window with the modes of the IP, its configuration and its report. */
package com.st.microxplorer.maingui;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class MicroXplorer {

	static final Logger log = Logger.getLogger(MicroXplorer.class.getName());
	public static final String DEFAULT_DATA_FILE = "stubs/FMC.ip";

	private final IP ip;
	private final IPUIPlugin plugin;
	private final JFrame frame;
	private final JLabel status = new JLabel();
	private String lastAction = "";

	/** Creates the plug-in registered for the IP, gives it the IP, enables it and opens the project. */
	public static IPUIPlugin openProject(IP ip) throws ReflectiveOperationException {
		IPUIPlugin plugin = IpPluginManagement.createPlugin(ip.getName());
		plugin.ip = ip;
		plugin.onEnable();
		MxSystem.getMxSystem().firePropertyChange(MxSystemChangeEvents.EventMxSystemChangeProject, null, ip);
		return plugin;
	}

	/** args[0]: the data file of the IP, stubs/FMC.ip by default. */
	public static void main(String[] args) {
		BasicConfigurator.configure();
		try {
			IP ip = new IP(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
			IPUIPlugin plugin = openProject(ip);
			SwingUtilities.invokeLater(() -> new MicroXplorer(ip, plugin));
		} catch (Exception e) {
			log.error("MicroXplorer cannot start", e);
		}
	}

	private MicroXplorer(IP ip, IPUIPlugin plugin) {
		this.ip = ip;
		this.plugin = plugin;
		frame = new JFrame("MicroXplorer - " + ip.getInstanceName());
		JPanel modes = new JPanel(new GridLayout(0, 2));
		for (Mode mode : ip.getLeafModes()) {
			Mode parentMode = mode.getParentMode();
			JCheckBox checkBox = new JCheckBox(parentMode.getParentMode().getName() + " - " + parentMode.getName() + ": "
					+ mode.getName(), mode.isSet());
			checkBox.addActionListener(event -> {
				if (checkBox.isSelected())
					mode.setMode();
				else
					mode.unsetMode();
				refresh();
			});
			modes.add(checkBox);
		}
		JButton open = new JButton(ip.getName());
		open.addActionListener(event -> openConfiguration());
		JButton report = new JButton("Generate Report");
		report.addActionListener(event -> generateReport());
		JPanel buttons = new JPanel();
		buttons.add(open);
		buttons.add(report);
		frame.add(modes, BorderLayout.NORTH);
		frame.add(buttons, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				plugin.onDisable();
			}
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		refresh();
		frame.setVisible(true);
	}

	/** The plug-in's UI in a modal dialog, its parent; OK puts "value" on a UI that is not a MainPanel. */
	private void openConfiguration() {
		JDialog dialog = new JDialog(frame, ip.getInstanceName() + " Configuration", true);
		plugin.setParent(dialog);
		Component ui = plugin.getUI();
		dialog.add(ui, BorderLayout.CENTER);
		if (!(ui instanceof MainPanel)) {
			JButton ok = new JButton("OK");
			ok.addActionListener(event -> ((JComponent) ui).putClientProperty("value", JOptionPane.OK_OPTION));
			dialog.add(ok, BorderLayout.SOUTH);
		}
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		lastAction = "";
		refresh();
	}

	private void generateReport() {
		String fileName = ip.getInstanceName() + ".pdf";
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			Document document = new Document();
			PdfWriter.getInstance(document, out);
			document.open();
			Chapter chapter = new Chapter(new Paragraph(ip.getInstanceName()), 1);
			plugin.getReport(chapter);
			document.add(chapter);
			document.close();
			lastAction = "Report written to " + fileName;
		} catch (Exception e) {
			log.error("Report not written", e);
			lastAction = "Report not written: " + e;
		}
		refresh();
	}

	private void refresh() {
		plugin.setConfigurationState();
		status.setText("<html>Configuration state: " + plugin.mState + "<br>Interrupt supported: " + ip.isInterruptSupported()
				+ ", memories with interrupt: " + ip.getListOfMemoriesWithInterrupt() + "<br>Dependencies: " + plugin.getDependencyList()
				+ "<br>" + lastAction + "</html>");
		frame.pack();
	}
}
