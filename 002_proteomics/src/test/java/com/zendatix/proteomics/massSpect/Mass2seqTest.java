package com.zendatix.proteomics.massSpect;

import static org.junit.Assert.*;

import com.zendatix.proteomics.sherenga.SherengaTest;
import org.junit.Test;

public class Mass2seqTest {
  static String main(final String[] args) {
    return SherengaTest.out(new Runnable() {
      public void run() { Mass2seq.main(args); }
    });
  }

  static int roundedMass(String sequence) {
    int mass = 0;
    for (int i = 0; i < sequence.length(); i++)
      mass += Math.round(Chem.defaultChem().mass(Chem.defaultChem().aminoAcidBySymbol(sequence.charAt(i))));
    return mass;
  }

  @Test
  public void randomSequenceHasTheRoundedMass() {
    assertEquals(500, roundedMass(main(new String[] { "500" }).trim()));
  }

  @Test
  public void howManyCountsSequencesAndMarksSingleResidues() {
    String[] counts = main(new String[] { "300", "howMany" }).replace('\n', ' ').split(",");
    assertEquals(301, counts.length);           // masses 0..299, then the line end
    assertEquals(-1, Integer.parseInt(counts[57].trim()));   // G
    assertEquals(1, Integer.parseInt(counts[142].trim()));   // AA
    assertEquals(4, Integer.parseInt(counts[158].trim()));   // SA, AS, GT, TG
  }
}
