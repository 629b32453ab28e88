package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.Spectrum;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * This is an implementation of the interface using a URL from which the
 * spectrum file will be read, which is specifed as a constructor
 * parameter. The sessions hashtable links the session id with the
 * session's chemistry details.
 */

public class ViewMasterServer implements ViewMasterService {
	/**
	 * Maps session id to VMSessionInfo. Hashtable synchronizes each single put, get and remove.
	 */
	private Hashtable sessions;
	private String server;

	public ViewMasterServer(String server) {
		sessions = new Hashtable();
		this.server = server;
	}

	/**
	 * Set only by main.
	 */
	private static boolean trace = false;  // print peptide sequences?

	public static void main(String[] args) {
		try {
			if (args != null) {
				if (args.length > 0) {
					// Only an exact first argument "trace" turns tracing on. Any other arguments
					// are ignored.
					trace = args[0].equals("trace");
				}
			}
			System.out.println("ViewMaster NO RMI!.");
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Reusing an id replaces the earlier session. Returns vmSess.size(), or -1 if building the
	 * chemistry or the session throws.
	 */
	public int newSession(String sessionId, int nProgs,
						   String aminoAcidList, String cysMod,
						   String nTerm, String cTerm, String massType) {
		try {
			Chem chem = new Chem(aminoAcidList,cysMod,nTerm,cTerm,massType);
			System.out.println("Loading session: " + sessionId);
			VMSessionInfo vmSess = new VMSessionInfo(nProgs, chem);
			sessions.put(sessionId, vmSess);
			System.out.println("" + vmSess.size() + " spectra loaded");
			System.out.println("Session started: " + sessionId);
			return vmSess.size();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			return -1;   // signal failure of current session
		}
	}

	public void endSession(String sessionId) {
		sessions.remove(sessionId);
		System.out.println("Session ended: " + sessionId);
	}

	// Method according to the ViewMasterService interface:
	public SVData getSVData(String sessionId, String scannum, String[][] progMatches) {
		System.out.println("ViewMasterServer.getSVData: "+scannum);
		return ((VMSessionInfo) sessions.get(sessionId)).getSVData(server, scannum, progMatches);
	}

	/* key data for a particular sessionId */
	private class VMSessionInfo {
		private Chem chem;
		private int nProgs;
		private SpectrumInfo[] spectrumInfo;

		VMSessionInfo(int nProgs, Chem chem) throws IOException {
			this.chem = chem;
			this.nProgs = nProgs;
		}

		SVData getSVData(String server, String scannum, String[][] progMatches) {
			String fileName = "http://" + server + "/" + scannum;
			// A new SpectrumInfo is built for every request, so the spectrum is fetched again each
			// time.
			return new SpectrumInfo(fileName, progMatches).getSVData(chem);
		}

		int size() {
			// Spectra are fetched per request, so a session holds none until spectrumInfo is set.
			return spectrumInfo == null ? 0 : spectrumInfo.length;
		}
	}

	private class SpectrumInfo {
		private String fileName;
		private String[][] hits;

		SpectrumInfo(String fileName, String[][] hits) {
			this.fileName = fileName;
			this.hits = hits;
		}

		SVData getSVData(Chem chem) {
			try {
				// filename is supposed to be a URL:
				URL url = new URL(fileName);
				InputStream is = url.openStream();
				// buffer the input for the spectrum parser
				BufferedInputStream bis = new BufferedInputStream(is);
				Spectrum spectrum;
				try {
					spectrum = new Spectrum(bis, fileName, Spectrum.FILE_FORMAT_FROM_EXTENSION, chem);
				} finally {
					bis.close();
				}
				spectrum.size();
				System.out.println("reading "+fileName);
				// One row per program, in the order of hits. A null row stays null so indices
				// still line up with the programs.
				Peptide[][] peptides = new Peptide[hits.length][];
				for (int i = 0; i < hits.length; i++) {
					if (hits[i] != null) {
						peptides[i] = new Peptide[hits[i].length];
						for (int j = 0; j < hits[i].length; j++) {
							peptides[i][j] = new Peptide(hits[i][j], chem);
							if (trace) System.out.println(hits[i][j]);
						}
					} else {
						peptides[i] = null;
					}
				}
				// The first peptide of the first program sets the parent charge, so a non-null
				// hits[0] needs at least one sequence.
				if (peptides[0] != null) {
					spectrum.adjustParentChargeFromPeptideParentMHplus(
						peptides[0][0].parentMHplus(), chem);
				}
				return new SVData(spectrum, peptides);
			} catch (MalformedURLException e) {
				System.err.println("Bad URL: " + fileName);
				System.err.println(e);
			} catch (IOException e) {
				System.err.println(e);
			}
			// Reached only after a URL or I/O failure. The client shows null as "not found".
			return null;
		}
	}
}
