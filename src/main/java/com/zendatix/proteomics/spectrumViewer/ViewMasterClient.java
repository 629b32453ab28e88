/*
 * Passes spectrum-viewer requests to a ViewMasterServer built in-process from the server name.
 * start must come before getSpectrum, because start registers the session's chemistry under
 * sessionId and the server's getSVData looks that session up. A fetched SVData goes to the control
 * panel, and a null result opens an error dialog.
 */
package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Chem;

public class ViewMasterClient {

	private SVControlPanel controlPanel;
	private String server;
	private String sessionId;
	private int nProg;

	// Non-RMI version
	private ViewMasterServer vmServer;

	ViewMasterClient(SVControlPanel cp, int nProg, String server, String sessionId) {
		// non_RMI version:
		controlPanel = cp;
		this.server = server;
		this.sessionId = sessionId;
		this.nProg = nProg;
		vmServer = new ViewMasterServer(server);
	}

	void getSpectrum(String scannum, String[][] progMatches) {
		try {
			// Non-RMI version:
			SVData data = vmServer.getSVData(sessionId, scannum, progMatches);

			if (data != null) {
				controlPanel.setData(data);
			} else {
				new VMErrorDialog("File " + scannum + " not found");
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	void start(Chem c) {
		// Non-RMI version:
		vmServer.newSession(sessionId, nProg, c.aminoAcidList(), c.cysMod(),
				c.nTerm().name(), c.cTerm().name(), c.massTypeName());

		System.out.println("VMC start - no RMI V1!");
	}

	void stop() {
		System.out.println("ViewMasterClient stop - no RMI");
	}
}
