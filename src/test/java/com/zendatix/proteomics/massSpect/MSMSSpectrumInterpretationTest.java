/*
 * Runs MSMSSpectrumInterpretation.main on the SAMPLER spectrum with an extra 60.0444 peak inserted
 * right after the header line. The printed lines must carry b, y and immonium labels for the
 * matching peaks.
 */
package com.zendatix.proteomics.massSpect;

import static org.junit.Assert.*;

import com.zendatix.proteomics.sherenga.SherengaTest;
import java.io.File;
import org.junit.Test;

public class MSMSSpectrumInterpretationTest {
  @Test
  public void mainPrintsPeaksWithTheirIonLabels() throws Exception {
    final File dta = SherengaTest.write(".dta", SherengaTest.SAMPLER_DTA.replaceFirst("\n", "\n60.0444 50\n"));
    String text = SherengaTest.out(new Runnable() {
      public void run() { MSMSSpectrumInterpretation.main(new String[] { dta.getPath(), "SAMPLER" }); }
    });
    assertTrue(text, text.contains("88.0399\t200.0\t1;\tb<SUB>1</SUB>"));
    assertTrue(text, text.contains("417.2462\t220.0\t1;\ty<SUB>3</SUB>"));
    assertTrue(text, text.contains("60.0444\t50.0\t1;\tS\n"));     // serine's immonium ion
  }
}
