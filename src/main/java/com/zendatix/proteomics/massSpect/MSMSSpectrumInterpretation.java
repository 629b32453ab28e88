package com.zendatix.proteomics.massSpect;

import java.io.IOException;
import java.util.Vector;

/**
 * An MSMS spectrum interpretation
 */

public class MSMSSpectrumInterpretation extends SpectrumInterpretation {
  public static final String NAME = "MSMSSpectrumInterpretation";

  public MSMSSpectrumInterpretation(Spectrum spectrum) {
	super(spectrum, NAME, 0);
  }

  public Peptide peptide()
    { return peptide; }

  public IonTypes ionTypes()
    { return ionTypes; }

  /** count of interpreted peaks */
  public int nInterpretedPeaks()
    { return nInterpretedPeaks; }

  /** count of internal peaks */
  public int nInternalPeaks()
    { return nInternalPeaks; }

  /** number of positions interpreted */
  public int nPositions()
    { return atPosition.length; }

  /** number of ion types interpreted */
  public int nUsedIonTypes()
    { return atPosition[0].length; }

  /** null, if not in use */
  public Peak peakAtPosition(int position, int ionTypeIndex) {
    if (atPosition[position][ionTypeIndex] == null)
      return null;
    else
      return atPosition[position][ionTypeIndex].peak();
  }

  public int peakAtPositionIndex(int position, int ionTypeIndex) {
    if (atPosition[position][ionTypeIndex] == null)
      return -1;
    else
      return atPosition[position][ionTypeIndex].peakIndex();
  }

  //------------------------------------------------------------------------------------
  public void interpret(IonTypes ionTypes, Peptide peptide) {
    // Any null input leaves both this object and the spectrum unchanged.
    if (ionTypes == null || peptide == null || spectrum() == null) return;

    // The spectrum must point to this object before the setPeakInterpretation calls below.
    spectrum().clearInterpretation();
	spectrum().setInterpretation(this);
	// Ion types with a charge above the parent charge are not searched, and their atPosition
	// column stays all null.
	int maxCharge = spectrum().parentCharge();

    this.ionTypes = ionTypes;
    this.peptide = peptide;
    int nPositions = peptide.length();
    // These are saved because buildLadder(ionType) below overwrites the peptide's ladder for each
    // type.
    int gtype = peptide.orient();
    double gmod = peptide.offset();
    int gch = peptide.charge();

    // Rows 0..length hold both orientations once C-terminal positions are mirrored in
    // interpretPeak. There is one column for every type, whether searched or not.
    atPosition = new MSMSPeakInterpretation[nPositions + 1][ionTypes.length()];

    Vector internalIons = new Vector();

    for(int i = ionTypes.length() - 1; i >= 0; i--) {
      // only interpret this peak if we have
      // a peak that might be this high charged
      if (maxCharge >= ionTypes.ionType(i).charge()) {

        if (ionTypes.ionType(i).orient() == IonType.INTERNAL) {
          interpretInternal(ionTypes.ionType(i), internalIons);
        } else {
          interpretSequenceSpecificIons(i);
        }
      }
    }

    // MARKERIONS
    interpretCompositionIons(peptide);

    update(internalIons);

    // restore the peptide's original ladder
    peptide.buildLadder(gtype, gmod, gch);
  }


  private void interpretSequenceSpecificIons(int ionTypeIndex) {

    IonType ionType = ionTypes.ionType(ionTypeIndex);
    // After this call, ladder(i) is the expected mass of this type at position i.
    peptide.buildLadder(ionType);

    double offset = ionTypes.offsetRange();
    double ladder;
    char c = 0;
    int nphosphos = 0;  // count phosphorylations
    // Positions run 1..length-1, so the full-length ion is never matched.
    int startPept = 1;

    // "b+H2O" ions are only looked for near the end of the peptide
    if (ionType.name().equals("b+H2O") && peptide.length() > 3) {
      // E.g. a length of 10 gives positions 7, 8 and 9 only.
      startPept = peptide.length() - 3;  // third to last is head of single residue ion
    }

    for (int i = startPept; i < peptide.length(); i++) {
      // residue added at this position
      if (ionType.orient() == IonType.NTERM)
        c = peptide.origSequence().charAt(i - 1);
      else if (ionType.orient() == IonType.CTERM)
        c = peptide.origSequence().charAt(peptide.length() - i);

      // check for phosphorylation
      if (Character.isLetter(c)) {
        AminoAcid aa = AminoAcid.aminoAcidBySymbol(String.valueOf(c));
        if (aa.isPhosphorylated())
          nphosphos++;
      }

      // if we're looking at ions with phosphorlyation, and nphospho
      // is zero, then we skip this position
      if (ionType.phosphorylation() > 0 && nphosphos == 0) {
        continue;
      }

      // Match to interpret ion
	    ladder = peptide.ladder(i);

	    // The break below relies on the peaks being sorted by ascending mass.
	    for (int j = 0; j < spectrum().size(); j++) {
	      double peakMass = spectrum().peak(j).mass();
	      if (Chem.inRange(peakMass, ladder, offset)) {
	        // Every peak in the window is labelled, but atPosition keeps only the most intense
	        // one.
	        interpretPeak(j, ionTypeIndex, i);
	      }

        // stop once the peaks are past the ladder mass window
              if (peakMass > ladder + offset)
        	  break;

      }
    }
  }

  private void interpretPeak(int peakIndex, int ionTypeIndex, int position) {
	IonType ionType = ionTypes.ionType(ionTypeIndex);
	MSMSPeakInterpretation interp = new MSMSPeakInterpretation(ionType, position);

	setPeakInterpretation(peakIndex, interp);
	// C-terminal positions are mirrored so both orientations share rows: with length 10, a y3 ion
	// is stored in row 7. The interpretation itself keeps 3 for its label.
	if (ionType.orient() == IonType.CTERM)
	  position = peptide.length() - position;

	// On equal intensity, the earlier peak stays.
	if (atPosition[position][ionTypeIndex] == null ||
	    atPosition[position][ionTypeIndex].peak().intensity() < spectrum().peak(peakIndex).intensity()
	   )
	  atPosition[position][ionTypeIndex] = interp;
  }

  private void interpretInternal(IonType ionType, Vector internalIons) {
	peptide.buildLadder(ionType);

	double offset = ionTypes.offsetRange();
	double ladder;
	double peakMass;
	int nProtein = peptide.length();

	for (int i = 1; i < nProtein; i++) {
      // peak index carries over between end positions, as the ladder mass grows
      int k = 0;
      for (int j = i+1; j < nProtein; j++) {
        // This is the fragment mass from position i to j: the ladder up to j minus the first i
        // residues, which residueMass(i) sums.
        ladder = peptide.ladder(j) - peptide.residueMass(i);
        InternalInterpretation best = null;

        while (k < spectrum().size()) {
		  peakMass = spectrum().peak(k).mass();
          if (Chem.inRange(peakMass, ladder, offset)) {
            InternalInterpretation interp =
              new InternalInterpretation(ionType, peptide.charsAt(i, j), i, j);
            setPeakInterpretation(k, interp);
            if (best == null ||
                best.peak().intensity() < spectrum().peak(k).intensity()
               ) {
              best = interp;
            }
          }

          if (peakMass > ladder + offset) {
            // best is kept when a later peak passes the window, or below when the spectrum runs
            // out first.
            if (best != null)
              internalIons.addElement(best);
            break;
          }
          k++;
        }
        if (k == spectrum().size() && best != null)
          internalIons.addElement(best);
      } // for j
    } // for i
  }

  private void update(Vector internalIons) {
    // This counts filled (position, type) cells, not labelled peaks, afresh on every interpret.
    nInterpretedPeaks = 0;
    nInternalPeaks = 0;
    for (int i = 0; i <= peptide.length(); i++)
      for (int j = 0; j < ionTypes.length(); j++) {
        if (atPosition[i][j] != null) {
          nInterpretedPeaks++;
        }
      }

    if (ionTypes.containInternal() && internalIons.size() > 0) {
      nInternalPeaks = internalIons.size();
      internal = new InternalInterpretation[nInternalPeaks];
      internalIons.copyInto(internal);
    }
  }

  private void interpretCompositionIons(Peptide peptide) {
    // A fixed 0.5 window is used here, independent of ionTypes.offsetRange().
    final double offsetRange = 0.5;
    final double parentMz = spectrum().parentMoverZ();
    final int charge = spectrum().parentCharge();
    // All composition matches share this one interpretation index.
    final int indexCompositionIon = 12;

    // Bit mask of the residues in the sequence. A marker ion counts only if it shares at least one
    // residue bit with this mask.
    int maskCompStr = MarkerIon.stringToMask(peptide.origSequence());

    MarkerIons markerIons = new MarkerIons(parentMz, charge);

    // get low mass ions
    MarkerIon[] lowMassMarkerIons = markerIons.getLowMassMarkerIons();
    double maxLowMassMarkerIonMass = MarkerIons.maxLowMassMarkerIonMass() + offsetRange;
    int numLowMassMarkerIons = MarkerIons.numLowMassMarkerIons();

    // get neutral loss ions
    MarkerIon[] neutLossMarkerIons = markerIons.getNeutralLossMarkerIons();
    int numNeutralLossMarkerIons = MarkerIons.numNeutralLossMarkerIons();
    double minNeutLossMarkerIonMass = MarkerIons.minNeutralLossMarkerIonMass() - offsetRange;

    for (int j = 0; j < spectrum().size(); j++) {
      double peakMass = spectrum().peak(j).mass();
      // Peaks are assumed sorted by mass, so nothing past the parent window is examined.
      if (peakMass > parentMz + offsetRange) {

        break;
      }

      Interpretation interp = null;

      // A parent match takes precedence. Otherwise the peak is checked against either the low-mass
      // markers or the neutral losses, and the first matching marker in array order wins.
      if (Chem.inRange(peakMass, parentMz, offsetRange)) {
        interp = new Interpretation("P(m/z)", indexCompositionIon);
      } else if (peakMass < maxLowMassMarkerIonMass) { // Looking for low mass marker ions
        for (int i = 0; i < numLowMassMarkerIons; i++) {
          if (Chem.inRange(peakMass, lowMassMarkerIons[i].mass(), offsetRange) &&
              ((maskCompStr & lowMassMarkerIons[i].compositionMask()) > 0)) {
            interp = new Interpretation(lowMassMarkerIons[i].label(), indexCompositionIon);
            break;
          }
        }
      } else if (peakMass >= minNeutLossMarkerIonMass) { // Looking for neutral loss marker ions
        for (int i = 0; i < numNeutralLossMarkerIons; i++) {
          if (Chem.inRange(peakMass, neutLossMarkerIons[i].mass(), offsetRange) &&
              ((maskCompStr & neutLossMarkerIons[i].compositionMask()) > 0)) {
            interp = new Interpretation(neutLossMarkerIons[i].label(), indexCompositionIon);
            break;
          }
        }
      }

      if (interp != null)
        setPeakInterpretation(j, interp);
    }
  }

  /** the interpreted spectrum, each peak with its label */
  public String toString()
    { return spectrum() == null ? super.toString() : spectrum().toString(); }

  //------------------------------------------------------------------------------------
  // main for testing
  //------------------------------------------------------------------------------------
  public static void main(String args[]) {
    Chem chem;
    Peptide peptide;
    Spectrum spectrum;
    IonTypes ionTypes;

	try {
      chem = Chem.defaultChem();
      // args[0] and args[1] are required. Missing arguments throw outside the IOException handler.
      spectrum = new Spectrum(args[0], Spectrum.FILE_FORMAT_FROM_EXTENSION, chem);
      peptide = new Peptide(args[1], chem);
      ionTypes = IonTypes.createBasicIonTypes();

      MSMSSpectrumInterpretation interp = new MSMSSpectrumInterpretation(spectrum);
      interp.interpret (ionTypes, peptide);
      System.out.println(interp);
    } catch (IOException ex) {
	  System.err.println(ex);
	}
  }

  //------------------------------------------------------------------------------------
  // private fields

  private Peptide	peptide		= null;

  private IonTypes	ionTypes	= null;

  /** rows: positions (position range: 0 .. peptide.length());
   *  columns: indices to ionTypes */
  private MSMSPeakInterpretation[][] atPosition = null;

  /** "internal" ions are substrings */
  private InternalInterpretation internal[] = null;

  private int		nInterpretedPeaks	= 0;
  private int		nInternalPeaks		= 0;
}
