package com.zendatix.proteomics.massSpect;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The chemistry a run uses: the residues, the cysteine modification, the two
 * terminal groups and the mass type (0 monoisotopic, 1 average, 2 nominal).
 */

public class Chem {
  public static final int MONOISOTOPIC = 0;
  public static final int AVERAGE = 1;
  public static final int NOMINAL = 2;

  private static final String[] massTypeNames = { "monoisotopic", "average", "nominal" };

  /**
   * aminoAcidList: '.'-separated abbreviations, e.g. "Ala.Cys.Asp"; its "Cys" is the
   * cysteine carrying cysMod. Unknown names throw IllegalArgumentException.
   */
  public Chem(String aminoAcidList, String cysMod, String nTerm, String cTerm, int massType) {
    if (massType < 0 || massType >= massTypeNames.length)
      throw new IllegalArgumentException("Unknown mass type: " + massType);
    this.aminoAcidList = aminoAcidList;
    this.cysMod = cysMod;
    this.massType = massType;
    this.nTerm = Terminus.getNTerminus(nTerm);
    if (this.nTerm == null)
      throw new IllegalArgumentException("Unknown N terminus: " + nTerm);
    this.cTerm = Terminus.getCTerminus(cTerm);
    if (this.cTerm == null)
      throw new IllegalArgumentException("Unknown C terminus: " + cTerm);
    Vector v = new Vector();
    StringTokenizer st = new StringTokenizer(aminoAcidList, ".");
    while (st.hasMoreTokens()) {
      String abbrev = st.nextToken();
      AminoAcid aa = abbrev.equals("Cys") ? AminoAcid.getModifiedCysteine(cysMod)
        : AminoAcid.aminoAcidByAbbrev(abbrev);
      if (aa == null)
        throw new IllegalArgumentException("Unknown amino acid: " + abbrev);
      v.addElement(aa);
    }
    aminoAcids = new AminoAcid[v.size()];
    v.copyInto(aminoAcids);
    aminoAcidMasses = new double[aminoAcids.length];
    for (int i = 0; i < aminoAcids.length; i++) {
      aminoAcidMasses[i] = mass(aminoAcids[i]);
      if (maxAminoAcidMass < aminoAcidMasses[i])
        maxAminoAcidMass = aminoAcidMasses[i];
    }
  }

  public Chem(String aminoAcidList, String cysMod, String nTerm, String cTerm,
              String massTypeName) {
    this(aminoAcidList, cysMod, nTerm, cTerm, massType(massTypeName));
  }

  private static int massType(String massTypeName) {
    for (int i = 0; i < massTypeNames.length; i++)
      if (massTypeNames[i].equals(massTypeName))
        return i;
    throw new IllegalArgumentException("Unknown mass type: " + massTypeName);
  }

  /**
   * Every residue with a one-letter symbol of its own, unmodified cysteine, Hydrogen,
   * Free Acid, monoisotopic.
   */
  public static Chem defaultChem() {
    if (defaultChem == null) {
      StringBuffer list = new StringBuffer();
      String symbols = "";
      for (int i = 0; i < AminoAcid.nAminoAcids(); i++) {
        AminoAcid aa = AminoAcid.aminoAcid(i);
        if (aa.symbolStr().length() == 1 && symbols.indexOf(aa.symbol()) < 0) {
          symbols += aa.symbol();
          list.append(list.length() > 0 ? "." : "").append(aa.abbrev());
        }
      }
      defaultChem = new Chem(list.toString(), "unmodified", "Hydrogen", "Free Acid", MONOISOTOPIC);
    }
    return defaultChem;
  }

  /** the same chemistry with another residue list */
  public static Chem newAminoAcids(Chem chem, String aminoAcidList) {
    return new Chem(aminoAcidList, chem.cysMod, chem.nTerm.name(), chem.cTerm.name(),
                    chem.massType);
  }

  public String aminoAcidList()
    { return aminoAcidList; }

  public String cysMod()
    { return cysMod; }

  public Terminus nTerm()
    { return nTerm; }

  public Terminus cTerm()
    { return cTerm; }

  public int massType()
    { return massType; }

  public String massTypeName()
    { return massTypeNames[massType]; }

  /** the hydrogen that MH+ carries */
  public Molecule cation()
    { return cation; }

  /** mass by the mass type; 0 for null */
  public double mass(Molecule m) {
    if (m == null)
      return 0.0;
    if (massType == AVERAGE)
      return m.getAverageMass();
    if (massType == NOMINAL)
      return m.getNominalMass();
    return m.getMonoisotopicMass();
  }

  public int nAminoAcids()
    { return aminoAcids.length; }

  public AminoAcid aminoAcidByIndex(int i)
    { return aminoAcids[i]; }

  public double aminoAcidMass(int i)
    { return aminoAcidMasses[i]; }

  public double maxAminoAcidMass()
    { return maxAminoAcidMass; }

  /** the listed residue with this symbol, or null */
  public AminoAcid aminoAcidBySymbol(char symbol) {
    for (int i = 0; i < aminoAcids.length; i++)
      if (aminoAcids[i].symbol() == symbol)
        return aminoAcids[i];
    return null;
  }

  public double getMHplusFromMoverZ(double mz, int z)
    { return mz * z - (z - 1) * mass(cation); }

  public double getMoverZfromMHplus(double mh, int z)
    { return (mh + (z - 1) * mass(cation)) / z; }

  public static boolean inRange(double a, double b, double tolerance)
    { return Math.abs(a - b) <= tolerance; }

  /** true when mass lies within range of an immonium ion of a listed residue */
  public boolean isImmoniumIon(double mass, double range) {
    for (int i = 0; i < aminoAcids.length; i++)
      for (int j = 0; j < aminoAcids[i].nImmoniumIons(); j++)
        if (inRange(mass, mass(aminoAcids[i].immoniumIon(j)), range))
          return true;
    return false;
  }

  /**
   * Label of a gap edge: 0 when no run of two or more residues is the fewest to fit the
   * rounded gap, else nAminoAcids() + 1, 2 or 3 when the fewest that fit are 2, 3, or 4 and more.
   */
  public int howManyPep(double gap) {
    int m = (int) Math.round(gap);
    if (m <= 0)
      return 0;
    int[] table = fewest;
    if (table == null || m >= table.length)
      fewest = table = buildFewest(Math.max(2 * m, 4000));
    if (table[m] < 2)
      return 0;
    return aminoAcids.length + Math.min(table[m], 4) - 1;
  }

  /**
   * fewest[m]: the fewest residues whose rounded masses add up to m, 0 when none do.
   */
  private int[] buildFewest(int size) {
    int[] fewest = new int[size];
    for (int m = 1; m < size; m++) {
      for (int i = 0; i < aminoAcids.length; i++) {
        int rest = m - (int) Math.round(aminoAcidMasses[i]);
        if (rest == 0)
          fewest[m] = 1;
        else if (rest > 0 && fewest[rest] > 0 && (fewest[m] == 0 || fewest[rest] + 1 < fewest[m]))
          fewest[m] = fewest[rest] + 1;
      }
    }
    return fewest;
  }

  //------------------------------------------------------------------------------------
  // private fields

  private static Chem defaultChem = null;
  private static final Molecule cation = new Molecule("H");

  private String aminoAcidList;
  private String cysMod;
  private Terminus nTerm;
  private Terminus cTerm;
  private int massType;
  private AminoAcid[] aminoAcids;
  private double[] aminoAcidMasses;
  private double maxAminoAcidMass = 0.0;
  /** see buildFewest; built on the first howManyPep */
  private int[] fewest = null;
}
