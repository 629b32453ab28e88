/*
 * Tests SpectrumModifier through its main entry point and its comb, qtofComb and filterPeaksByRank
 * methods on small hand-built spectra. Input comes either from a .dta file written with
 * SherengaTest.write or from the Spectrum constructor. The tests check peak counts, merged
 * intensities, assigned charges and output order.
 */
package com.zendatix.proteomics.filters;

import static org.junit.Assert.*;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.sherenga.SherengaTest;
import org.junit.Test;

public class SpectrumModifierTest {
  @Test
  public void mainPrintsTheCombedSpectrum() throws Exception {
    // The expected first output line, 402.2081625175, is (803.4085 + 1.007825) / 2, so the MH+ and
    // charge from the file come back out as m/z. 159.077 carries 210 + 50 and 290.1175 carries 220
    // + 60. The peaks at 393.2 and 402.2079 do not appear in the expected output.
    final String dta = SherengaTest.write(".dta", "803.4085 2\n88.0399 200\n159.0770 210\n159.2770 50\n"
      + "290.1175 220\n291.1200 60\n393.2000 300\n402.2079 500\n417.2462 220\n").getPath();
    String text = SherengaTest.out(new Runnable() {
      public void run() { SpectrumModifier.main(new String[] { dta }); }
    });
    assertEquals("402.2081625175\t2\n88.0399\t200.0\t1\n159.077\t260.0\t1\n290.1175\t280.0\t1\n"
                 + "417.2462\t220.0\t1\n\n\n", text);
  }

  /**
   * 398.9927 is close to 2 × 200.0 − 1.007, so the 200.0 peak is asserted to take charge 2. The
   * other two peaks stay at charge 1.
   */
  @Test
  public void combGivesAFragmentTheChargeOfItsSinglyChargedTwin() throws Exception {
    Spectrum s = new Spectrum(803.4085, 2, new double[] { 200.0, 398.9927, 500.0 }, new double[] { 100, 100, 100 });
    Spectrum c = new SpectrumModifier('L', Chem.defaultChem()).comb(s);
    assertEquals(3, c.size());
    assertEquals(2, c.peak(0).charge());
    assertEquals(1, c.peak(1).charge());
    assertEquals(1, c.peak(2).charge());
  }

  /**
   * The two peaks lie about 1/3 apart. Each run expects them merged into one peak of intensity 100
   * + 50 = 150 at charge 3, whether the parent charge is 3 or 5.
   */
  @Test
  public void qtofCombMergesTriplyChargedIsotopesAtAnyParentCharge() {
    int[] parentCharges = { 3, 5 };
    for (int i = 0; i < parentCharges.length; i++) {
      Spectrum s = new Spectrum(1000.0, parentCharges[i], new double[] { 300.0, 300.334 }, new double[] { 100, 50 });
      Spectrum q = new SpectrumModifier('Q', Chem.defaultChem()).qtofComb(s);
      assertEquals(1, q.size());
      assertEquals(150.0, q.peak(0).intensity(), 0.0);
      assertEquals(3, q.peak(0).charge());
    }
  }

  /**
   * qtofComb leaves three of the four peaks, with 200.0 first. Ranking the unmodified spectrum by
   * intensity keeps 86.0964 (100) and 210.0 (30), and they come back in mass order.
   */
  @Test
  public void qtofCombDropsImmoniumIonsAndRankFilterKeepsTheTopPeaks() {
    Spectrum s = new Spectrum(500.0, 1, new double[] { 86.0964, 200.0, 210.0, 220.0 },
                              new double[] { 100, 10, 30, 20 });
    SpectrumModifier modifier = new SpectrumModifier('Q', Chem.defaultChem());
    Spectrum q = modifier.qtofComb(s);
    assertEquals(3, q.size());
    assertEquals(200.0, q.peak(0).mass(), 0.0);
    Spectrum top = modifier.filterPeaksByRank(s, 2);
    assertEquals(86.0964, top.peak(0).mass(), 0.0);
    assertEquals(210.0, top.peak(1).mass(), 0.0);
  }
}
