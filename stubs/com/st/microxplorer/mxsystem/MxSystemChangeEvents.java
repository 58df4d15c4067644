/* Stand-in for the MicroXplorer host: the names of the events that MxSystem fires. */
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
	String EventMxSystemChangeProject = "EventMxSystemChangeProject";
	String EventMcuChangeMode = "EventMcuChangeMode";
	String EventMcuChangePin = "EventMcuChangePin";
}
