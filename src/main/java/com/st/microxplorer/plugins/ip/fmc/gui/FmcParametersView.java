package com.st.microxplorer.plugins.ip.fmc.gui;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.plugins.ip.fmc.FmcConstants;
import com.st.microxplorer.plugins.ip.fmc.model.FmcParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.IpParametersView;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParameterProperty;

import java.util.ArrayList;
import java.util.List;

public class FmcParametersView extends IpParametersView implements FmcConstants {
	/**
	 * Generated serial version number.
	 */
	private static final long serialVersionUID = 1L;
	private FmcParamManager fmcParamManager = null;
	private List<String> paramPropertyNameList;

	/**
	 * Set while verifyFieldAction runs, so apply and save calls made during that update are
	 * ignored.
	 */
	private boolean lock = false;
	/**
	 * Static, shared by every tab. applyParameterModifications runs once per round. Example with
	 * tabs A and B: applying A sets firstTabName to A and applies. B then skips. The next A starts
	 * a new round.
	 */
	private static boolean firstTabApplySaveOperation = true;
	public static String firstTabName = "";

	public FmcParametersView(FmcParamManager fmcParamManager) {
		super(fmcParamManager);
		this.fmcParamManager = fmcParamManager;
		paramPropertyNameList = new ArrayList<String>();
	}

	@Override
	public IpParametersView clone() {
		// The clone shares the manager but starts with an empty name list and an unset lock.
		return new FmcParametersView(this.fmcParamManager);
	}

	// For this Ip, the list of dependant ParamProperty (i.e the ParamProperty which could be changed when the user modifies a
	// given Parameter) depends also on the context.
	@Override
	public void verifyFieldAction(ParameterProperty paramProperty) {
		List<Parameter> updateParamList = null;
		super.verifyFieldAction(paramProperty);
		lock = true;

		// fmcParamManager should never be null
		if (fmcParamManager != null) {
			// For the paramProperty which is the source of update, we call the update function
			Parameter sourceParameter = paramProperty.getCorrespondingParameter();
			if (sourceParameter != null) {
				switch (sourceParameter.getName()) {
				}

				// updateParamList is still null here, so no parameter is re-set; the name list is
				// only cleared and the view rebuilt.
				updateParameters(false, sourceParameter, updateParamList);
			}
		}
		fmcParamManager.displayWarning(this);
		lock = false;
	}

	// When Apply is pressed, restore first modified Parameters then save the modification
	@Override
	public void apply() {
		if (!lock) {
			if (firstTabName.isEmpty()) {
				firstTabName = getTabName();
			}

			if (getTabName().equals(firstTabName)) {
				firstTabApplySaveOperation = true;
			}
			if (firstTabApplySaveOperation) {
				fmcParamManager.applyParameterModifications(this);
				firstTabApplySaveOperation = false;
			}
			super.apply();
		}
	}

	@Override
	public boolean save() {
		boolean saveDone = false;
		if (!lock) {
			if (firstTabName.isEmpty()) {
				firstTabName = getTabName();
			}

			if (getTabName().equals(firstTabName)) {
				firstTabApplySaveOperation = true;
			}
			if (firstTabApplySaveOperation) {
				fmcParamManager.applyParameterModifications(this);
				firstTabApplySaveOperation = false;
			}

			saveDone = super.save();
		}
		return saveDone;
	}

	/**
	 * When the banks differ, the bank still at its default takes the other's raw value. Example:
	 * default 1, bank1=3, bank2=1 gives bank2=3. If bank2 is not at its default, bank2 wins:
	 * bank1=3, bank2=5 gives bank1=5.
	 */
	private void forceSameValueInTwoBanks(String item1, String item2, String type) {
		IP ip = fmcParamManager.getIp();
		String valueItemBank1 = ip.getParameterCalculatedValue(item1, null);
		String valueItemBank2 = ip.getParameterCalculatedValue(item2, null);
		String defaultValue = ip.getParameterDefaultValue(item1, null);
		String message1 = "The " + type + " of SDRAM1 is set to the same value as for SDRAM2.";
		String message2 = "The " + type + " of SDRAM2 is set to the same value as for SDRAM1.";
		String warning = "\nPlease check that this value corresponds to the slowest SDRAM device.";
		if (!valueItemBank1.equals(valueItemBank2)) {
			if (valueItemBank2.equals(defaultValue)) {
				ip.setParameterValue(item2, ip.getParameterValue(item1, null));
				fmcParamManager.addWarning(message2 + warning);
			} else {
				// bank2 items have been modified and bank1 not
				ip.setParameterValue(item1, ip.getParameterValue(item2, null));
				fmcParamManager.addWarning(message1 + warning);
			}
		}
	}

	/**
	 * Each mode whose name starts with "Sdram" must have a grandparent mode; that grandparent
	 * identifies the bank.
	 */
	public void rebuild() {
		listDependencies.clear();
		IP ip = fmcParamManager.getIp();
		List<Mode> modes = ip.getModesSet();
		boolean isMemoryTypeSdram1 = false;
		boolean isMemoryTypeSdram2 = false;
		for (Mode mode : modes) {
			if (mode.getInternalName().startsWith("Sdram")) {
				if (mode.getParentMode().getParentMode().getInternalName().equals(Sdram1Mode)) {
					isMemoryTypeSdram1 = true;
				} else if (mode.getParentMode().getParentMode().getInternalName().equals(Sdram2Mode)) {
					isMemoryTypeSdram2 = true;
				}
			}
		}
		// With both banks active, TWR and TXSR are aligned before the view is rebuilt, so the view
		// shows the shared values and the warnings added.
		if (isMemoryTypeSdram1 && isMemoryTypeSdram2) {
			forceSameValueInTwoBanks(WriteRecoveryTime1Param, WriteRecoveryTime2Param, "recovery delay (TWR)");
			forceSameValueInTwoBanks(ExitSelfRefreshDelay1Param, ExitSelfRefreshDelay2Param,
					"exit self-refresh delay (TXSR)");
			
		}
		rebuild(null);
		fmcParamManager.displayWarning(this);
	}

	/**
	 * This method is used to set a flag in such a way that it can be used later on to disable the corresponding ParamProperties.
	 * Only listed ParamProperties correspond to those which need to be disabled.
	 * 
	 * @param paramPropertyList
	 *            The list of ParamProperty of an IP.
	 */
	// For each Parameters which are supposed to be disabled, set the value of the flag to true
	@Override
	protected void doSpecificStaffOnPropertiesBeforePopulating(List<ParameterProperty> paramPropertyList) {
		ParameterProperty paramPropertyToLock = null;
		// Names with no matching property are skipped; matched properties are marked as changed by
		// a dependency.
		if (!paramPropertyNameList.isEmpty()) {
			for (String paramPropertyName : paramPropertyNameList) {
				paramPropertyToLock = getParamProperty(paramPropertyList, paramPropertyName);
				if (paramPropertyToLock != null) {
					paramPropertyToLock.setChangedDueToDependency(true);
				}
			}
		}
	}

	// For each element in 'updateParamList', retrieve the corresponding ParamProperty, store the parameter name
	// and call the function to refresh the parameters.
	private void updateParameters(boolean bSingleModeBank, Parameter sourceParameter, List<Parameter> updateParamList) {
		ParameterProperty paramProperty = null;

		// Cleared on every call, so marks from an earlier update do not carry over.
		paramPropertyNameList.clear();
		if (updateParamList != null) {
			for (Parameter param : updateParamList) {
				// The parameter is one of the parameter that is modified by the update but for which the parameter is correctly
				// set.
				paramManager.setParameter(param);
				if (!bSingleModeBank) {
					// Identity comparison: the source parameter itself is never marked, and
					// nothing is marked in single-mode-bank use.
					if (!(param == sourceParameter)) {
						// The parameter is a parameter which is impacted by the changes in the sourceParameter
						paramProperty = getProperty(param);
						if (paramProperty != null) {
							paramPropertyNameList.add(paramProperty.getName());
						}
					}
				}
			}
		}

		rebuild(null);
	}

	/**
	 * Returns the first property with the given name, or null if none matches.
	 */
	private ParameterProperty getParamProperty(List<ParameterProperty> paramPropertyList, String name) {
		ParameterProperty paramProperty = null;
		boolean bFound = false;
		for (int iIndex = 0; iIndex < paramPropertyList.size() && !bFound; iIndex++) {
			if (name.equals(paramPropertyList.get(iIndex).getName())) {
				paramProperty = paramPropertyList.get(iIndex);
				bFound = true;
			}
		}

		return paramProperty;
	}
}
