/*
 * Pairs a marker-ion mass and label with a bit mask of residue letters, and turns any sequence
 * into such a mask so that two compositions can be tested for a shared letter.
 */
package com.zendatix.proteomics.massSpect;

import java.io.Serializable;

/**
 * A marker ion
 */

public class MarkerIon implements Serializable {
  public MarkerIon(double mass, String compstr, String label) {
    this.mass = mass;
    this.compositionMask = stringToMask(compstr);
    this.label = label;
  }

  public double mass() {
    return mass;
  }

  public int compositionMask() {
    return compositionMask;
  }

  public String label() {
    return label;
  }

  private double mass;

  /* Use a mask for efficient checking of composition of a marker ion */
  private int compositionMask;
  private String label;

  public static String enabledAAs() {
    return aa;
  }

  private static int AAcompositionMaskInitialised = 0;
  /**
   * The letter at position k gets bit 1<<k, so the 29 letters use bits 0 to 28, and upper and
   * lower case get separate bits, so "st" and "ST" share none.
   */
  private static String aa = new String("ACDEFGHIKLMNPQRSTVWXYhkmqstuy");
  private static int[] AAcompositionMask = new int[128];


  /**
   * Characters outside the table add nothing, and one with code 128 or above throws
   * ArrayIndexOutOfBoundsException; for example, "AC" gives 1|2 = 3.
   */
  public static int stringToMask(String str) {
    int loop, mask = 0;

    if (AAcompositionMaskInitialised == 0) {
      initialiseAAcompositionMask();
    }
    for (loop = 0; loop < str.length(); loop++)
      mask |= AAcompositionMask[str.charAt(loop)];

    return mask;
  }

  private static void initialiseAAcompositionMask() {
    for (int loop = 0; loop < aa.length(); loop++) {
      AAcompositionMask[aa.charAt(loop)] =
        (loop == 0 ? 1 : 2 * AAcompositionMask[aa.charAt(loop - 1)]);
    }
    AAcompositionMaskInitialised = 1;
  }
}
