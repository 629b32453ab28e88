/*
 * Drives a SpectrumDisplay from spectrum and database-search data: setData loads a spectrum and a
 * per-program table of ranked peptide hits, and the selection methods choose which program's hit
 * is drawn and interpret the spectrum's peaks against it. Action events from the display and the
 * ion types panel reach actionPerformed and are dispatched by command string. All paths share
 * hits, currentHits (the shown rank per program) and currentProgramNameIndex (-1 when nothing is
 * selected). setData must run before any selection, because selectProgram and selectRank read
 * hits.
 */
package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Interpretation;
import com.zendatix.proteomics.massSpect.IonType;
import com.zendatix.proteomics.massSpect.MSMSSpectrumInterpretation;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.massSpect.SpectrumInterpretation;

import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;

public class SVControlPanel extends java.awt.Panel implements java.awt.event.ActionListener
{
	protected Spectrum spectrum;

	// The bits we control.

	protected SpectrumDisplay spectrumDisplay;
	protected IonTypesPanel ionTypesPanel = null;
	/**
	 * Indexed [program][rank]; a null row means that program has no hits. This is the same array
	 * object SVData returns, so predictIonType changes those peptides' ladders in place.
	 */
	private Peptide[][] hits;
	private String[] defaultInterpretationLabels = null;
	private Color[] defaultInterpretationColors = null;
	private int[] defaultInterpretationId = null;
	/**
	 * Shown rank per program, indexed like programNames; the caller's array is changed in place by
	 * setData and selectRank.
	 */
	protected int[] currentHits;
	protected int currentProgramNameIndex = -1;
	protected Button windowButton;
	protected Panel buttonsPanel;
	protected String[] programNames = null;
	// The ion types' error range, for interpreting without an ion types panel.
	private double errorRange;

	protected SVControlPanel()
	{
	}

	/*
	** Create a control panel for a Spectrum Viewer without database
	** search data.
	*/
	SVControlPanel (Spectrum spectrum, SpectrumDisplay spectrumDisplay,
			SVButtonsPanel panel, double errorRange)
	{
		this.spectrum = spectrum;
		// spectrum must be assigned first because unInterpretSpectrum reads it; with no default
		// labels yet, it only clears any existing interpretation.
		unInterpretSpectrum ();
		this.spectrumDisplay = spectrumDisplay;
		initControls (panel, false, errorRange);
	}

	/*
	** Create a control panel for a Spectrum Viewer that is displaying
	** database search data.
	*/
	SVControlPanel (SpectrumDisplay spectrumDisplay, String[] programNames,
			int[] currentHits, SVButtonsPanel panel,
			double errorRange, boolean withIonTypes, int rank_shown)
	{
		this.spectrumDisplay = spectrumDisplay;
		this.programNames = programNames;
		this.currentHits = currentHits;
		initControls (panel, withIonTypes, errorRange);
		spectrumDisplay.setSearchPrograms (programNames);
			// Registering lets commands from the display reach actionPerformed, which matches them
			// against programNames.
			spectrumDisplay.addActionListener (this);
	}

	/*
	** Create components.
	*/
	protected void initControls (final SVButtonsPanel panel,
			boolean withIonTypes, final double errorRange)
	{
		// One column whose rows grow as components are added: ion types top and bottom panels
		// first, then the buttons panel.
		setLayout (new GridLayout (0, 1));
		this.errorRange = errorRange;
		if (withIonTypes) {
			ionTypesPanel = new IonTypesPanel (SelectableIonTypes.basic (errorRange));
			ionTypesPanel.addActionListener (this);
			add (ionTypesPanel.getTopPanel ());
			add (ionTypesPanel.getBottomPanel ());
		}
		if (panel != null) {
			add (panel);
		} else {
			this.windowButton = null;
		}
	}

	/**
	** Load the data into the SpectrumDisplay and display it. Display
	** the first hit that has been offered.
	*/
	protected void setData (SVData data)
	{
		spectrum = data.getSpectrum ();
		// No paint here; setData repaints once at the end, either directly or through
		// selectProgram.
		spectrumDisplay.setSpectrumNoPaint (spectrum);
		// Default labels belong to the previous spectrum; setDefaultInterpretation sets new ones.
		defaultInterpretationLabels = null;
		if (spectrum != null)
			unInterpretSpectrum ();

		int first_showable_alignment = -1;

		hits = data.getHits ();

		/*
		** Load the data into the SpectrumDisplay and prepare the controls.
		*/

		if (spectrumDisplay.getNumPrograms() > 0 && hits != null) {
			for (int i = 0; i < hits.length; i++) {
				if (hits[i] == null || hits[i].equals (""))
					spectrumDisplay.setHit (i, null);
				else {
					// A rank left from earlier data may be past the end of this row, e.g. rank 5
					// with 3 hits; it falls back to rank 0.
					if (currentHits[i] >= hits[i].length) {
						currentHits[i] = 0;
					}
					spectrumDisplay.setHit (i, hits[i][currentHits[i]],
							currentHits[i]);
					// Remembers the lowest program index whose current hit is non-null, so it is
					// the one selected below.
					if (hits[i][currentHits[i]] != null &&
							first_showable_alignment == -1)
							first_showable_alignment = i;
				}
			}
			spectrumDisplay.unsetHit ();
			// Resets every ladder to orientation 0, offset 0.0, charge 1 and turns prediction
			// display off, so a prediction made for earlier data is not carried over.
			predictNoIonType ();
		}

		/*
		** Display something, if you can,
		** Failing that, just display the spectrum.
		*/

		if (first_showable_alignment == -1) {
			spectrumDisplay.repaint ();
		} else {
			selectProgram (first_showable_alignment);
		}
	}

	private void setFrame (java.awt.event.ActionListener actionListener)
	{
		if (windowButton != null){
			windowButton.setLabel ("Close");
			buttonsPanel.add (new Button("Print"));
		}
	}

	private Panel getButtonPanel ()
	{
		return buttonsPanel;
	}

	public void actionPerformed (ActionEvent evt)
	{
		String cmd = evt.getActionCommand ();
		// The commands are tested one after another rather than as alternatives, so a command
		// matching several tests runs each matching branch.
		if (cmd.equals ("Deselect hit")) {
			unselectProgram ();
		}
		for (int i = 0; i < programNames.length; i++) {
			if (cmd.equals (programNames[i])) {
				selectProgram (i);
			}
		}
		if (cmd.equals ("Prediction change") && ionTypesPanel != null) {
			predictIonType (ionTypesPanel.getPrediction ());
		}
		if (cmd.equals ("Ion types change") && ionTypesPanel != null) {
			// Redraws the current program with the new ion types; when none is selected, the -1
			// index makes selectProgram call unselectProgram, which returns at once.
			selectProgram (currentProgramNameIndex);
		}
		if (cmd.equals ("Rank change") && ionTypesPanel != null) {
			selectRank (ionTypesPanel.getRank ());
		}
		if (cmd.equals ("Show All") && ionTypesPanel != null) {
			showAllRanks ();
		}
		if (cmd.equals ("Go") && ionTypesPanel != null) {
			setOnboardSequence (ionTypesPanel.getOnboardSequence ());
		}
	}

	private void unselectProgram ()
	{
		// Nothing is selected, so there is nothing to clear or repaint.
		if (currentProgramNameIndex == -1)
			return;

		spectrumDisplay.unsetHit ();
		unInterpretSpectrum ();
		spectrumDisplay.repaint ();
		currentProgramNameIndex = -1;
	}

	/**
	** Select a program based on its name.
	*/
	void selectProgram (String program)
	{
		if (program.equals ("none")) {
			selectProgram (-1);
		}

		if (program.equals ("first")) {
			// Picks the lowest program index that has a non-null row of hits.
			for (int i = 0; i < hits.length; i++) {
				if (hits[i] != null) {
					selectProgram (i);
					break;
				}
			}
		} else {
			for (int i = 0; i < hits.length; i++) {
				if (program.equals (programNames[i])) {
					selectProgram (i);
				}
			}
		}
	}

	/**
	** Select a program based on the index into programNames.
	*/
	void selectProgram(int i)
	{
		// A negative index or a program without hits deselects instead.
		if (i < 0 || hits[i] == null) {
			unselectProgram ();
			return;
		}

		Peptide peptide = hits[i][currentHits[i]];
		spectrumDisplay.setHit (i, peptide, currentHits[i], true);
		interpretSpectrum (peptide);
		// Peak colors come from the basic palette, whose order follows SelectableIonTypes.basic.
		spectrumDisplay.setPeakColors (SelectableIonTypes.getDefaultPeakColors ());
		spectrumDisplay.repaint ();
		currentProgramNameIndex = i;
	}

	private void setOnboardSequence (String input)
	{
		Peptide peptide = new Peptide (input);
		// currentHits is left unchanged, so the next selectProgram shows the stored rank again
		// instead of this sequence.
		spectrumDisplay.setHit (currentProgramNameIndex, peptide, 10, true);
		interpretSpectrum (peptide);
		spectrumDisplay.repaint ();
	}

	private void selectRank (int rank)
	{
		// Ranks outside the row, such as the panel's initial -1, show the first hit. The rank is
		// used directly as an index into the row.
		if (rank < 0 || rank >= hits[currentProgramNameIndex].length)
			rank = 0;
		Peptide peptide = hits[currentProgramNameIndex][rank];
		spectrumDisplay.setHit (currentProgramNameIndex, peptide, rank, true);
		interpretSpectrum (peptide);
		spectrumDisplay.repaint ();
		// Stored so that later calls to selectProgram and setData show this rank.
		currentHits[currentProgramNameIndex] = rank;
	}

	private void interpretSpectrum (Peptide peptide)
	{
		// Builds an MSMSSpectrumInterpretation when the spectrum has none or has one of another
		// kind, such as DefaultSpectrumInterpretation, because the cast below needs that type.
		if (spectrum.getInterpretation () == null)
			new MSMSSpectrumInterpretation (spectrum);
		if (!(spectrum.getInterpretation () instanceof MSMSSpectrumInterpretation)) {
			new MSMSSpectrumInterpretation (spectrum);
		}
		// Without the ion types panel the basic selection is used.
		((MSMSSpectrumInterpretation)spectrum.getInterpretation ()).interpret (ionTypesPanel != null ?
				ionTypesPanel.getIonTypes () : SelectableIonTypes.basic (errorRange), peptide);
	}

	protected void unInterpretSpectrum ()
	{
		if (spectrum.isInterpreted ()) {
			// Clears the current peak labels; when default labels are set, the following lines
			// rebuild them so the file's labels show while no hit is selected.
			spectrum.getInterpretation ().clearInterpretation ();
		}
		if (defaultInterpretationLabels == null)
			return;
		new DefaultSpectrumInterpretation (this, spectrum);
	}

	private void predictIonType (IonType ionType)
	{
		if (programNames == null || hits == null)
			return;
		if (ionType == null) {
			predictNoIonType ();
			spectrumDisplay.repaint ();
			return;
		}
		// Rebuilds the ladder of every peptide of every program, not just the shown one, from the
		// chosen ion type's orientation, offset and charge.
		for (int i = 0; i < hits.length; i++) {
			if (hits[i] == null)
				continue;
			for (int j = 0; j < hits[i].length; j++) {
				if (hits[i][j] == null)
					continue;
				hits[i][j].buildLadder (ionType.orient (), ionType.offset (), ionType.charge ());
			}
		}
		spectrumDisplay.resetHitTicks ();
		spectrumDisplay.showPrediction (true);
		spectrumDisplay.repaint ();
	}

	private void predictNoIonType ()
	{
		// Loops over programNames but indexes hits, so hits needs a row for each program name.
		for (int i = 0; i < programNames.length; i++) {
			if (hits[i] == null)
				continue;
			for (int j = 0; j < hits[i].length; j++) {
				if (hits[i][j] == null)
					continue;
				hits[i][j].buildLadder (0, 0.0, 1);
			}
		}
		spectrumDisplay.resetHitTicks ();
		spectrumDisplay.showPrediction (false);
	}

	private void showAllRanks ()
	{
		if (currentProgramNameIndex == -1)
			return;
		new SequenceCollator ();
	}

	protected void addIonTypesPanelToListeners (Button button)
	{
		button.addActionListener (ionTypesPanel);
	}

	public void setDefaultInterpretation (String[] label, int[] id, Color[] colors)
	{
		/*
		** If you have a spectrum and its file contains defaultInterpretationLabels
		** construct a DefaultSpectrumInterpretation to display it.
		*/
		boolean has_default_interpretation = false;

		if (spectrum != null) {
			int nPeaks = spectrum.size();
			if (label != null && label.length == nPeaks &&
					id != null && id.length == nPeaks) {
				// An id other than -1 with a null label becomes "", so that peak counts as
				// labelled. E.g. for 3 peaks with ids {-1, 4, -1} and all labels null, label[1]
				// becomes "" and peaks 0 and 2 stay unlabelled. This writes into the caller's
				// array.
				for (int i = 0; i < nPeaks; i++) {
					if (id[i] != -1 && label[i] == null)
						label[i] = "";
					if (label[i] != null)
						has_default_interpretation = true;
				}
			}
		}
		// Arrays whose length differs from the peak count, or that carry no labels, drop any
		// earlier defaults; the current interpretation is then left alone.
		if (has_default_interpretation) {
			defaultInterpretationLabels = label;
			defaultInterpretationId = id;
			defaultInterpretationColors = colors;
			// With the labels now stored, this replaces the interpretation with a
			// DefaultSpectrumInterpretation.
			unInterpretSpectrum ();
		} else {
			defaultInterpretationLabels = null;
			defaultInterpretationId = null;
			defaultInterpretationColors = null;
		}
	}

	/**
	** Return the present set of hits.
	*/
	int[] getCurrentHits ()
	{
		// There is no rank table when the panel was built without search programs.
		if (programNames == null)
			return null;
		// Returns a copy, so the caller cannot change the panel's ranks through it.
		int[] result = new int[programNames.length];
		for (int i = 0; i < programNames.length; i++) {
			result[i] = currentHits[i];
		}
		return result;
	}

	/*
	** Get interpretation from a default set of labels.
	*/
	private static class DefaultSpectrumInterpretation extends SpectrumInterpretation
	{
		private final SVControlPanel owner;

		/**
		 * Reads the owner's label and id arrays, which must be non-null and at least
		 * spectrum.size() long; setDefaultInterpretation checks both lengths before storing them.
		 */
		DefaultSpectrumInterpretation (SVControlPanel owner, Spectrum spectrum)
		{
			super (spectrum);
			this.owner = owner;
			for (int i = 0; i < spectrum.size(); i++) {
				if (owner.defaultInterpretationLabels[i] != null) {
					this.setPeakInterpretation (i, new Interpretation (
								owner.defaultInterpretationLabels[i], owner.defaultInterpretationId[i]));
				}
			}
		}
	}
}
