/* Stand-in for the MicroXplorer host: the system that carries the events and asks the user. */
package com.st.microxplorer.mxsystem;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JOptionPane;

public class MxSystem {

	private static final MxSystem mxSystem = new MxSystem();
	private static Output output = new Output();
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public static MxSystem getMxSystem() {
		return mxSystem;
	}

	public static Output output() {
		return output;
	}

	/** Replaces the output, so that a test gives the answers. */
	public static void setOutput(Output newOutput) {
		output = newOutput;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String event, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(event, oldValue, newValue);
	}

	public static class Output {

		/** Asks the user; returns the JOptionPane answer. */
		public int showDialog(String message, String title, int optionType, int messageType) {
			return JOptionPane.showConfirmDialog(null, message, title, optionType, messageType);
		}
	}
}
