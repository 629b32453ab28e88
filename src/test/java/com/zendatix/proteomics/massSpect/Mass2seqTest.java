/*
 * Tests Mass2seq.main through its printed output, in random, howMany, table and all modes. Results
 * are checked against the summed rounded residue masses of the default chemistry.
 */
package com.zendatix.proteomics.massSpect;

import static org.junit.Assert.*;

import com.zendatix.proteomics.sherenga.SherengaTest;
import org.junit.Test;

public class Mass2seqTest {
  /**
   * Returns everything main prints, so each test can parse the text.
   */
  static String main(final String[] args) {
    return SherengaTest.out(new Runnable() {
      public void run() { Mass2seq.main(args); }
    });
  }

  /**
   * Adds the rounded default-chemistry mass of each letter. A letter absent from the default set
   * gives a null residue, and mass(null) adds 0.
   */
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

  /**
   * The comma-split text holds one count per mass from 0 to 299. 158 = 87 + 71 = 57 + 101, and
   * each pair counts in both orders.
   */
  @Test
  public void howManyCountsSequencesAndMarksSingleResidues() {
    String[] counts = main(new String[] { "300", "howMany" }).replace('\n', ' ').split(",");
    assertEquals(301, counts.length);           // masses 0..299, then the line end
    assertEquals(-1, Integer.parseInt(counts[57].trim()));   // G
    assertEquals(1, Integer.parseInt(counts[142].trim()));   // AA
    assertEquals(4, Integer.parseInt(counts[158].trim()));   // SA, AS, GT, TG
  }

  /**
   * Summing the 186 row of the table over its columns must equal the number of distinct sequences
   * that all mode prints. Each of those sequences must round to 186, which W alone and G + E (57 +
   * 129) both do.
   */
  @Test
  public void allListsEverySequenceOfTheMassAsTheTableCountsThem() {
    String[] table = main(new String[] { "186", "table" }).split("\n");
    assertEquals(187, table.length);            // the header of residue masses, then 1..186
    assertTrue(table[0], table[0].startsWith("0  71  0  103  115  129  147  57  137  113"));
    String[] row = table[186].split("  ");
    long count = 0;
    for (int i = 1; i < row.length; i++)
      count += Long.parseLong(row[i]);
    String[] all = main(new String[] { "186", "all" }).split("\n");
    assertEquals(count, all.length);
    for (int i = 0; i < all.length; i++) {
      assertEquals(all[i], 186, roundedMass(all[i]));
      for (int j = 0; j < i; j++)
        assertFalse(all[i], all[i].equals(all[j]));
    }
    assertTrue(java.util.Arrays.asList(all).contains("W"));
    assertTrue(java.util.Arrays.asList(all).contains("GE"));
  }
}
