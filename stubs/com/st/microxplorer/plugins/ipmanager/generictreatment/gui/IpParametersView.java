/* Stand-in for the MicroXplorer host: the panel with one row a parameter of the IP. */
package com.st.microxplorer.plugins.ipmanager.generictreatment.gui;

import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IpParametersView extends JPanel {

	private static final long serialVersionUID = 1L;
	protected ParamManager paramManager;
	/** The rows of the view, one a parameter. */
	protected List<ParameterProperty> listDependencies = new ArrayList<ParameterProperty>();

	public IpParametersView(ParamManager paramManager) {
		super(new GridLayout(0, 2));
		this.paramManager = paramManager;
	}

	@Override
	public IpParametersView clone() {
		return new IpParametersView(paramManager);
	}

	public String getTabName() {
		return "Parameter Settings";
	}

	/** Populates the view from the IP's values; context is the host's, unused here. */
	public void rebuild(Object context) {
		paramManager.updateIpParameters();
		listDependencies.clear();
		for (Parameter param : paramManager.ipLastParametersValues)
			listDependencies.add(new ParameterProperty(param));
		doSpecificStaffOnPropertiesBeforePopulating(listDependencies);
		removeAll();
		for (ParameterProperty property : listDependencies) {
			add(new JLabel(property.getName()));
			add(createField(property));
		}
		revalidate();
		repaint();
	}

	/** A combo box for a list of values, a text field else; an edit goes to verifyFieldAction. */
	private JComponent createField(ParameterProperty property) {
		Parameter param = property.getCorrespondingParameter();
		List<RefParameter.ParamValue> possibleValues = paramManager.getIp().getParameter(param.getName()).getPossibleValues();
		if (possibleValues.isEmpty()) {
			JTextField textField = new JTextField(param.getCurrentValue());
			textField.addActionListener(event -> edit(property, textField.getText()));
			return textField;
		}
		JComboBox<String> comboBox = new JComboBox<String>();
		for (RefParameter.ParamValue possibleValue : possibleValues)
			comboBox.addItem(possibleValue.getValue());
		comboBox.setSelectedItem(param.getCurrentValue());
		comboBox.addActionListener(event -> edit(property, (String) comboBox.getSelectedItem()));
		return comboBox;
	}

	private void edit(ParameterProperty property, String value) {
		property.getCorrespondingParameter().setCurrentValue(value);
		verifyFieldAction(property);
	}

	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> paramPropertyList) {
	}

	public void verifyFieldAction(ParameterProperty paramProperty) {
		paramManager.setParameter(paramProperty.getCorrespondingParameter());
	}

	public ParameterProperty getProperty(Parameter param) {
		for (ParameterProperty property : listDependencies) {
			if (property.getCorrespondingParameter() == param)
				return property;
		}
		return null;
	}

	/** The values set become those that Cancel restores. */
	public void apply() {
		paramManager.saveParameterToBeThenRestored();
	}

	public boolean save() {
		paramManager.saveParameterToBeThenRestored();
		return true;
	}
}
