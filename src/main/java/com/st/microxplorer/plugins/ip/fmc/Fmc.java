/*
 * Configures an FMC peripheral and decides whether its parameter screen or a warning is shown.
 * Each call to getUI first runs checkModes, which groups the selected modes by their grandparent
 * mode and looks for incoherent-pinout values. If any group is incomplete, an HTML warning pane is
 * returned instead of the parameter view, and the same check forces setConfigurationState to
 * "Error". onEnable must run first, because getUI, setConfigurationState and getDependencyList use
 * the manager it creates.
 */
package com.st.microxplorer.plugins.ip.fmc;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chapter;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.RefParameter;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.ip.fmc.gui.FmcParametersView;
import com.st.microxplorer.plugins.ip.fmc.model.FmcParamManager;
import com.st.microxplorer.plugins.ipmanager.generictreatment.gui.MainPanel;
import com.st.microxplorer.plugins.ipmanager.generictreatment.model.ParamManager;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.ButtonStateConstants;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IPUIPlugin;
import com.st.microxplorer.plugins.ipmanager.pluginmanagement.IpPluginManagement;
import com.st.microxplorer.plugins.ipmanager.util.IPReport;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public class Fmc extends IPUIPlugin  implements ButtonStateConstants, FmcConstants, PropertyChangeListener{

	/** Logger */
	static final Logger log = Logger.getLogger(Fmc.class.getName());
	
	private MainPanel mainPanel = null;
	private FmcParamManager fmcParamManager = null;
 	private FmcParametersView fmcParametersView = null;
	
	private JTextPane pane;
    private String warningIcon;

	public Component getUI() {
	    // An empty string means every grandparent mode passed the pinout check, so the normal
	    // parameter panel is built.
	    String errorMessage = checkModes(ip.getModesSet());
	    if ( !errorMessage.isEmpty() ) {
	        //add message (Icon + text, if any) if colored) in a pane and return pane			
	        pane = new JTextPane();
	        //Set Icon URL
	        warningIcon = IconsList.PeriphWarning20.getUrl().toString();
	        // Each newline in the message becomes an HTML line break, so each failing mode gets
	        // its own line in the pane.
	        String HTMLTEXT = "<html><img src='" + warningIcon + "' <font color="+STGraphicChart.Black.getHexaColor()+"> &nbsp "+errorMessage.replace("\n", "<br />")+"</font></html>";
	        pane.setContentType("text/html");
	        pane.setText(HTMLTEXT);
	        
	        // The pane reports its own property changes to propertyChange, which closes the parent
	        // window on a "value" change.
	        pane.addPropertyChangeListener(this);

	        return pane;
	    }

		// The view is built once; later calls store the current parameters for restoring and
		// rebuild the existing view instead of replacing it.
		if (fmcParametersView == null)
		{
			fmcParametersView = new FmcParametersView(fmcParamManager);
		}
		else
		{
			fmcParamManager.saveParameterToBeThenRestored();
			fmcParametersView.rebuild();
		}
		
		// Resetting the shared static tab name lets the next apply or save record whichever tab it
		// runs on as the first tab.
		FmcParametersView.firstTabName = "";
		mainPanel = new MainPanel(this, fmcParamManager, fmcParametersView);	

		return mainPanel;
	}

    @Override
    public void getReport(Chapter mainChapter) throws BadElementException {
    	
    	// The report uses a fresh ParamManager on the same ip rather than the manager shared with
    	// the UI.
    	ParamManager paramManager = new ParamManager(ip);
    	paramManager.updateIpParameters();
    	
        IPReport ip_report = new IPReport(mainChapter,ip,paramManager);
        ip_report.setWrite2LModes(true);
        ip_report.getIPReport();
    }
    
    private String checkModes(Collection<Mode> modeList){

    	String message = "";

        List <Mode> listLvl3Modes = new ArrayList<Mode>();

        // Only modes with both a parent and a grandparent count; their grandparents are collected
        // once each, in order of first appearance.
        for(Mode mode: modeList) {
            Mode lvl2Mode = mode.getParentMode();

            if(lvl2Mode == null)continue;

            Mode lvl3Mode = lvl2Mode.getParentMode();

            if(lvl3Mode == null)continue;

            if(!listLvl3Modes.contains(lvl3Mode)) {
                listLvl3Modes.add(lvl3Mode);
            }
        }

        for(Mode oneLvl3Mode : listLvl3Modes) {
        	boolean addressDataKo = false;
        	boolean addressValidKo = false;
        	boolean waitKo = false;

        	for(Mode mode : modeList) {
                Mode lvl2Mode = mode.getParentMode();
                if(lvl2Mode == null)continue;

                Mode lvl3Mode = lvl2Mode.getParentMode();
                if(lvl3Mode == null)continue;
                if(!lvl3Mode.equals(oneLvl3Mode))continue;	  // at this point, we have a mode at the same level 3 as the one under test conditions

	    		// Only the first parameter whose name contains "CoherentPinout" is examined for
	    		// each mode, whether or not its value is one of the three failures.
	    		for(RefParameter refParam : ip.getRefParameters(mode.getInternalName())) {
					if(refParam.getName().contains("CoherentPinout")) {
						String paramValue = ip.getParameterDisplayValue(refParam);						
						if (paramValue.equals("MEMORY_PINOUT_KO")) {
							addressDataKo = true;
							break;
						} else if (paramValue.equals("MEMORY_NADV_KO")) {
							addressValidKo = true;
							break;
						} else if (paramValue.equals("MEMORY_WAIT_KO")) {
							waitKo = true;
							break;
						}
						break;
					}	    			
	    		}
	    		// The first failure found in a group stops the scan of the remaining modes in that
	    		// group.
	    		if (addressDataKo || addressValidKo || waitKo ) break;
        	}

        	if (addressDataKo || addressValidKo || waitKo ) {
	        	message += oneLvl3Mode.getName() + " is not fully configured. ";
	        	
				// One hint is added per failing group, chosen in this order. For example, a group
				// whose first pinout value is MEMORY_NADV_KO gets "… is not fully configured.
				// Please enable address valid in the Mode section."
				if (addressDataKo) {
					message += "Please enable addresses and data in the Mode section.\n";
				} else if (addressValidKo) {
					message += "Please enable address valid in the Mode section.\n";
				} else if (waitKo) {
					message += "Please enable ready or busy in the Mode section.\n";
				}
        	}
        }	    	

    	return message;
    }
	
	@Override
	public void onDisable() {
		MxSystem.getMxSystem().removePropertyChangeListener(fmcParamManager);
	}

	@Override
	public void onEnable() {
		// The manager is created only once, so repeated enables keep the same instance and its
		// state.
		if (fmcParamManager == null)
		{
			fmcParamManager = new FmcParamManager(ip);
			fmcParamManager.updateInterruptSupported();
		}	
	}

	/**
	 * <p><b>NOTE: </b>FOR DEBUG ONLY. The main entry point for the application. Run this main routine if
	 * you want to make a standalone application with this IP.
	 * @param args Array of parameters passed to the application via the command line, not used here.
	 */
	public static void main(String[] args) {
		// automatically add the view for the class set here
		// search an ip that match the pattern set as last parameters
		Class<?> clazz = Fmc.class;

		// Pattern handed to registerViewForDebug to choose which peripheral this view is attached
		// to in the standalone debug run.
		String ipMatch = "FS*MC";

		IpPluginManagement.registerViewForDebug(clazz,ipMatch);
		MicroXplorer.main(args);


	}	

	public void setConfigurationState(){

		// if mode are not ok 
		if(!checkModes(ip.getModesSet()).isEmpty()){
			// An incomplete mode setup overrides whatever state the manager would compute itself.
			fmcParamManager.setConfigurationState("Error");
		}
		else{
			fmcParamManager.setConfigurationState();
		}
		mState = fmcParamManager.getConfigurationState();	
	}
	
	@Override
	public List<String> getDependencyList() 		
	{
		// Parameters are refreshed first, so the dependency list reflects current values.
		fmcParamManager.updateIpParameters();
		List<String> dependencyList = fmcParamManager.fetchSharedComponentsDependency();

		log.info("dependency for "+ip.getInstanceName() +" : "+dependencyList);
		return dependencyList;		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    	// Only changes to the "value" property of the warning pane close the parent window; other
    	// sources or properties are ignored.
    	if(propertyChangeEvent.getSource().equals(pane)  && propertyChangeEvent.getPropertyName().equals("value")) {
    		getParent().dispose();
    	}
	}
}
