package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.Spectrum;

/**
** Hold spectra + database search data for Spectrum Viewer.
*/

public class SVData implements java.io.Serializable
{
	private Spectrum spectrum;
	private Peptide[][] hits;

	/**
	** Create SVData from Spectrum + Peptide[][].
	*/
	public SVData (Spectrum spectrum, Peptide[][] hits)
	{
		this.spectrum = spectrum;
		this.hits = hits;
	}

	public Spectrum getSpectrum ()
	{
		return spectrum;
	}

	/**
	 * Returns the stored array, not a copy; changes to its peptides are seen here.
	 */
	public Peptide[][] getHits ()
	{
		return hits;
	}

	/**
	** Get an array of peptide sequences.  If there are no hits, null is returned.
	** Programs without hits get a null row.
	*/
	public String[][] getPeptideSeq ()
	{
		if (hits == null)
			return null;
		String[][] hitString = new String[hits.length][];
		for (int i = 0; i < hits.length; i++) {
			if (hits[i] == null)
				continue;
			hitString[i] = new String[hits[i].length];
			for (int j = 0; j < hits[i].length; j++) {
				// Each entry in a non-null row must be non-null.
				hitString[i][j] = hits[i][j].origSequence ();
			}
		}
		return hitString;
	}
}
