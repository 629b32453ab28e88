/*
 * Defines named peptide end groups, each with a chemical formula and a flag marking it as C or N
 * terminus. Static lists of default N- and C-terminal groups are built when the class loads. Each
 * group is also registered in a table keyed by its name plus 'C' or 'N', which the lookup methods
 * read by name and end.
 */
package com.zendatix.proteomics.massSpect;

import java.util.Hashtable;
import java.util.Vector;

public class Terminus extends Molecule {

  public Terminus(String name, String formula, boolean isCterminus) {
    super(name, formula);
    cterm = isCterminus;
  }

  public boolean isCterm() {
    return cterm;
  }
  public boolean isNterm() {
    return !cterm;
  }

  private boolean cterm;
  public final static boolean C = true;
  public final static boolean N = false;

  /**
   * Returns null for a name not registered at that end; the suffix keeps an N and a C group with
   * the same name apart.
   */
  public static Terminus getCTerminus(String name) {
    return (Terminus) terminii.get(name + 'C');
  }
  public static Terminus getNTerminus(String name) {
    return (Terminus) terminii.get(name + 'N');
  }

  public static String[] getCTermNames() {
    String[] cTermNames = new String[cTerminii.length];
    for (int i = 0; i < cTerminii.length; ++i) {
      cTermNames[i] = cTerminii[i].name();
    }
    return cTermNames;
  }
  public static String[] getNTermNames() {
    String[] nTermNames = new String[nTerminii.length];
    for (int i = 0; i < nTerminii.length; ++i) {
      nTermNames[i] = nTerminii[i].name();
    }
    return nTermNames;
  }
  
  private static Hashtable terminii = new Hashtable();

  /**
   * Declared after terminii, so the table exists when these initializers call add; the null check
   * in add covers any other order.
   */
  private static Terminus[] nTerminii = getDefaultNTerminii();
  private static Terminus[] cTerminii = getDefaultCTerminii();

  private static Terminus[] getDefaultNTerminii() {
    Vector v = new Vector();
    add(v, new Terminus("Hydrogen", "H", N));
    add(v, new Terminus("Acetyl", "C2 O H3", N)); // acetyl-
    add(v, new Terminus("PyroGlu", "C5 O2 N H6", N)); // -pyroglutamate
    add(v, new Terminus("Carbamyl", "C1 O N H2", N)); // NH-CO-
    add(v, new Terminus("PTC", "C7 H6 N S", N)); // phenylthiocarbamyl
    return vec2array(v);
  }
  private static Terminus[] getDefaultCTerminii() {
    Vector v = new Vector();
    add(v, new Terminus("Free Acid", "O H", C));
    add(v, new Terminus("Amide", "N H2", C)); // amidated
    add(v, new Terminus("O18 Free Acid", "o H", C));
	add(v, new Terminus("O18_Free_Acid", "o H", C));
    add(v, new Terminus("Methyl_Ester", "C O H3", C));
    add(v, new Terminus("Lys_imidizole-D0", "O H", C));
    return vec2array(v);
  }
  private static void add(Vector v, Terminus t) {
    v.addElement(t);
    if (terminii == null)
      terminii = new Hashtable();
    // A repeated name at the same end replaces the earlier entry in the table, while both stay in
    // the list.
    terminii.put(t.name() + (t.cterm ? 'C' : 'N'), t);
  }
  private static Terminus[] vec2array(Vector v) {
    Terminus[] t = new Terminus[v.size()];
    v.copyInto(t);
    return t;
  }
}
