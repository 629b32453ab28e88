package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.utils.GraphicsUtils;

/**
** Additional output to Spectrum Viewer. Use a SequenceCollator to display several
** sequences one above another on a common mass scale.
**/

public class SequenceCollator extends java.applet.Applet
{
	/**
	 * Each sequence gets a horizontal band. x is proportional to cumulative mass, scaled so the
	 * largest parent mass spans the width.
	 */
	private Peptide[] hit;
	private double range;
	private Chem chem = Chem.defaultChem ();
	private java.awt.Frame frame;
	private java.awt.Font sequenceFont = new java.awt.Font ("SansSerif", java.awt.Font.PLAIN, 9);

	/**
	** Create an empty SequenceCollator.
	*/
	public SequenceCollator ()
	{
		super ();
		setBackground (java.awt.Color.lightGray);
	}

	public void init ()
	{
		// chem already holds defaultChem, so getChem uses its values for any parameter not given.
		chem = getChem ();
		// Either numbered parameters sequence0, sequence1, ... are used, or exactly a top and a
		// bottom sequence.
		if (getParameter ("number_of_sequences") != null) {
			int nSequences = getIntParameter ("number_of_sequences");
			hit = new Peptide[nSequences];
			for (int i = 0; i < nSequences; i++) {
				hit[i] = new Peptide (getParameter ("sequence"+i), chem);
			}
		} else {
			String topSequence = getParameter ("top_sequence");
			String bottomSequence = getParameter ("bottom_sequence");

			hit = new Peptide[2];
			hit[0] = new Peptide (topSequence, chem);
			hit[1] = new Peptide (bottomSequence, chem);
		}

		setRange (hit);
	}

	private Chem getChem ()
	{
		/*
		** Build a chemistry from the parameters passed with the <APPLET> tag.
		** If none were passed, use defaultChem.
		*/
		String aminoAcids = getStringParameter ("aminoAcids", chem.aminoAcidList ());
		String cysMod = getStringParameter ("cysMod", chem.cysMod ());
		String nTerm = getStringParameter ("nTerm", chem.nTerm ().name ());
		String cTerm = getStringParameter ("cTerm", chem.cTerm ().name ());
		String massType = getStringParameter ("massType", chem.massTypeName ());

		return new Chem (aminoAcids, cysMod, nTerm, cTerm, massType);
	}

	/**
	** Set the arrays of Peptides and resize appropriately.
	*/
	public void setRange (Peptide[] hitIn)
	{
		hit = hitIn;
		range = 0.0D;
		// range ends as the largest parent mass. For an empty array it stays 0.
		for (int i = 0; i < hit.length; i++) {
			if (range < hitIn[i].parentMass ())
				range = hitIn[i].parentMass ();
		}
		repaint ();
	}

	/**
	** Draw the comparison spectrum.
	*/
	public void paint (java.awt.Graphics g)
	{
		g.setFont (sequenceFont);
		final java.awt.Dimension d = getSize ();
		// For example, a width of 602 and range 1200 give 0.5 pixel per mass unit, so mass 600 is
		// drawn at x = 300.
		final double scaleFactor = (d.width-2)/range;

		for (int i = 0; i < hit.length; i++) {
			/*
			** Draw a tick at every monoisotopic mass, starting with
			** 0.0D for the N-terminus and ending with parentMass more
			** than sequence length.
			*/
			for (int j = 0; j <= hit[i].length(); j++) {
				final int x = (int)(hit[i].residueMass(j)*scaleFactor);
				final int sectorHeight = d.height/hit.length;
				g.fillRect (x, i*sectorHeight+1, 2, sectorHeight-2);

				/*
				** Draw the appropriate residue symbol in the middle of
				** the way between the current mass and the previous mass.
				*/
				if (j > 0) {
					// The residue letter sits midway between the boundaries before and after it.
					final int x2 = (int)((hit[i].residueMass(j-1) + hit[i].residueMass(j))
							*scaleFactor/2.0D);
					GraphicsUtils.centreTextCenter (g, hit[i].charAt(j-1), x2,
							i*sectorHeight + sectorHeight/2 -2);
				}
			}
		}
	}

	/**
	** Get a String parameter from the param array. Provide the default if
	** the parameter does not exist.
	*/
	private final String getStringParameter (String key, String defaultString)
	{
		// Applet.getParameter throws NullPointerException when the applet has no stub, such as
		// when it is created with new; the default is used then.
		try {
			String param = getParameter (key);
			if (param == null)
				param = defaultString;
			return param;
		} catch (NullPointerException e) {
			return defaultString;
		}
	}

	/**
	** Get an int parameter from the param array.
	*/
	private final int getIntParameter (String key)
	{
		// A missing or non-numeric value throws NumberFormatException.
		return Integer.parseInt (getParameter (key));
	}

	/**
	** Get a double parameter from the param array.
	*/
	private final double getDoubleParameter (String key)
	{
		return Double.valueOf (getParameter (key));
	}
}
