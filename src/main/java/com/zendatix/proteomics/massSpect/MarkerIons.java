/*
 * Builds two static tables of marker ions used to label composition peaks. The low-mass table is
 * computed once from Chem.defaultChem(), while the neutral-loss table is recomputed from the
 * parent m/z and charge on every construction. Because the tables, counts and bounds are all
 * static, the instance getters return whichever tables were built last, not ones tied to the
 * instance. MSMSSpectrumInterpretation builds one per interpretation and reads the counts and
 * bounds through the static methods, so a construction must come first.
 */
package com.zendatix.proteomics.massSpect;

import java.io.Serializable;

/**
 * Marker ions for MS/MS
 */

public class MarkerIons implements Serializable {
  public MarkerIons(double parentMoverZ, double parentCharge)
    {
  	  // The low-mass table does not depend on the parent ion, so this flag limits its build to the
  	  // first construction.
  	  if (lowMassMarkerIonsInitialized == 0)
        initialiseLowMassMarkerIons();
      initialiseNeutralLossMarkerIons(parentMoverZ, parentCharge);
  	}

  //---------------------------------------------------------------------
  public static int numLowMassMarkerIons()
    { return numLowMassMarkerIons; }

  public MarkerIon[] getLowMassMarkerIons()
    { return lowMassMarkerIons; }

  public static double maxLowMassMarkerIonMass()
    { return maxLowMassMarkerIonMass; }

  //---------------------------------------------------------------------
  public static int numNeutralLossMarkerIons()
	  { return numNeutralLossMarkerIons; }

  public MarkerIon[] getNeutralLossMarkerIons()
    { return neutralLossMarkerIons; }

  public static double minNeutralLossMarkerIonMass()
    { return minNeutralLossMarkerIonMass; }

  //---------------------------------------------------------------------
  // private stuff
  //---------------------------------------------------------------------
  private static void initialiseLowMassMarkerIons() {
    Chem chem = Chem.defaultChem();
    double coM = chem.mass(new Molecule("c_o", "C O"));
    double hmono = chem.mass(new Molecule("h1", "H"));

    numLowMassMarkerIons = 14;
    lowMassMarkerIons = new MarkerIon[numLowMassMarkerIons];
    // Most low-mass entries are a residue mass from the default Chem, minus CO, plus one hydrogen;
    // entries 3, 9 and 11 instead use a fixed formula.
    lowMassMarkerIons[0] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('S')) - coM + hmono, "S", "S");
    lowMassMarkerIons[1] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('P')) - coM + hmono, "PR", "PR");
    lowMassMarkerIons[2] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('V')) - coM + hmono, "V", "V");
    lowMassMarkerIons[3] = new MarkerIon(chem.mass(new Molecule("73_Arg", "C2 H7 N3")), "R", "R");
    lowMassMarkerIons[4] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('L')) - coM + hmono, "IL", "IL");
    lowMassMarkerIons[5] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('D')) - coM + hmono, "D", "D");
    lowMassMarkerIons[6] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('K')) - coM + hmono, "KQ", "KQ");
    lowMassMarkerIons[7] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('E')) - coM + hmono, "E", "E");
    lowMassMarkerIons[8] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('H')) - coM + hmono, "H", "H");
    lowMassMarkerIons[9] = new MarkerIon(chem.mass(new Molecule("112_Arg", "C5 H10 N3")), "R", "R");
    lowMassMarkerIons[10] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('F')) - coM + hmono, "F", "F");
    lowMassMarkerIons[11] = new MarkerIon(chem.mass(new Molecule("129_KQ", "C6 H13 N2 O1")), "KQ", "KQ");
    lowMassMarkerIons[12] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('Y')) - coM + hmono, "Y", "Y");
    lowMassMarkerIons[13] = new MarkerIon(chem.mass(chem.aminoAcidBySymbol('W')) - coM + hmono, "W", "W");
    // The upper bound is entry 13's mass, which the low-mass search in MSMSSpectrumInterpretation
    // widens by its tolerance, so this holds only while the last entry is the heaviest.
    maxLowMassMarkerIonMass = lowMassMarkerIons[13].mass();
    lowMassMarkerIonsInitialized = 1;
  }

  private static void initialiseNeutralLossMarkerIons(double parentMoverZ, double parentCharge) {
    Chem chem = Chem.defaultChem();

    double nh3Mass = chem.mass(new Molecule("n_h3", "H3 N"));
    double socmhMass = chem.mass(new Molecule("s_o_c_h4", "C H4 O S"));

    numNeutralLossMarkerIons = 7;
    neutralLossMarkerIons = new MarkerIon[numNeutralLossMarkerIons];
    // Each entry is parentMoverZ minus a neutral mass divided by parentCharge; for m/z 800 at
    // charge 2, entry 2 lies about 49 below, near 751, and a parentCharge of zero gives infinite
    // or NaN masses.
    neutralLossMarkerIons[0] = new MarkerIon(
      parentMoverZ - (2.0 * Molecule.phosphoricAcid.getMonoisotopicMass()) / parentCharge, "st", "P(m/z)-2H<SUB>3</SUB>PO<SUB>4</SUB>");
    neutralLossMarkerIons[1] = new MarkerIon(
      parentMoverZ - (Molecule.phosphoricAcid.getMonoisotopicMass() + Molecule.water.getMonoisotopicMass()) / parentCharge, "st",
      "P(m/z)-H<SUB>3</SUB>PO<SUB>4</SUB>-H<SUB>2</SUB>O");
    neutralLossMarkerIons[2] = new MarkerIon(
      parentMoverZ - Molecule.phosphoricAcid.getMonoisotopicMass() / parentCharge, "sty", "P(m/z)-H<SUB>3</SUB>PO<SUB>4</SUB>");
    neutralLossMarkerIons[3] = new MarkerIon(
      parentMoverZ - (Molecule.phosphoricAcid.getMonoisotopicMass() - Molecule.water.getMonoisotopicMass()) / parentCharge, "y",
      "P(m/z)-HPO<SUB>3</SUB>");
    neutralLossMarkerIons[4] = new MarkerIon(parentMoverZ - (socmhMass) / parentCharge, "m", "P(m/z)-SOCH<SUB>4</SUB>");
    // Lowercase composition letters, as in "sty", match only lowercase letters in the peptide
    // sequence, since MarkerIon gives each case its own bit.
    neutralLossMarkerIons[5] = new MarkerIon(parentMoverZ - Molecule.water.getMonoisotopicMass() / parentCharge, "DESTsty", "P(m/z)-H<SUB>2</SUB>O");
    neutralLossMarkerIons[6] = new MarkerIon(parentMoverZ - nh3Mass / parentCharge, "KNQR", "P(m/z)-NH<SUB>3</SUB>");
    // Entry 0 subtracts twice the phosphoric acid mass, more than any other entry, so for a
    // positive charge it is the lowest and serves as the lower bound of the neutral-loss search.
    minNeutralLossMarkerIonMass = neutralLossMarkerIons[0].mass();
  }

  /**
   * 0 before the first build, 1 after.
   */
  private static int lowMassMarkerIonsInitialized = 0;
  private static MarkerIon[] lowMassMarkerIons;
  private static int numLowMassMarkerIons;
  private static double maxLowMassMarkerIonMass = 0;

  private static MarkerIon[] neutralLossMarkerIons;
  private static int numNeutralLossMarkerIons;
  private static double minNeutralLossMarkerIonMass = 0;
}
