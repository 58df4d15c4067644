/*
 * Holds String constants naming parameters and modes, plus regular-expression patterns. Every
 * field in an interface is implicitly public static final, so implementers and importers share one
 * set of values. Indexed names are built by appending a digit to a base name, and the FS*MC
 * patterns reuse the same suffix strings as their matching define endings.
 */
package com.st.microxplorer.plugins.ip.fmc;

public interface FmcConstants 
{
	// Parameter name
	String NSBankParam = "NSBank";	
	/**
	 * The indexed name is the base name plus a digit, so NSBankParam + "1" yields "NSBank1". Since
	 * both parts are constants, the result is a compile-time constant and can be used in switch
	 * labels.
	 */
	String NSBank1Param = NSBankParam + "1";
	String NSBank2Param = NSBankParam + "2";	
	String NSBank3Param = NSBankParam + "3";	
	String NSBank4Param = NSBankParam + "4";
	/**
	 * As a regular expression, "S*" matches zero or more S, so this matches both
	 * "FMC_NORSRAM_BANK1" and "FSMC_NORSRAM_BANK1".
	 */
	String NSBank1RegExpr = "FS*MC_NORSRAM_BANK1";
	
	String NorPsramClockMode = "NorPsramClock";
	String PsramMode = "Psram";
	String MuxedPsramMode = "MuxedPsram";
	String NorPsramChipSelectMode = "NorPsramChipSelect";
	String MemoryTypeMode = "MemoryType";
		
	String ContinuousClockParam = "ContinuousClock"; 
	String ContinuousClock1Param = ContinuousClockParam + "1";
	String ContinuousClock2Param = ContinuousClockParam + "2";
	String ContinuousClock3Param = ContinuousClockParam + "3";
	String ContinuousClock4Param = ContinuousClockParam + "4";	
	/**
	 * This suffix is also used in the pattern below, so editing it changes both values.
	 */
	String ContinuousClockDefineEnd = "_CONTINUOUS_CLOCK_SYNC_ASYNC";
	/**
	 * Evaluates to "FS*MC_CONTINUOUS_CLOCK_SYNC_ASYNC".
	 */
	String ContinuousClockRegExpr = "FS*MC" + ContinuousClockDefineEnd;
	
	String WriteFifoParam = "WriteFifo";
	String WriteFifo1Param = WriteFifoParam + "1";
	String WriteFifo2Param = WriteFifoParam + "2";	
	String WriteFifo3Param = WriteFifoParam + "3";	
	String WriteFifo4Param = WriteFifoParam + "4";
	
	String CLKDivisionParam = "CLKDivision"; 	
	String CLKDivision1Param = CLKDivisionParam + "1";
	String CLKDivision2Param = CLKDivisionParam + "2";
	String CLKDivision3Param = CLKDivisionParam + "3";
	String CLKDivision4Param = CLKDivisionParam + "4";
	
	String NorPsramWaitMode = "NorPsramWait";
	String AsynchronousWaitParam = "AsynchronousWait";		
	String WaitStateInsertionParam = "WaitSignal";	
	String AsyncWaitEnableRegExpr = "FS*MC_ASYNCHRONOUS_WAIT_ENABLE";
	
	String WaitStateEnableRegExpr = "FS*MC_WAIT_SIGNAL_ENABLE";
	
	String BurstAccessModeParam = "BurstAccessMode";
	String BurstAccessMode1Param = BurstAccessModeParam + "1";
	String BurstAccessMode2Param = BurstAccessModeParam + "2";	
	String BurstAccessMode3Param = BurstAccessModeParam + "3";	
	String BurstAccessMode4Param = BurstAccessModeParam + "4";
	String BurstAccessModeEnableDefineEnd = "_BURST_ACCESS_MODE_ENABLE";
	String BurstAccessEnableRegExpr = "FS*MC" + BurstAccessModeEnableDefineEnd;
	
	String BurstWriteModeParam = "WriteBurst"; 
	String BurstWriteEnableRegExpr = "FS*MC_WRITE_BURST_ENABLE";
	
	String NandDataAddressMuxMode = "NandDataAddressMux";
	String CfDataMode = "CfData";
	/**
	 * Unlike the other mode names, this one contains the character class [1-2]. When used as a
	 * regular expression it matches only "SdramChipSelect1_" or "SdramChipSelect2_".
	 */
	String SdramChipSelectMode = "SdramChipSelect[1-2]_";
	String SdDataMode = "SdData";
	
	/**
	 * These names come in indices 1 and 2 only, whereas the bank names above use 1 to 4.
	 */
	String SDClockPeriod1Param = "SDClockPeriod1";
	String SDClockPeriod2Param = "SDClockPeriod2";
	String ReadBurst1Param = "ReadBurst1";
	String ReadBurst2Param = "ReadBurst2";
	String ReadPipeDelay1Param = "ReadPipeDelay1";
	String ReadPipeDelay2Param = "ReadPipeDelay2";	
	String RowPrechargeDelayParam = "RPDelay";
	String RowPrechargeDelay1Param = RowPrechargeDelayParam + "1";
	String RowPrechargeDelay2Param = RowPrechargeDelayParam + "2";
	String RowCycleDelayParam = "RowCycleDelay";
	String RowCycleDelay1Param = RowCycleDelayParam + "1";
	String RowCycleDelay2Param = RowCycleDelayParam + "2";	
	String WriteRecoveryTimeParam = "WriteRecoveryTime";
	String WriteRecoveryTime1Param = WriteRecoveryTimeParam + "1";
	String WriteRecoveryTime2Param = WriteRecoveryTimeParam + "2";	

	/**
	 * No indexed variants of these two names are defined here.
	 */
	String SelfRefreshTimeParam = "SelfRefreshTime";	
	String RowColumnDelayParam = "RCDDelay";
	String ExitSelfRefreshDelayParam = "ExitSelfRefreshDelay";
	String ExitSelfRefreshDelay1Param = ExitSelfRefreshDelayParam+"1";
	String ExitSelfRefreshDelay2Param = ExitSelfRefreshDelayParam+"2";
	String Sdram1Mode = "Sdram1";
	String Sdram2Mode = "Sdram2";
}
