/*
 * Runs the Fmc plug-in's jobs headlessly: each test loads a fresh IP from the default data file,
 * opens the project through MicroXplorer.openProject, and drives the plug-in by setting modes,
 * writing parameter values directly or typing into its FmcParametersView. Results are checked
 * through the IP's values, the warning text held by the plug-in's private FmcParamManager, and a
 * count of the dialogs it raised. Mode changes reach the plug-in only as events of the MxSystem
 * singleton, so each test must run between open and close. JUnit 4 makes a new instance for each
 * test, so answer and questions start at YES and zero every time.
 */
package com.st.microxplorer.plugins.ip.fmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.Chapter;
import com.lowagie.text.Chunk;
import com.lowagie.text.Paragraph;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.fmc.gui.FmcParametersView;
import com.st.microxplorer.plugins.ip.fmc.model.FmcParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of the plug-in, run as the MicroXplorer stand-in runs them on stubs/FMC.ip. */
public class FmcTest {

	/**
	 * The common tail of the write-recovery warnings; the tests put "WriteRecoveryTime", "SDRAM2
	 * WriteRecoveryTime" or the other-SDRAM sentence in front of it.
	 */
	private static final String CONSTRAINTS = " must satisfy the following constraints:\n"
			+ "WriteRecoveryTime >= SelfRefreshTime - RowToColumnDelay,\n"
			+ "WriteRecoveryTime >= RowCycleDelay - RowToColumnDelay - RowPrechargeDelay.";

	private IP ip;
	private Fmc fmc;
	private FmcParamManager manager;
	/**
	 * The answer the replaced output gives to every question; set it to NO_OPTION before an edit
	 * to decline a copy.
	 */
	private int answer = JOptionPane.YES_OPTION;
	/**
	 * Counts every dialog the plug-in raised, whatever its answer.
	 */
	private int questions = 0;

	@BeforeClass
	public static void register() {
		// Runs once before any test, because openProject creates the plug-in registered under the
		// IP's name.
		Fmc.main(new String[] {"no data file"}); // registers Fmc for FS*MC; no window when headless
	}

	@Before
	public void open() throws Exception {
		// The data file is read anew for each test, so no value set by an earlier test carries
		// over.
		ip = new IP(MicroXplorer.DEFAULT_DATA_FILE);
		// openProject sets the IP on the plug-in, enables it and fires the project-change event
		// before returning.
		fmc = (Fmc) MicroXplorer.openProject(ip);
		// Reflection reads the private fmcParamManager so that the tests can read and clear its
		// warning; renaming that field breaks every test here.
		Field field = Fmc.class.getDeclaredField("fmcParamManager");
		field.setAccessible(true);
		manager = (FmcParamManager) field.get(fmc);
		// The output is static, so this replacement outlives the test; the next open replaces it
		// again.
		MxSystem.setOutput(new MxSystem.Output() {
			@Override
			public int showDialog(String message, String title, int optionType, int messageType) {
				questions++;
				return answer;
			}
		});
	}

	@After
	public void close() {
		// Without this, plug-ins from earlier tests would go on reacting to events of the shared
		// MxSystem, as disabledPluginNoLongerListens shows.
		fmc.onDisable();
	}

	/**
	 * A name that matches no leaf mode is silently skipped, so a misspelt mode makes a later
	 * assertion fail rather than this call.
	 */
	private void set(String... modeNames) {
		for (String modeName : modeNames) {
			for (Mode mode : ip.getLeafModes()) {
				if (mode.getInternalName().equals(modeName))
					mode.setMode();
			}
		}
	}

	private String value(String paramName) {
		return ip.getParameterValue(paramName, null);
	}

	/**
	 * Searches depth first in component order and returns the first match; null when none of the
	 * descendants has that type.
	 */
	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component))
				return type.cast(component);
			T found = component instanceof Container ? find((Container) component, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** The view of a new MainPanel, as getUI builds it. */
	private FmcParametersView openView() {
		// getUI builds a new panel on each call and gives a MainPanel only while every memory is
		// configured, so this cast fails when a KO pinout is set.
		return find((MainPanel) fmc.getUI(), FmcParametersView.class);
	}

	/** Types or picks the value in the field of the parameter, as a user does. */
	private static void edit(FmcParametersView view, String paramName, String value) {
		// Relies on the view adding each parameter as a JLabel with its name followed by its
		// field.
		List<Component> components = Arrays.asList(view.getComponents());
		for (int i = 0; i < components.size(); i++) {
			if (components.get(i) instanceof JLabel && ((JLabel) components.get(i)).getText().equals(paramName)) {
				Component field = components.get(i + 1);
				if (field instanceof JComboBox) {
					((JComboBox<?>) field).setSelectedItem(value);
				} else {
					((JTextField) field).setText(value);
					((JTextField) field).postActionEvent();
				}
				return;
			}
		}
		// Fails the test when the parameter has no label in the view.
		throw new AssertionError(paramName + " not in the view");
	}

	/**
	 * Clears the warning after reading it, so the next check sees only what later steps produced
	 * and starts from "".
	 */
	private String takeWarning() {
		String warning = manager.getWarning();
		manager.setWarning("");
		return warning;
	}

	private static String paneText(JTextPane pane) throws Exception {
		// Collapses runs of whitespace and non-breaking spaces into one space and trims, so the
		// pane's text compares as a single line.
		return pane.getDocument().getText(0, pane.getDocument().getLength()).replaceAll("[\\s\\u00a0]+", " ").trim();
	}

	// Job 1: start

	@Test
	public void startCreatesEnabledPluginListeningToMxSystem() {
		// The list is empty before any mode is set; setting a mode changes it only through the
		// events the plug-in listens to.
		assertEquals(Arrays.asList(), ip.getListOfMemoriesWithInterrupt());
		set("SdData1_16b");
		assertEquals(Arrays.asList("SDRAM1"), ip.getListOfMemoriesWithInterrupt());
	}

	// Job 2: open the configuration

	@Test
	public void getUIGivesParameterPanelOrNotConfiguredPane() throws Exception {
		assertTrue(fmc.getUI() instanceof MainPanel);
		// A KO pinout makes getUI return a message pane instead of the parameter panel.
		ip.setParameterValue("CoherentPinout1", "MEMORY_PINOUT_KO");
		JTextPane pane = (JTextPane) fmc.getUI();
		assertEquals("NOR Flash/PSRAM/SRAM/ROM/LCD 1 is not fully configured. Please enable addresses and data in the Mode section.",
				paneText(pane));
		assertTrue(pane.getText().contains("PeriphWarning20.png"));
		// The plug-in must be registered as a listener of that pane.
		assertTrue(Arrays.asList(pane.getPropertyChangeListeners()).contains(fmc));
	}

	@Test
	public void notConfiguredMessagesForAddressValidAndWait() throws Exception {
		// Two KO parameters give two messages in one pane, the NOR one before the NAND one.
		ip.setParameterValue("CoherentPinout1", "MEMORY_NADV_KO");
		set("NandDataAddressMux1_8b");
		ip.setParameterValue("NandCoherentPinout1", "MEMORY_WAIT_KO");
		assertEquals("NOR Flash/PSRAM/SRAM/ROM/LCD 1 is not fully configured. Please enable address valid in the Mode section. "
				+ "NAND Flash 1 is not fully configured. Please enable ready or busy in the Mode section.",
				paneText((JTextPane) fmc.getUI()));
	}

	// Job 3: edit a parameter

	@Test
	public void continuousClockCopiedWithBurstReadAndClockDivision() {
		set("NorPsramClock1", "Psram1");
		// Edits go through the view's fields, so the plug-in's own edit handling runs, not just a
		// value write.
		FmcParametersView view = openView();
		edit(view, "CLKDivision1", "4");
		edit(view, "ContinuousClock1", "FMC_CONTINUOUS_CLOCK_SYNC_ASYNC");
		for (int n = 2; n <= 4; n++) {
			assertEquals("FMC_CONTINUOUS_CLOCK_SYNC_ASYNC", value("ContinuousClock" + n));
			assertEquals("4", value("CLKDivision" + n));
		}
		// Burst read is switched on only in bank 1, not in the other banks that got the continuous
		// clock.
		assertEquals("FMC_BURST_ACCESS_MODE_ENABLE", value("BurstAccessMode1"));
		assertEquals("FMC_BURST_ACCESS_MODE_DISABLE", value("BurstAccessMode2"));
		assertEquals("The NOR/PSRAM bank 1 is configured in burst read mode because continuous clock mode has been selected.\n"
				+ "The clock divide ratio is the same in all NOR/PSRAM banks because continuous clock mode has been selected.",
				takeWarning());
	}

	@Test
	public void burstReadGoesToTheBankMappedOnNSBank1() {
		// Bank 3 is now the one mapped on FMC_NORSRAM_BANK1, so it is the one that gets burst
		// read.
		ip.setParameterValue("NSBank1", "FMC_NORSRAM_BANK2");
		ip.setParameterValue("NSBank3", "FMC_NORSRAM_BANK1");
		edit(openView(), "ContinuousClock2", "FMC_CONTINUOUS_CLOCK_SYNC_ASYNC");
		assertEquals("FMC_BURST_ACCESS_MODE_DISABLE", value("BurstAccessMode1"));
		assertEquals("FMC_BURST_ACCESS_MODE_ENABLE", value("BurstAccessMode3"));
	}

	@Test
	public void clockDivisionSharedOnlyInContinuousClockMode() {
		FmcParametersView view = openView();
		edit(view, "CLKDivision2", "3");
		// With no bank in continuous clock mode, bank 1 keeps its default of 16.
		assertEquals("16", value("CLKDivision1"));
		// Written directly, so no edit event runs; only the next edit in the view shares the
		// division.
		ip.setParameterValue("ContinuousClock4", "FMC_CONTINUOUS_CLOCK_SYNC_ASYNC");
		edit(view, "CLKDivision2", "5");
		assertEquals("5", value("CLKDivision1"));
		assertEquals("5", value("CLKDivision4"));
		assertEquals("The clock divide ratio is the same in all NOR/PSRAM banks because continuous clock mode has been selected.",
				takeWarning());
	}

	@Test
	public void writeFifoSharedByAllBanks() {
		edit(openView(), "WriteFifo3", "FMC_WRITE_FIFO_DISABLE");
		for (int n = 1; n <= 4; n++)
			assertEquals("FMC_WRITE_FIFO_DISABLE", value("WriteFifo" + n));
		assertEquals("The write FIFO enable/disable feature applies to all NOR/PSRAM banks.", takeWarning());
	}

	@Test
	public void sdramPairsCopiedAndWarnedWhenBothSdramsAreUsed() {
		set("SdramChipSelect1_1");
		FmcParametersView view = openView();
		edit(view, "SDClockPeriod1", "FMC_SDRAM_CLOCK_PERIOD_3");
		edit(view, "ReadPipeDelay2", "FMC_SDRAM_RPIPE_DELAY_2");
		assertEquals("FMC_SDRAM_CLOCK_PERIOD_3", value("SDClockPeriod2"));
		assertEquals("FMC_SDRAM_RPIPE_DELAY_2", value("ReadPipeDelay1"));
		assertEquals("", takeWarning());
		set("SdramChipSelect2_2");
		edit(view, "ReadBurst2", "FMC_SDRAM_RBURST_ENABLE");
		edit(view, "RowCycleDelay2", "9");
		edit(view, "RPDelay1", "7");
		assertEquals("FMC_SDRAM_RBURST_ENABLE", value("ReadBurst1"));
		assertEquals("9", value("RowCycleDelay1"));
		assertEquals("7", value("RPDelay2"));
		assertEquals("The burst read mode is the same for both SDRAM banks.\n"
				+ "The row cycle delay of the slowest SDRAM must be used.\n"
				+ "The row precharge delay of the slowest SDRAM must be used.", takeWarning());
	}

	@Test
	public void writeRecoveryTimeRestoredWhenItBreaksEitherConstraint() {
		set("SdramChipSelect1_1");
		// Worked bound for SDRAM1: SelfRefreshTime 10 minus RCDDelay 2 gives 8, so 7 is rejected
		// and the value goes back to 16.
		ip.setParameterValue("SelfRefreshTime1", "10");
		ip.setParameterValue("RCDDelay1", "2");
		FmcParametersView view = openView();
		edit(view, "WriteRecoveryTime1", "7"); // 7 < SelfRefreshTime - RCDDelay
		assertEquals("16", value("WriteRecoveryTime1"));
		assertEquals("WriteRecoveryTime" + CONSTRAINTS, takeWarning());
		// Second bound: RowCycleDelay 12 minus RCDDelay 2 minus RPDelay 2 also gives 8, so 7 is
		// rejected again.
		ip.setParameterValue("RowCycleDelay1", "12");
		ip.setParameterValue("RPDelay1", "2");
		edit(view, "WriteRecoveryTime1", "7"); // 7 < RowCycleDelay - RCDDelay - RPDelay
		assertEquals("16", value("WriteRecoveryTime1"));
		set("SdramChipSelect2_2");
		ip.setParameterValue("SelfRefreshTime2", "30");
		// 8 meets both SDRAM1 bounds but is still rejected once SDRAM2 has a SelfRefreshTime of
		// 30.
		edit(view, "WriteRecoveryTime1", "8"); // fits SDRAM1, not SDRAM2
		assertEquals("16", value("WriteRecoveryTime1"));
		assertTrue(takeWarning().endsWith("The Write Recovery Time must be the same in the other SDRAM memory where it" + CONSTRAINTS));
		// Rejections only warn; none of them asks a question.
		assertEquals(0, questions);
	}

	@Test
	public void bothSdramsAskBeforeCopyingExitSelfRefreshAndWriteRecovery() {
		set("SdramChipSelect1_1", "SdramChipSelect2_2");
		FmcParametersView view = openView();
		// With both SDRAMs in use, the edit asks first; the YES answer copies 20 into SDRAM1.
		edit(view, "WriteRecoveryTime2", "20");
		assertEquals("20", value("WriteRecoveryTime1"));
		// The NO answer undoes the edit itself, so both banks keep 16.
		answer = JOptionPane.NO_OPTION;
		edit(view, "ExitSelfRefreshDelay1", "9");
		assertEquals("16", value("ExitSelfRefreshDelay1"));
		assertEquals("16", value("ExitSelfRefreshDelay2"));
		assertEquals(2, questions);
	}

	// Job 4: apply and OK

	@Test
	public void applyWarnsOfPsramClockWaitSignalAndWriteRecoveryTime() {
		set("Psram1", "NorPsramClock1", "NorPsramWait2", "SdramChipSelect2_2");
		ip.setParameterValue("BurstAccessMode2", "FMC_BURST_ACCESS_MODE_ENABLE");
		ip.setParameterValue("SelfRefreshTime2", "40");
		FmcParametersView view = openView();
		// apply collects every check's warning into one text, separated by blank lines.
		view.apply();
		assertEquals("The PSRAM 1 clock is selected but no burst mode is enabled.\n\n"
				+ "The NOR/PSRAM 2 wait signal is selected but neither asynchronous wait nor wait state insertion is enabled.\n\n"
				+ "SDRAM2 WriteRecoveryTime" + CONSTRAINTS, takeWarning());
		// Fixes each of the three warned conditions, so save succeeds and leaves no warning.
		ip.setParameterValue("WriteBurst1", "FMC_WRITE_BURST_ENABLE");
		ip.setParameterValue("AsynchronousWait2", "FMC_ASYNCHRONOUS_WAIT_ENABLE");
		ip.setParameterValue("SelfRefreshTime2", "16");
		assertTrue(view.save());
		assertEquals("", takeWarning());
	}

	// Job 5: open the configuration again

	@Test
	public void reopeningForcesSdramTimingsOfBothBanksAndCancelRestores() {
		set("SdramChipSelect1_1", "SdramChipSelect2_2");
		// The first open of the view comes before the direct writes, so the getUI call below is a
		// reopening.
		openView();
		ip.setParameterValue("WriteRecoveryTime2", "20");
		ip.setParameterValue("ExitSelfRefreshDelay1", "9");
		// Reopening with both SDRAMs forces the two timings to match, copying 20 and 9 across and
		// warning for each.
		MainPanel panel = (MainPanel) fmc.getUI();
		assertEquals("20", value("WriteRecoveryTime1"));
		assertEquals("9", value("ExitSelfRefreshDelay2"));
		assertEquals("The recovery delay (TWR) of SDRAM1 is set to the same value as for SDRAM2.\n"
				+ "Please check that this value corresponds to the slowest SDRAM device.\n"
				+ "The exit self-refresh delay (TXSR) of SDRAM2 is set to the same value as for SDRAM1.\n"
				+ "Please check that this value corresponds to the slowest SDRAM device.", takeWarning());
		// Panel child 1 holds the buttons; every child there is cast to AbstractButton, and each
		// one labelled Cancel is clicked.
		for (Component button : ((Container) panel.getComponent(1)).getComponents()) {
			if (((AbstractButton) button).getText().equals("Cancel"))
				((AbstractButton) button).doClick();
		}
		// Cancel brings back the values from before the reopening forced them.
		assertEquals("16", value("WriteRecoveryTime1"));
		assertEquals("16", value("ExitSelfRefreshDelay2"));
	}

	@Test
	public void reopeningWithOneSdramForcesNothing() {
		set("SdramChipSelect1_1");
		openView();
		ip.setParameterValue("WriteRecoveryTime2", "20");
		openView();
		// With one SDRAM, reopening leaves the differing WriteRecoveryTime of bank 2 alone.
		assertEquals("16", value("WriteRecoveryTime1"));
		assertEquals("", takeWarning());
	}

	// Job 6: mode and pin changes

	@Test
	public void memoriesWithInterruptFollowTheModes() {
		set("NandDataAddressMux1_8b", "CfData_16b", "SdData2_16b");
		// The list is compared in order: NAND1, PCCARD, then SDRAM2.
		assertEquals(Arrays.asList("NAND1", "PCCARD", "SDRAM2"), ip.getListOfMemoriesWithInterrupt());
		assertTrue(ip.isInterruptSupported());
	}

	@Test
	public void norPsramClockInContinuousClockModeTakesCommonClockDivision() throws Exception {
		// Bank 1 is put in continuous clock mode directly, so setting the bank 3 clock mode makes
		// bank 3 take its division of 6.
		ip.setParameterValue("ContinuousClock1", "FMC_CONTINUOUS_CLOCK_SYNC_ASYNC");
		ip.setParameterValue("CLKDivision1", "6");
		set("NorPsramClock3");
		assertEquals("6", value("CLKDivision3"));
		assertEquals("FMC_CONTINUOUS_CLOCK_SYNC_ASYNC", value("ContinuousClock3"));

		// a device whose banks 2 to 4 have no ContinuousClock parameter
		fmc.onDisable();
		Path dataFile = Files.createTempFile("FMC", ".ip");
		// Drops the "param ContinuousClock2", 3 and 4 lines, so the new IP has these parameters
		// only for bank 1.
		Files.write(dataFile, Files.readAllLines(Paths.get(MicroXplorer.DEFAULT_DATA_FILE)).stream()
				.filter(line -> !line.matches("param ContinuousClock[234] .*")).collect(Collectors.toList()));
		ip = new IP(dataFile.toString());
		fmc = (Fmc) MicroXplorer.openProject(ip);
		ip.setParameterValue("ContinuousClock1", "FMC_CONTINUOUS_CLOCK_SYNC_ASYNC");
		set("NorPsramClock1");
		// With no ContinuousClock parameter in the other banks, bank 1 keeps its default division
		// of 16.
		assertEquals("16", value("CLKDivision1"));
		Files.delete(dataFile);
	}

	// Job 7: configuration state

	@Test
	public void configurationStateIsErrorWhileAMemoryIsNotFullyConfigured() {
		// setConfigurationState writes the plug-in's mState, which the test reads afterwards.
		fmc.setConfigurationState();
		assertEquals("Ok", fmc.mState);
		// One KO pinout is enough to turn the state into Error.
		ip.setParameterValue("CoherentPinout1", "MEMORY_WAIT_KO");
		fmc.setConfigurationState();
		assertEquals("Error", fmc.mState);
	}

	// Job 8: dependency list

	@Test
	public void dependencyListHoldsTheSharedComponentsOfTheModesSet() {
		set("NorPsramChipSelect2_1", "SdramChipSelect1_1");
		// The components come from the data file's shared lines for the modes set, in the order
		// shown.
		assertEquals(Arrays.asList("HAL_SRAM", "HAL_SDRAM"), fmc.getDependencyList());
	}

	// Job 9: report

	@Test
	public void reportHoldsModesAndParameters() throws Exception {
		set("Psram1");
		ip.setParameterValue("CLKDivision2", "5");
		Chapter chapter = new Chapter(new Paragraph("FMC"), 1);
		fmc.getReport(chapter);
		StringBuilder text = new StringBuilder();
		// The chapter's chunks are joined one per line, and the joined text is passed as the
		// assertion message so that a failure prints the whole report.
		for (Object chunk : chapter.getChunks())
			text.append(((Chunk) chunk).getContent()).append('\n');
		assertTrue(text.toString(), text.toString().contains("Chip Select: NE1\nMemory type: PSRAM\n"));
		assertTrue(text.toString(), text.toString().contains("CLKDivision2: 5\n"));
	}

	// Job 10: disable

	@Test
	public void disabledPluginNoLongerListens() {
		// Disables the plug-in in the middle of the test, so the mode set next reaches no listener
		// and SDRAM1 never appears in the list.
		fmc.onDisable();
		set("SdData1_16b");
		assertFalse(ip.getListOfMemoriesWithInterrupt().contains("SDRAM1"));
	}
}
