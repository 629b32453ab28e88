/*
 * Parses a space-separated formula into element counts and, in the constructor, sums each
 * element's monoisotopic, nominal and average masses from Element; the getters only return those
 * sums.
 */
package com.zendatix.proteomics.massSpect;

import java.util.StringTokenizer;

/**
 * A Molecule, for example water, phosphoric acid, glutamine
 */

public class Molecule {
  /**
   * The name doubles as the formula, so it must itself parse, such as "H2 O".
   */
  Molecule(String name) {
    this(name, name);
  }

  /** formula: space separated element symbols, each optionally followed by a count */
  Molecule(String name, String formula) {
    this.name = name;
    this.formula = formula;
    StringTokenizer st = new StringTokenizer(formula);
    monoisotopicMass = 0.0;
    nominalMass = 0.0;
    averageMass = 0.0;
    while (st.hasMoreTokens()) {
      String tk = st.nextToken();
      int tkn = tk.length();
      int ii = 0;
      // Leading characters from 'A' to 'z' form the symbol and the rest is the count, so "O4"
      // gives O times 4, "H" gives H once, and a non-numeric remainder throws
      // NumberFormatException.
      while (ii < tkn && (tk.charAt(ii) >= 'A' && tk.charAt(ii) <= 'z')) {
        ii++;
      }
      String sym = tk.substring( 0, ii);
      int multiple = 1;
      if ( ii != tkn) {
        multiple = Integer.parseInt( tk.substring( ii, tkn));
      }
      Element el = Element.getElement(sym);
      // For "H2 O", each of the three masses gets 2 times hydrogen's plus 1 times oxygen's.
      monoisotopicMass += multiple * el.getMonoisotopicMass();
      nominalMass += multiple * el.getNominalMass();
      averageMass += multiple * el.getAverageMass();
    }
  }

  public double getMonoisotopicMass()
    { return monoisotopicMass; }

  public double getAverageMass()
    { return averageMass; }

  public double getNominalMass()
    { return nominalMass; }

  public String composition()
    { return formula; }

  public String name()
    { return name; }

  //------------------------------------------------------------------------------------
  /** water */
  public final static Molecule water = new Molecule("water", "H2 O");

  /** phosphoric acid */
  public final static Molecule phosphoricAcid = new Molecule("phosphoricAcid", "H3 P O4");

  //------------------------------------------------------------------------------------
  // private fields

  /** monoisotopic mass */
  private double monoisotopicMass;

  /** average mass */
  private double averageMass;

  /** nominal mass */
  private double nominalMass;

  /** name, e.g. "water" */
  private String name;

  /** composition, e.g. "H2 O" */
  private String formula;
}
