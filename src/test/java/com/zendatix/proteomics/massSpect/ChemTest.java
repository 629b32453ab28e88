/*
 * Tests Chem's constructors, mass types, default residue set, cysteine and terminus choices,
 * rejection of unknown names and howManyPep labels. It uses Peptide masses as the measure
 * throughout. It also covers reading .dta, .pkl and .txt spectra and the adjustment of the parent
 * charge from a peptide mass.
 */
package com.zendatix.proteomics.massSpect;

import static org.junit.Assert.*;

import com.zendatix.proteomics.sherenga.SherengaTest;
import java.io.File;
import java.io.IOException;
import org.junit.Test;

public class ChemTest {
  /**
   * Eighteen residues, with no Ile or Gln, so every Chem built from this list has nAminoAcids() of
   * 18.
   */
  static final String STANDARD = "Ala.Cys.Asp.Glu.Phe.Gly.His.Lys.Leu.Met.Asn.Pro.Arg.Ser.Thr.Val.Trp.Tyr";

  /**
   * SAMPLER's MH+ is checked under each mass type: about 803.4085 monoisotopic, about 803.96
   * average and exactly 803 nominal. The copy-constructed Peptide must keep the same mass. Both
   * Chem constructors are exercised, one with the name "average" and one with the int 2.
   */
  @Test
  public void peptideMassesFollowTheMassType() {
    assertEquals(803.4085, new Peptide("SAMPLER", Chem.defaultChem()).parentMHplus(), 0.0005);
    assertEquals(803.4085, new Peptide(new Peptide("SAMPLER", Chem.defaultChem())).parentMHplus(), 0.0005);
    Chem average = new Chem(STANDARD, "unmodified", "Hydrogen", "Free Acid", "average");
    assertEquals(803.96, new Peptide("SAMPLER", average).parentMHplus(), 0.05);
    Chem nominal = new Chem(STANDARD, "unmodified", "Hydrogen", "Free Acid", 2);
    assertEquals(803.0, new Peptide("SAMPLER", nominal).parentMHplus(), 1e-9);
    assertEquals("nominal", nominal.massTypeName());
  }

  /**
   * Every position of a sequence with bracketed masses and a lowercase m must get a mass above 50.
   * A /100.5/ insert counts as one position of that mass, which gives length 3 for G/100.5/R.
   */
  @Test
  public void defaultChemistryKnowsEveryLetterOfTheSampleSequence() {
    Peptide p = new Peptide("[256.93]LVGEDVHNImT[362.24]");
    for (int i = 0; i < p.length(); i++)
      assertTrue(p.charAt(i), p.AAmassSequence(i) > 50);
    assertNull(Chem.defaultChem().aminoAcidBySymbol('X'));
    Peptide slashed = new Peptide("G/100.5/R");
    assertEquals(3, slashed.length());
    assertEquals(100.5, slashed.AAmassSequence(1), 0.0);
    assertEquals("Lys", AminoAcid.aminoAcidBySymbol("K").abbrev());
    assertTrue(AminoAcid.aminoAcidBySymbol("y").isPhosphorylated());
  }

  /**
   * carbamidomethylation must add 57.0215 to a lone C. Acetyl and Amide ends must shift MH+ by
   * 42.0106 − 0.9840 relative to Hydrogen and Free Acid. newAminoAcids must keep the N terminus.
   */
  @Test
  public void cysteineModificationAndTerminiChangeMasses() {
    Chem plain = new Chem(STANDARD, "unmodified", "Hydrogen", "Free Acid", 0);
    Chem cam = new Chem(STANDARD, "carbamidomethylation", "Hydrogen", "Free Acid", 0);
    assertEquals(57.0215, new Peptide("C", cam).parentMHplus() - new Peptide("C", plain).parentMHplus(), 0.001);
    Chem ends = new Chem(STANDARD, "unmodified", "Acetyl", "Amide", 0);
    assertEquals(42.0106 - 0.9840, new Peptide("SAMPLER", ends).parentMHplus()
                 - new Peptide("SAMPLER", plain).parentMHplus(), 0.001);
    assertEquals("Acetyl", Chem.newAminoAcids(ends, "Gly").nTerm().name());
  }

  /**
   * Each row spoils one input: an unknown residue, an unknown C terminus, or an unknown mass type
   * name. Each must raise IllegalArgumentException.
   */
  @Test
  public void unknownNamesAreRefused() {
    String[][] bad = { { "Ala.Xyz", "Free Acid", "monoisotopic" }, { STANDARD, "Nothing", "monoisotopic" },
                       { STANDARD, "Free Acid", "heavy" } };
    for (int i = 0; i < bad.length; i++) {
      try {
        new Chem(bad[i][0], "unmodified", "Hydrogen", bad[i][1], bad[i][2]);
        fail(bad[i][0] + " " + bad[i][1] + " " + bad[i][2]);
      } catch (IllegalArgumentException e) {
      }
    }
  }

  /**
   * The format is chosen from the file extension. The .dta header gives MH+ 803.4085 at charge 2,
   * so m/z is 402.2079. The .pkl header gives m/z, intensity and a 0, and a charge of 2 is
   * expected from it. Peaks from the .pkl file come back sorted by mass.
   */
  @Test
  public void readsDtaAndPklFiles() throws IOException {
    File dta = SherengaTest.write(".dta", "803.4085 2\n88.04 10\n175.12 20\n");
    Spectrum s = new Spectrum(dta.getPath(), Spectrum.FILE_FORMAT_FROM_EXTENSION);
    assertEquals(2, s.size());
    assertEquals(402.2079, s.parentMoverZ(), 0.0005);
    File pkl = SherengaTest.write(".pkl", "402.2079 1000 0\n175.12 20\n88.04 10\n");
    s = new Spectrum(pkl.getPath(), Spectrum.FILE_FORMAT_FROM_EXTENSION);
    assertEquals(2, s.parentCharge());
    assertEquals(803.4085, s.parentMHplus(), 0.002);
    assertEquals(88.04, s.peak(0).mass(), 1e-9);
    s = new Spectrum(SherengaTest.write(".txt", "803.4085 1\n88.04 10\n").getPath(), Spectrum.FILE_FORMAT_FROM_EXTENSION);
    assertEquals(1, s.size());
  }

  /**
   * m/z 402.2079 given at charge 1 matches SAMPLER's MH+ only at charge 2, so the charge changes
   * to 2. At 1000.0 no charge matches, and it stays 1.
   */
  @Test
  public void parentChargeFollowsThePeptide() {
    Chem chem = Chem.defaultChem();
    double mh = new Peptide("SAMPLER", chem).parentMHplus();
    Spectrum s = new Spectrum(402.2079, 1, new double[] { 100 }, new double[] { 1 }, chem);
    s.adjustParentChargeFromPeptideParentMHplus(mh, chem);
    assertEquals(2, s.parentCharge());
    assertEquals(mh, s.parentMHplus(), 0.001);
    s = new Spectrum(1000.0, 1, new double[] { 100 }, new double[] { 1 }, chem);
    s.adjustParentChargeFromPeptideParentMHplus(mh, chem);
    assertEquals(1, s.parentCharge());
  }

  /**
   * Traced through howManyPep, with n = 18. 142.07 rounds to 142 = 71 + 71, so the fewest residues
   * are 2, giving n + 1. 128 and 57 are single residues, giving 0. 60 has no sum, so its table
   * entry is 0, also giving 0. 3000 is within the first table of 4000 entries, and its label is
   * capped at n + 3.
   */
  @Test
  public void howManyPepLabelsGapsByTheFewestResidues() {
    Chem chem = new Chem(STANDARD, "unmodified", "Hydrogen", "Free Acid", 0);
    int n = chem.nAminoAcids();
    assertEquals(n + 1, chem.howManyPep(142.07));    // AA
    assertEquals(0, chem.howManyPep(128.09));        // K, though GA fits too
    assertEquals(n + 2, chem.howManyPep(239.1));     // no pair adds up to 239, three do
    assertEquals(n + 3, chem.howManyPep(434.8));     // nor three to 435
    assertEquals(n + 3, chem.howManyPep(3000.2));
    assertEquals(0, chem.howManyPep(57.02));         // G alone is no run
    assertEquals(0, chem.howManyPep(60.0));
  }
}
