/*
 * Defines the session calls for a spectrum source: newSession registers chemistry per id,
 * getSVData reads scans for it, and endSession drops it.
 */
package com.zendatix.proteomics.spectrumViewer;

/**
 * Interface to the ViewMaster server
 */
public interface ViewMasterService {

	public int newSession(String sessionId, int nProgs,
						   String aminoAcidList, String cysMod,
						   String nTerm, String cTerm, String massType);

	public void endSession(String sessionId);

	public SVData getSVData(String sessionId, String scannum, String[][] progMatches);

}
