package com.zendatix.proteomics.massSpect;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Test;

public class MSMSSpectrumInterpretationTest {
  /** SAMPLER's b and y ions */
  static final String SAMPLER_DTA = "803.4085 1\n88.0399 200\n159.0770 210\n175.1195 200\n"
    + "290.1175 220\n304.1621 210\n387.1702 230\n417.2462 220\n500.2543 240\n514.2989 230\n"
    + "629.2969 250\n645.3394 240\n716.3765 250\n";

  @Test
  public void mainPrintsPeaksWithTheirIonLabels() throws Exception {
    File dta = ChemTest.write(".dta", SAMPLER_DTA.replaceFirst("\n", "\n60.0444 50\n"));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    System.setOut(new PrintStream(out));
    try {
      MSMSSpectrumInterpretation.main(new String[] { dta.getPath(), "SAMPLER" });
    } finally {
      System.setOut(old);
    }
    String text = out.toString();
    assertTrue(text, text.contains("88.0399\t200.0\t1;\tb<SUB>1</SUB>"));
    assertTrue(text, text.contains("417.2462\t220.0\t1;\ty<SUB>3</SUB>"));
    assertTrue(text, text.contains("60.0444\t50.0\t1;\tS\n"));     // serine's immonium ion
  }
}
