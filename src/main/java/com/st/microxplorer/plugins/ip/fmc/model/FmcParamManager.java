package com.st.microxplorer.plugins.ip.fmc.model;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mcu.SharedSignal;
import com.st.microxplorer.mcu.Signal;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugins.ip.fmc.FmcConstants;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.Parameter;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 
 * This class manages IP parameters. It focuses on parameter changes that have to be applied to several parameters or that require to change signals or modes.
 * Only warning messages are made.
 */

public class FmcParamManager extends ParamManager implements PropertyChangeListener, FmcConstants, MxSystemChangeEvents
{
	
	private IP ip;
	
	/**
	 * Warning message.
	 */
	public String warning = ""; 

	
	/**
	 * This constructor actually call the constructor of the parent ParamManager.class.
	 * The rest is to implement the MxSystemChangeEvents and for private reference to the IP.
	 * 
	 * @param ip
	 */
	public FmcParamManager(IP ip) {
		super(ip);
		this.ip = ip;
		// Registered with the system-wide event source. propertyChange filters the events by
		// instance name.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}
	
	/**
	 * Get the warning label.
	 * 
	 * @return warning
	 */
	public String getWarning() {
		return warning;
	}

	/**
	 * Set the warning any String
	 * 
	 * @param warning
	 */
	public void setWarning(String warning) {
		this.warning = warning;
	}
	
	/**
	 * Concatenate warnings. If it is a new one and if there has been another one it make a two lines display.
	 * 
	 * @param warning
	 */
	public void addWarning(String warning) {
		// Duplicates are detected by substring containment. A warning whose text already occurs
		// inside the accumulated text is dropped, even if it is only part of a longer warning.
		if (!this.warning.contains(warning)) {
			if (!this.warning.isEmpty())
				this.warning += "\n";
			this.warning += warning;
		}
	}
	
	/**
	 * Display the warning if there is one and if the UI warning is enabled.
	 * 
	 * Reset the warning after display.
	 * 
	 * @param parentComponent
	 */
	public void displayWarning(Component parentComponent) {
		if (!getWarning().isEmpty()) {
			// When UI warnings are disabled the text is kept. It keeps accumulating until a
			// display happens with warnings enabled.
			if (ip.isUiWarningEnabled()) {
				JOptionPane.showMessageDialog(parentComponent, getWarning(), "Configuration warning", JOptionPane.WARNING_MESSAGE);
				setWarning("");
			}
		}
	}
	
	
	/**
	 * Check if the PSRAM clock is used without burst mode.
	 * 
	 * @param modes
	 */
	private void checkPsramClockUsed(Collection<Mode> modes) {
		String message = "";
		boolean [] clockModes = new boolean[4];
		Arrays.fill(clockModes, false);
		boolean [] psramModes = new boolean[4];
		Arrays.fill(psramModes, false);
		Iterator<Mode> it = modes.iterator();
		Mode mode;
		int memoryNumber;
		// Determine modes enabled to know (for each NOR/PSRAM memory) if their clocks are enabled
		// as well as the PSRAM modes
		while (it.hasNext()) {
			mode      = it.next();
			String modeName = mode.getInternalName();
			if (modeName.matches("NorPsramClock.")) {
				// The mode name ends in exactly one character, which is taken as the memory
				// number. It must be a digit from 1 to 4, otherwise parsing or the array index
				// throws.
				memoryNumber = Integer.parseInt(modeName.substring(modeName.length()-1));
				clockModes[memoryNumber-1] = true;
			} else if ((modeName.matches("Psram.")) || (modeName.matches("MuxedPsram."))) {
				memoryNumber = Integer.parseInt(modeName.substring(modeName.length()-1));
				psramModes[memoryNumber-1] = true;	
			}
		}
		// Check if the mode is enabled
		for (int i=0;i<4;i++) {
			if ((clockModes[i] == true) && (psramModes[i] == true)) {
				String burstAccessMode  = ip.getParameterValue("BurstAccessMode"+(i+1),null);
				String burstWriteMode   = ip.getParameterValue("WriteBurst"+(i+1),null);
				// If either burst parameter is missing for one memory, the whole check stops here.
				// Later memories are not checked, and the messages already gathered are not added.
				if ((burstAccessMode == null) || (burstWriteMode == null))
					return;
				// "FS*MC" is a regular expression (F, any number of S, then MC), so it accepts
				// both FMC_ and FSMC_ prefixed values. A warning is added only when burst read and
				// burst write are both disabled.
				if ((!burstAccessMode.matches("FS*MC_BURST_ACCESS_MODE_ENABLE")) && (!burstWriteMode.matches("FS*MC_WRITE_BURST_ENABLE"))) {
					message += "The PSRAM "+(i+1)+" clock is selected but no burst mode is enabled.\n";
				}
			}
		}
		// Warning display
		if (!message.isEmpty())
			addWarning(message);
	}
	
	
	/**
	 * Check the wait signal configuration.
	 * - A warning is issued when only one of the read and write burst modes is enabled
	 *   and neither asynchronous wait nor wait state insertion is enabled.
	 * 
	 * 
	 * @param modes
	 */
	private void checkWaitSignalUsed(Collection<Mode> modes) {
		String message = "";
		boolean [] waitModes = new boolean[4];
		Arrays.fill(waitModes, false);
		Iterator<Mode> it = modes.iterator();
		Mode mode;
		// Determine modes enabled to know (for each NOR/PSRAM memory) if their wait are enabled
		while (it.hasNext()) {
			mode      = it.next();
			String modeName = mode.getInternalName();
			if (modeName.matches("NorPsramWait.")) {
				int memoryNumber = Integer.parseInt(modeName.substring(modeName.length()-1));
				waitModes[memoryNumber-1] = true;
			}
		}
		// Check if the mode is enabled
		for (int i=0;i<4;i++) {
			if (waitModes[i] == true) {
				String burstReadMode  = ip.getParameterValue("BurstAccessMode"+(i+1),null);
				String burstWriteMode = ip.getParameterValue("WriteBurst"+(i+1),null);
				// A missing burst, asynchronous wait or wait signal parameter ends the whole check
				// here, and the messages gathered so far are not added.
				if ((burstReadMode == null) || (burstWriteMode == null))
					return;
				// A warning is possible only when exactly one of burst read and burst write is
				// enabled. It is given if neither asynchronous wait nor wait state insertion is
				// enabled. Both enabled or both disabled never warns.
				if (((!burstReadMode.matches("FS*MC_BURST_ACCESS_MODE_ENABLE")) && (burstWriteMode.matches("FS*MC_WRITE_BURST_ENABLE")))
						|| ((burstReadMode.matches("FS*MC_BURST_ACCESS_MODE_ENABLE")) &&  (!burstWriteMode.matches("FS*MC_WRITE_BURST_ENABLE")))){
					String asyncWait = ip.getParameterValue("AsynchronousWait"+(i+1),null);
					String waitState = ip.getParameterValue("WaitSignal"+(i+1),null);
					if ((asyncWait == null) || (waitState == null))
						return;
					if ((!asyncWait.matches("FS*MC_ASYNCHRONOUS_WAIT_ENABLE")) && (!waitState.matches("FS*MC_WAIT_SIGNAL_ENABLE"))) {
						message += "The NOR/PSRAM "+(i+1)+" wait signal is selected but neither asynchronous wait nor wait state insertion is enabled.\n";
					}	
				}
			}
		}
		// Warning display
		if (!message.isEmpty())
			addWarning(message);
	}

	/**
	 * Indicate if the continuous mode is enabled for any NOR/PSRAM memory.
	 * 
	 * @return
	 */
	private boolean continuousClockMode()
	{
		// check if there is a NOR/PSRAM memory used
		boolean norPsramChipSelect = false;
		
		for(Mode mode : ip.getModesSet())
		{
			// Substring match, so any mode whose name contains NorPsramChipSelect counts as a
			// NOR/PSRAM memory in use.
			if(mode.getInternalName().contains("NorPsramChipSelect"))
			{
				norPsramChipSelect = true;
				break;
			}
		}
		
		if(!norPsramChipSelect)
			return false;
		
		// Determine if the continuous clock is enabled or not
		List<String> contClockParams = Arrays.asList(
				"ContinuousClock1",
				"ContinuousClock2",
				"ContinuousClock3",
				"ContinuousClock4");

		for (String contClockParam : contClockParams) {
			if (ip.getParameter(contClockParam) != null) {
				// The first memory whose value matches is enough to report continuous clock mode.
				if (ip.getParameterValue(contClockParam, null).matches("FS*MC_CONTINUOUS_CLOCK_SYNC_ASYNC")) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * If the memory is mapped on NSBank 1, then the 
	 * NOR/PSRAM clock mode must be set.
	 * 
	 * @return true if the memory is mapped on NSBank 1, false otherwise 
	 */
	private boolean setNSBank1ClockMode(int memoryNumber)
	{
		// Force the clock to be enabled.
		String NSBankParamName = "NSBank"+memoryNumber;
		
		// Returns true whenever this memory is mapped on NSBank 1, even when the clock mode was
		// already set or could not be set.
		if(ip.getParameter(NSBankParamName) != null)
		{
			if (ip.getParameterValue(NSBankParamName, null).matches("FS*MC_NORSRAM_BANK1"))
			{
				for(Mode mode : ip.getLeafModes())
				{
					if(mode.getInternalName().equals("NorPsramClock"+memoryNumber))
					{
						// Only a mode that is enabled and not yet set is switched on, so the
						// warning appears once per actual change.
						if(mode.isEnabled() && !mode.isSet())
						{
							mode.setMode();
							addWarning("The NOR/PSRAM " + memoryNumber + " \"Clock\" mode has been set because continuous clock mode has been selected.");
							break;
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Memories are tried in order 1 to 4, and the search stops at the first one mapped on NSBank
	 * 1.
	 */
	private boolean setNSBank1ClockMode()
	{
		boolean bank1ClockModeSet = setNSBank1ClockMode(1);
		if(!bank1ClockModeSet) bank1ClockModeSet = setNSBank1ClockMode(2);
		if(!bank1ClockModeSet) bank1ClockModeSet = setNSBank1ClockMode(3);
		if(!bank1ClockModeSet) bank1ClockModeSet = setNSBank1ClockMode(4);
		
		return bank1ClockModeSet;
	}
	
	private boolean isSdramUsed(int memoryNumber) {
		for (Mode mode : ip.getModesSet()) {
			// Mode names carry the memory number after the underscore. For example
			// "SdramChipSelect1_2" counts as memory 2, whichever chip select it uses.
			if (mode.getInternalName().matches("SdramChipSelect[1-2]_" + memoryNumber))
				return true;
		}
		return false;
	}
	
	private boolean twoSDRAMsUsed() {
		int sdramCounter = 0;
		for (Mode mode : ip.getModesSet())
			if (mode.getInternalName().matches("SdramChipSelect[1-2]_."))
				sdramCounter++;
		// Exactly two matching modes are needed. Several modes for the same memory would also
		// reach this count.
		return (sdramCounter == 2);
	}	
	
	private boolean isSdramWriteRecoveryTimeOk(int memoryNumber) {
		return isSdramWriteRecoveryTimeOk(Integer.toString(memoryNumber));
	}
	
	private boolean isSdramWriteRecoveryTimeOk(String memoryNumber) {
		String WriteRecoveryTime = ip.getParameterValue("WriteRecoveryTime" + memoryNumber, null);
		return isSdramWriteRecoveryTimeOk(WriteRecoveryTime, memoryNumber);
	}
	
	private boolean isSdramWriteRecoveryTimeOk(String WriteRecoveryTime, String memoryNumber) {
		try {
			int TWR = Integer.parseInt(WriteRecoveryTime);
			int TRAS = Integer.parseInt(ip.getParameterValue("SelfRefreshTime" + memoryNumber, null));
			int TRCD = Integer.parseInt(ip.getParameterValue("RCDDelay" + memoryNumber, null));
			// Worked example: SelfRefreshTime 6 and RCDDelay 2 require WriteRecoveryTime >= 4.
			// RowCycleDelay 7, RCDDelay 2 and RPDelay 2 then require it to be >= 3. The first two
			// inputs are read as set values, the last two as calculated values.
			if (TWR < (TRAS - TRCD))
				return false;
			int TRC = Integer.parseInt(ip.getParameterCalculatedValue("RowCycleDelay" + memoryNumber, null));
			int TRP = Integer.parseInt(ip.getParameterCalculatedValue("RPDelay" + memoryNumber, null));
			if (TWR >= (TRC - TRCD - TRP))
				return true;
			return false;
		} catch (Exception e) {
			return true;
		}
	}
	
	/** Warning message strings used in checkSdramWriteRecoveryTime() and setParameter()*/
	static String wrtConstraints = 
			" must satisfy the following constraints:\n" +
			"WriteRecoveryTime >= SelfRefreshTime - RowToColumnDelay,\n" +
			"WriteRecoveryTime >= RowCycleDelay - RowToColumnDelay - RowPrechargeDelay.";

	static String wrtWarning = 
			"WriteRecoveryTime" + FmcParamManager.wrtConstraints;

	static String wrtOtherMemoryWarning = 
			"The Write Recovery Time must be the same in the other SDRAM memory" + 
			" where it" + FmcParamManager.wrtConstraints;

	private void checkSdramWriteRecoveryTime() {
		for (int memNum = 1; memNum <= 2; memNum++) {
			if (isSdramUsed(memNum) && !isSdramWriteRecoveryTimeOk(memNum)) {
				addWarning("SDRAM" + memNum + " " + wrtWarning);
			}
		}
	}

	/**
	 * Checks the PSRAM clock, wait signal and SDRAM write recovery time
	 * configuration and displays the resulting warnings.
	 * 
	 * @param parentComponent
	 */
	public void applyParameterModifications(Component parentComponent) {
		// The checks only add to the warning buffer, and the single dialog at the end shows them
		// all together. Keep displayWarning last.
		Collection<Mode> modes = ip.getModesSet();
		checkPsramClockUsed(modes);
		checkWaitSignalUsed(modes);
		checkSdramWriteRecoveryTime();
		displayWarning(parentComponent);
	}
	
	
	
	/**
	 * Set the other continuous clock parameters to the value of 'param'.
	 * 
	 * @param param
	 */
	private void setOtherContinuousClockParameters(Parameter param) {
		String contClockValue = param.getCurrentValue();

		List<String> contClockParams = Arrays.asList(
				"ContinuousClock1",
				"ContinuousClock2",
				"ContinuousClock3",
				"ContinuousClock4");

		for (String contClockParam : contClockParams) {
			// The edited parameter itself and memories without this parameter are skipped.
			if ((!contClockParam.equals(param.getName())) && (ip.getParameter(contClockParam) != null)) {
				ip.setParameterDisplayValue(contClockParam, contClockValue);
				Parameter otherParam = getParameter(contClockParam);
				// The changed flag is set only if the parameter is among the last recorded values.
				if(otherParam != null)
					otherParam.setChanged(true);
			}
		}
	}
	
	
	
	
	/**
	 * Set all other user parameters for clock division to 'stringClockDivValue',
	 * and add the warning if one of them had a different value.
	 * 
	 * @param clockDivParamName
	 * @param clockDivValue
	 * @param stringClockDivValue
	 * @param clockDivWarning
	 */
	private void setOtherClockDivisionParameters(String clockDivParamName,
			String clockDivValue,
			String stringClockDivValue,
			String clockDivWarning)
	{
		List<String> clockDivParamNames = Arrays.asList(
				"CLKDivision1",
				"CLKDivision2",
				"CLKDivision3",
				"CLKDivision4");
	
		boolean addClockDivWarning = false;
		// set the user 'Clock Division' parameter of *all* NOR/PSRAM memories
		for(String paramName : clockDivParamNames)
		{
			if ((!paramName.equals(clockDivParamName)) && (ip.getParameter(paramName) != null)) 
			{
				// Compared with the calculated value while the display string is what gets
				// written. Callers may pass different forms for these two arguments.
				String currentValue = ip.getParameterCalculatedValue(paramName, null);

				if(!currentValue.equals(clockDivValue))
					addClockDivWarning = true;
				
				// update the parameter
				ip.setParameterDisplayValue(paramName, stringClockDivValue);
				Parameter otherParam = getParameter(paramName);
				if(otherParam != null)
					otherParam.setChanged(true);
			}
		}
		
		// The warning is added only if at least one other memory actually had a different divider.
		if(addClockDivWarning)
			addWarning(clockDivWarning);
	}
	
	
	
	
	/**
	 * Set the other user 'Clock Divide' fields according to the value of memory 'memoryNumber'.
	 * 
	 * @param memoryNumber
	 * @param clockDivWarning
	 */
	private void setOtherClockDivisionParameters(int memoryNumber, String clockDivWarning)
	{
		String clockDivParamName = "CLKDivision" + memoryNumber;
		String clockDivValue = ip.getParameterValue(clockDivParamName, null);
		setOtherClockDivisionParameters(clockDivParamName, clockDivValue, clockDivValue, clockDivWarning);
	}
	

	
	/**
	 * Write 'param.' value in the other user 'Clock Divide' fields.
	 * 
	 * @param param
	 */
	private void setOtherClockDivisionParameters(Parameter param, String clockDivWarning)
	{
		setOtherClockDivisionParameters(param.getName(),
				param.getCurrentValue(),
				param.getCurrentValueString(),
				clockDivWarning);
	}

	
	
	
	
	/**
	 * Write FIFO of all memories must be enabled/disabled at the same time.
	 * 
	 * @param param
	 */
	private void setOtherWriteFifoParameters(Parameter param)
	{
		String writeFifoWarning = "The write FIFO enable/disable feature applies to all NOR/PSRAM banks.";
		
		List<String> writeFifoParamNames = Arrays.asList(
				"WriteFifo1",
				"WriteFifo2",
				"WriteFifo3",
				"WriteFifo4");

		boolean addWriteFifoWarning = false;
		
		// set the user 'Write FIFO' parameter of *all* NOR/PSRAM memories
		for(String paramName : writeFifoParamNames)
		{
			// Unlike the clock division update, the warning is added whenever another write FIFO
			// parameter exists, even if it already had the same value. Other parameters are not
			// marked as changed.
			if ((!paramName.equals(param.getName())) && (ip.getParameter(paramName) != null)) 
			{

				// update the parameter
				ip.setParameterDisplayValue(paramName, param.getCurrentValue());
				addWriteFifoWarning = true;
			}
		}

		if(addWriteFifoWarning)
			addWarning(writeFifoWarning);
	}
	
	

	/**
	 * For a ref parameter which is a list, get the value associated with its comment
	 * @param param : RefParam
	 * @param comment : comment associated with the value searched.
	 * @return value.
	 */
	private String getValue(String param, String comment) {
		RefParameter ref = ip.getParameter(param);
		// Returns null both when the parameter does not exist and when no possible value has this
		// comment. The first matching comment wins.
		if (ref == null) return null;
		for(RefParameter.ParamValue val : ref.getPossibleValues()) {
			if(val.getComment().equals(comment))
				return val.getValue();
		}
		return null;
	}
	
	
	
	
	/**
	 * In continuous clock mode, enable the burst access mode of the first
	 * NOR/PSRAM memory mapped on NSBank 1.
	 * 
	 */
	private void setBurstAccessModeParameter() {
		
		String bank1BurstRead = "The NOR/PSRAM bank 1 is configured in burst read mode because continuous clock mode has been selected."; 
		
		List<String> nsBankParams = Arrays.asList(
				"NSBank1",
				"NSBank2",
				"NSBank3",
				"NSBank4");
		
		List<String> burstModeParams = Arrays.asList(
				"BurstAccessMode1",
				"BurstAccessMode2",
				"BurstAccessMode3",
				"BurstAccessMode4");
	
		for (int i = 0 ; i < 4; i++)
			if ((ip.getParameter(nsBankParams.get(i)) != null) && (ip.getParameterValue(nsBankParams.get(i), null).matches("FS*MC_NORSRAM_BANK1"))) {
				// The value is built from the IP name. For an IP named FMC it becomes
				// "FMC_BURST_ACCESS_MODE_ENABLE". Only the first memory mapped on NSBank 1 is
				// changed.
				ip.setParameterDisplayValue(burstModeParams.get(i), ip.getName()+"_BURST_ACCESS_MODE_ENABLE");
				addWarning(bank1BurstRead);
				break;
			}
	}
	
	
	/**
	 * As two SDRAM devices are used with the same FMC SDRAM controller, then both devices must have the same 
	 * timing parameters. Warn the user and set the value of parameters 2 if GUI param = param1
	 * and set also value of parameters 1 if GUI param = param2. 
	 * @param param : GUI param
	 * @param param1 : Parameter 1
	 * @param param2 : parameter 2
	 * @param comment : comment used for warning
	 */
	private void forceSameValueInTwoBanksIfUserOk(Parameter param, String param1, String param2, String comment) { 
		
		String currentValue 	= param.getCurrentValue();
		String previousValue 	= param.getPreviousValue();
		String warning =
				"As two SDRAM devices are used, the " + comment +
				" value will be written to both FMC SDRAM timing registers.\n" +
				"Note that this value must correspond to the slowest SDRAM device.\n" +
				"Do you want to continue ?";
		// The dialog appears only when two SDRAMs are used and the two calculated values differ.
		// Otherwise the edit stands and nothing is copied.
		if ((twoSDRAMsUsed()) && (!ip.getParameterCalculatedValue(param2, null).equals(ip.getParameterCalculatedValue(param1, null)))) {
			int ret = MxSystem.output().showDialog(warning, "Setting constrained parameter warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (ret == JOptionPane.YES_OPTION) { // user accepts the modification
				// param1 is used as a regular expression. This works because the names passed
				// contain no special characters.
				if (param.getName().matches(param1))
					ip.setParameterValue(param2, param.getCurrentValueString());
				else
					ip.setParameterValue(param1, param.getCurrentValueString());
			} else // user cancels the modification
				ip.setParameterValue(param.getName(), previousValue);
		}
	}
	
	private String otherSdramMemoryNumber (String memoryNumber) {
		// "1" maps to "2" and "2" maps to "1". Any other input is returned unchanged.
		if ((!memoryNumber.equals("1")) && (!memoryNumber.equals("2")))
			return memoryNumber;
		if (memoryNumber.equals("1"))
			return "2";
		else
			return "1";
	}
	
	/**
	 * Get the parameter from the ipLastParametersValues field using its name
	 * 
	 * @param paramName
	 * @return null or the parameter found
	 */
	private Parameter getParameter(String paramName)
	{
		// Linear search over the base class's last recorded parameters. Returns the first with
		// this name, or null.
		for(Parameter param : ipLastParametersValues)
		{
			if(param.getName().equals(paramName))
			{
				return param;
			}
		}
		return null;
	}
	
	
	@Override
	public void setParameter(Parameter param)
	{
		// The base class records the change first. The propagation below reads the new value back
		// through ip and ipLastParametersValues.
		super.setParameter(param);

		// Nothing more to do if the value did not change.
		String currentValue 	= param.getCurrentValue();
		String previousValue = param.getPreviousValue();
		String stringCurrentValue = param.getCurrentValueString();
		// Compares the display string of the new value with the previous value. Edits that leave
		// the text unchanged trigger no propagation and no warning.
		if(stringCurrentValue.equals(previousValue))
			return;
		
		/**
		 * A. ContinuousClock¤ :
		 * 1. set all ContinuousClock¤ field with the same value.
		 * 2. if continuous clock mode is selected, BurstAccessMode of bank 1 is enabled
		 *    and all other CLKDivision¤ get the CLKDivision¤ of this memory.
		 * 
		 * B. CLKDivision¤ : 
		 * 1. If continuous clock mode is activated,
		 *    all *user* CLKDivision¤ shall get the same value.
		 * 
		 * C. Same value in both banks for:
		 * 
		 * 1.  WriteFifo¤ (all NOR/PSRAM banks)
		 * 2.  SDClockPeriod¤
		 * 3.  ReadBurst¤
		 * 4.  ReadPipeDelay¤
		 * 5.  ExitSelfRefreshDelay¤ (if the user accepts)
		 * 6.  RowPrechargeDelay¤ (RPDelay)
		 * 7.  RowCycleDelay¤
		 * 8.  WriteRecoveryTime¤ (checked against the timing constraints, then if the user accepts)
		 */

		String clockDivWarning = "The clock divide ratio is the same in all NOR/PSRAM banks because continuous clock mode has been selected.";

		// A. If ContinuousClock¤ then set all other field with the same value
		if (param.getName().matches("ContinuousClock.")) {
			setOtherContinuousClockParameters(param);

			if(currentValue.matches("FS*MC_CONTINUOUS_CLOCK_SYNC_ASYNC"))
			{
				// Automatically select the Burst Read mode for NOR/PSRAM access
				setBurstAccessModeParameter();

				// Set "other" CLKDivision¤ with the value of "param"
				int memoryNumber = Integer.parseInt(param.getName().substring(param.getName().length()-1));
				setOtherClockDivisionParameters(memoryNumber, clockDivWarning);
			}
		}
		// Else, if the continuous clock mode is applied, set the same CLKDivision¤ in all other memories
		else if (param.getName().matches("CLKDivision.") && (ip.getParameter("ContinuousClock1") != null)&&(continuousClockMode())) {
			setOtherClockDivisionParameters(param, clockDivWarning);
		}
		// WriteFifo  => force same value in all banks
		else if (param.getName().matches("WriteFifo.")) {
			setOtherWriteFifoParameters(param);
		}
		// All parameters for Sdram banks 1 and 2 must match. If the values are not equal, then copy the value from the modified one
		// to the second one.
		else {
			String clockPeriodWarning				= "The SDRAM clock period is the same for both SDRAM banks.";
			String readPipeDelayWarning			= "The read pipe delay is the same for both SDRAM banks.";
			String burstReadWarning					= "The burst read mode is the same for both SDRAM banks.";
			String rowCycleDelayWarning     = "The row cycle delay of the slowest SDRAM must be used.";
			String rowPrechargeDelayWarning = "The row precharge delay of the slowest SDRAM must be used.";

			if (param.getName().matches("SDClockPeriod1")) {
				// The value is always copied to the other bank. It is marked as changed and a
				// warning is given only when both SDRAMs are used.
				ip.setParameterDisplayValue("SDClockPeriod2",currentValue);
				// If both SDRAM banks are used, set the changed value and display a warning message
				// (the second call will not add the same warning))
				if (twoSDRAMsUsed()) {
					getParameter("SDClockPeriod2").setChanged(true);
					addWarning(clockPeriodWarning);
				}
			} else if (param.getName().matches("SDClockPeriod2")){
				ip.setParameterDisplayValue("SDClockPeriod1",currentValue);
				// If both SDRAM banks are used, set the changed value and display a warning message
				// (the second call will not add the same warning))
				if (twoSDRAMsUsed()) {
					getParameter("SDClockPeriod1").setChanged(true);
					addWarning(clockPeriodWarning);
				}
			} else if (param.getName().matches("ReadBurst1")) {
				// First time we set the second one with the same value
				ip.setParameterDisplayValue("ReadBurst2",currentValue);
				// If both SDRAM banks are used, set the changed value and display a warning message
				// (the second call will not add the same warning))
				if (twoSDRAMsUsed()) {
					getParameter("ReadBurst2").setChanged(true);
					addWarning(burstReadWarning);
				}
			} else if (param.getName().matches("ReadBurst2")) {
				ip.setParameterDisplayValue("ReadBurst1",currentValue);
				// If both SDRAM banks are used, set the changed value and display a warning message
				// (the second call will not add the same warning))
				if (twoSDRAMsUsed()) {
					getParameter("ReadBurst1").setChanged(true);
					addWarning(burstReadWarning);
				}
			} else if (param.getName().matches("ReadPipeDelay1")) {
				ip.setParameterDisplayValue("ReadPipeDelay2",currentValue);
				// If both SDRAM banks are used, set the changed value and display a warning message
				// (the second call will not add the same warning))
				if (twoSDRAMsUsed()) {
					getParameter("ReadPipeDelay2").setChanged(true);
					addWarning(readPipeDelayWarning);
				}
			} else if (param.getName().matches("ReadPipeDelay2")) {
				ip.setParameterDisplayValue("ReadPipeDelay1",currentValue);
				// If both SDRAM banks are used, set the changed value and display a warning message
				// (the second call will not add the same warning))
				if (twoSDRAMsUsed()) {
					getParameter("ReadPipeDelay1").setChanged(true);
					addWarning(readPipeDelayWarning);
				}
			} else if (param.getName().matches("ExitSelfRefreshDelay.")) {
				forceSameValueInTwoBanksIfUserOk(param, "ExitSelfRefreshDelay1", "ExitSelfRefreshDelay2", "Exit Self-refresh Delay");
			} else if (param.getName().matches("RPDelay1")) {
				boolean twoSDRAMs = twoSDRAMsUsed();
				// If both SDRAM banks are used, and if the parameter does not match, warn the user of the correct choice
				if (twoSDRAMs) {
					// The values are compared before the copy below. The warning therefore reports
					// a mismatch that existed before this edit. The same applies to the RPDelay2
					// and RowCycleDelay branches.
					if (!ip.getParameterCalculatedValue("RPDelay2",null).equals(ip.getParameterCalculatedValue("RPDelay1",null)))
						addWarning(rowPrechargeDelayWarning);
				}
				// Copy value to the second bank, and set the changed flag if it has been used 
				ip.setParameterDisplayValue("RPDelay2",param.getCurrentValueString());
				if (twoSDRAMs) {
					getParameter("RPDelay2").setChanged(true);
				}
			} else if (param.getName().matches("RPDelay2")) {
				boolean twoSDRAMs = twoSDRAMsUsed();
				// If both SDRAM banks are used, and if the parameter does not match, warn the user of the correct choice
				if (twoSDRAMs) {
					if (!ip.getParameterCalculatedValue("RPDelay1",null).equals(ip.getParameterCalculatedValue("RPDelay2",null)))
						addWarning(rowPrechargeDelayWarning);
				}
				// Copy value to the second bank, and set the changed flag if it has been used 
				ip.setParameterDisplayValue("RPDelay1",param.getCurrentValueString());
				if (twoSDRAMs) {
					getParameter("RPDelay1").setChanged(true);
				}
			} else if (param.getName().matches("RowCycleDelay1")) {
				boolean twoSDRAMs = twoSDRAMsUsed();
				// If both SDRAM banks are used, and if the parameter does not match, warn the user of the correct choice
				if (twoSDRAMs) {
					if (!ip.getParameterCalculatedValue("RowCycleDelay2",null).equals(ip.getParameterCalculatedValue("RowCycleDelay1",null)))
						addWarning(rowCycleDelayWarning);
				}
				// Copy value to the second bank, and set the changed flag if it has been used 
				ip.setParameterDisplayValue("RowCycleDelay2",param.getCurrentValueString());
				if (twoSDRAMs) {
					getParameter("RowCycleDelay2").setChanged(true);
				}
			} else if (param.getName().matches("RowCycleDelay2")) {
				boolean twoSDRAMs = twoSDRAMsUsed();
				// If both SDRAM banks are used, and if the parameter does not match, warn the user of the correct choice
				if (twoSDRAMs) {
					if (!ip.getParameterCalculatedValue("RowCycleDelay1",null).equals(ip.getParameterCalculatedValue("RowCycleDelay2",null)))
						addWarning(rowCycleDelayWarning);
				}
				// Copy value to the second bank, and set the changed flag if it has been used 
				ip.setParameterDisplayValue("RowCycleDelay1",param.getCurrentValueString());
				if (twoSDRAMs) {
					getParameter("RowCycleDelay1").setChanged(true);
				}
			} else if (param.getName().matches("WriteRecoveryTime.")) {
				String memoryNumber = param.getName().substring(param.getName().length()-1);
				// First the edited memory's own timings are checked. If they fail, the previous
				// value is restored, so the constraint violation never stays in place.
				if (!isSdramWriteRecoveryTimeOk(memoryNumber)) {
					ip.setParameterDisplayValue(param.getName(), previousValue);
					addWarning(wrtWarning);
				} else if (twoSDRAMsUsed()) {
					// The new value is also checked against the other SDRAM's timings, because the
					// confirmation below would copy it there.
					if (!isSdramWriteRecoveryTimeOk(currentValue, otherSdramMemoryNumber(memoryNumber))) {
						ip.setParameterDisplayValue(param.getName(), previousValue);
						addWarning(wrtOtherMemoryWarning);
					} else {
						forceSameValueInTwoBanksIfUserOk(param, "WriteRecoveryTime1", "WriteRecoveryTime2", "Recovery Delay");
					}
				}
			}
		}
	}


	/**
	 * Get the 'ClockDivider user' parameter value ('CLKDivision¤') of the NOR/PSRAM memory different 
	 * from 'memoryNumber' and for which ContinuousClock == ${ip.getName()}_CONTINUOUS_CLOCK_SYNC_ASYNC.
	 * 
	 * @param memoryNumber
	 * @return
	 */
	private String getClockDividerCommonValue(int memoryNumber) {

		for (int i = 1 ; i <= 4; i++) {
			if (i != memoryNumber) {
				if ((ip.getParameter("ContinuousClock"+i) != null) && (ip.getParameterValue("ContinuousClock"+i,null).matches("FS*MC_CONTINUOUS_CLOCK_SYNC_ASYNC"))) {
					return ip.getParameterValue("CLKDivision"+i,null);
				}
			}
		}
		// An empty string means no other memory is in continuous clock mode. The caller then
		// leaves CLKDivision unchanged.
		return "";
	}


	/**
	 * Check if 'modes' contains an interrupt-supported mode
	 * 
	 * @param modes
	 * @return
	 */
	private boolean interruptSupportNeeded(Collection<Mode> modes) {

		Iterator<Mode> it = modes.iterator();
		Mode mode,parentMode;
		String parentModeName;
		// check if a mode mapped on an interrupt-supporting signal is set
		while (it.hasNext()) {
			mode = it.next();
			parentMode = mode.getParentMode();
			if (parentMode == null)
				continue;
			parentModeName = parentMode.getInternalName();
			// "CfData" has no wildcard, so only that exact parent mode name matches.
			if ((parentModeName.matches("NandDataAddressMux.")) ||
					(parentModeName.matches("CfData")) ||
					(parentModeName.matches("SdData.")))
				return true;
		}
		return false;
	}

	/**
	 * Update the field which indicates whether at least one signal of
	 * interest is able to route an interrupted-supported mode
	 */
	public void updateInterruptSupported() {
		Collection<Mode> modes = ip.getModesSet();
		boolean interruptSupported = interruptSupportNeeded(modes);
		ip.setInterruptSupported(interruptSupported);
		// For each memory, indicate in a list if its data bus routes an interrupt-supported mode.
		List<String> memories = listOfMemoriesWithInterrupt(modes);
		ip.setListOfMemoriesWithInterrupt(memories);
	}

	/**
	 * For each NAND/PC CARD/SDRAM memory, determines those which support
	 * the interrupt.
	 * 
	 * @param modes
	 * @return
	 */
	private List<String> listOfMemoriesWithInterrupt(Collection<Mode> modes) {

		List<String> memories = new ArrayList<String>();

		Iterator<Mode> it = modes.iterator();
		Mode mode,parentMode;
		String parentModeName;
		// check if a mode mapped on an interrupt-supporting signal is set
		while (it.hasNext()) {
			mode = it.next();
			parentMode = mode.getParentMode();
			if (parentMode == null)
				continue;
			parentModeName = parentMode.getInternalName();
			if (parentModeName.matches("NandDataAddressMux.")) {
				// One entry is added per matching mode, so the same memory can appear more than
				// once in the list.
				String memoryNumber = parentModeName.substring(parentModeName.length()-1);
				memories.add("NAND"+memoryNumber);
			} else {
				if (parentModeName.matches("CfData"))
					memories.add("PCCARD");
				else if (parentModeName.matches("SdData."))  {
					String memoryNumber = parentModeName.substring(parentModeName.length()-1);
					memories.add("SDRAM"+memoryNumber);
				}
			}
		}
		return memories;
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object obj = evt.getNewValue();
		String periphName = "";
		// Events without a new value are ignored for every property name.
		if (obj != null) {
			switch(evt.getPropertyName()) {

			case "EventMxSystemChangeProject":
				updateInterruptSupported();
				break;
			case "EventMcuChangeMode":
				if (obj instanceof Mode) {
					Mode mode = ((Mode) obj);
					String modeName = mode.getInternalName();
					periphName = mode.getIPInstance();
					// Only events for this IP instance are handled, since the listener receives
					// changes for every peripheral of the system.
					if (ip.getInstanceName().compareTo(periphName) == 0) {
						// A NorPsramClock mode change aligns the clock settings and does not
						// refresh the interrupt support.
						if (modeName.matches("NorPsramClock.")) {
							// If continuous clock mode enabled, 
							// then set the common clock division and the continuous clock of this memory
							if ((mode.isSet()) && (continuousClockMode())) {
								int memoryNumber = Integer.parseInt(modeName.substring(modeName.length()-1));
								String clockDividerValue = getClockDividerCommonValue(memoryNumber);
								if (!clockDividerValue.isEmpty())
									ip.setParameterDisplayValue("CLKDivision"+memoryNumber, clockDividerValue);
								// The value is built from the IP name, in the same form the
								// continuous clock check accepts.
								ip.setParameterDisplayValue("ContinuousClock"+memoryNumber,ip.getName()+"_CONTINUOUS_CLOCK_SYNC_ASYNC");
							}
						} else 
							updateInterruptSupported();
					}
					break;
				} else {
					break;
				}
			case "EventMcuChangePin":
				if (obj instanceof SharedSignal) {
					SharedSignal sharedSignal = ((SharedSignal) obj);
					periphName = sharedSignal.getIpName();
				} else if (obj instanceof Signal) {
					Signal signal = ((Signal) obj);
					periphName = signal.getIpName();  
				}
				// If the object is neither a SharedSignal nor a Signal, periphName stays empty and
				// is compared as such.
				if (ip.getInstanceName().compareTo(periphName) == 0) {
					updateInterruptSupported();
				}
				break;
			default:
				break;
			}
		}
	}

}
