/*
 * Feeds the Merger a spectrum of two peaks only 0.1 apart at 700. It checks that consecutive
 * vertex masses, in the Merger's order, differ by at least the merge precision, so the
 * near-duplicate peaks cannot remain as vertices closer than that.
 */
package com.zendatix.proteomics.sherenga.algorithm;

import static org.junit.Assert.*;

import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.sherenga.SherengaOptions;
import org.junit.Test;

public class MergerTest {
  @Test
  public void noTwoVerticesStayCloserThanTheMergePrecisionUpToTheHighestMass() {
    SherengaOptions options = new SherengaOptions();
    options.update("-%gth -%pap");
    Spectrum s = new Spectrum(803.4085, 1, new double[] { 700.0, 700.1 }, new double[] { 100, 100 });
    Merger merger = new Merger(s, options, null);
    assertTrue(merger.nVertices() > 1);
    for (int v = 1; v < merger.nVertices(); v++)
      assertTrue(v + " of " + merger.nVertices(),
                 merger.vertexMass(v) - merger.vertexMass(v - 1) >= options.mergePrec());
  }
}
