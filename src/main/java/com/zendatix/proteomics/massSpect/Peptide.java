/*
 * Turns a peptide sequence string into per-residue masses and labels, then derives two cumulative
 * arrays: ladder, the fragment masses for a chosen end, offset and charge, and residueMass, the
 * prefix sums from the N-terminal end. Constructors without a usable string build a placeholder
 * from "X[10000]" and relabel its first residue. buildLadder records its orientation, offset and
 * charge. charAt, toString and the copy constructor depend on those recorded values.
 */
package com.zendatix.proteomics.massSpect;

import java.io.Serializable;

public class Peptide implements Serializable{

// Orig is the sequence string the peptide was built from.

  private String origSequence; 

// Sequence holds one entry per residue: a single amino acid letter or a
// bracketed mass such as "[123.4]".

  private String [] sequence;  
  /**
   * This is the residue count; ladder and residueMass hold one entry more.
   */
  private int sequenceLength;
  private double [] AAmassSequence;
  private double [] ladder;
  private double [] residueMass;
  private int charge;
  private int orient;
  private double offset;
  private double cTerm;
  private double nTerm;
  private double parentMHplus;

  public String origSequence(){return origSequence;}

  public int length(){
    return (sequenceLength);
  }

  public double AAmassSequence(int i){
    return AAmassSequence[i];
  }

  public double ladder(int i){
    return ladder[i];
  }
  public double residueMass(int i){
    return residueMass[i];
  }
  public int charge() {return charge;}
  public int orient() {return orient;}
  public double offset() {return offset;}
  /**
   * This is the last prefix sum, the total residue mass with no termini.
   */
  public double parentMass() {return residueMass[sequenceLength];}
  public double parentMHplus() {return parentMHplus;}
  
  public Peptide(String s){
    origSequence = s; 
    if (s == null) {
      // The placeholder "X[10000]" parses to two residues, X and a bracketed mass. Only the first
      // label is replaced.
      buildMassSequence("X[10000]", Chem.defaultChem());
      sequence[0] = "Missing hit";
    } else 
      buildMassSequence(s, Chem.defaultChem());
  }
    
  public Peptide(String s, Chem chem){
    origSequence = s; 
    if (s == null) {
      buildMassSequence("X[10000]", chem);
      sequence[0] = "Missing hit";
    } else 
      buildMassSequence(s, chem);
  }
    
  public Peptide(){ 
    buildMassSequence("X[10000]", Chem.defaultChem());
    sequence[0] = "No hit";
  }
    
  public Peptide(double m){
    buildMassSequence("X["+m+"]", Chem.defaultChem());
    sequence[0] = "No hit";
  }

  public Peptide(String[] s, double[] m){
    this(s, m, Chem.defaultChem());
  }

  public Peptide(String[] s, double[] m, Chem chem){
    this(s, m, chem.mass(chem.nTerm()), chem.mass(chem.cTerm()));
  }

  /**
   * The nt and ct masses are used as given, unlike buildMassSequence, which subtracts the Hydrogen
   * and Free Acid termini. parentMHplus is not set here. m needs at least s.length entries, or
   * arraycopy throws.
   */
  public Peptide(String[] s, double[] m, double nt, double ct){
    cTerm = ct;
    nTerm = nt;
    sequenceLength = s.length;
    sequence = new String[sequenceLength];
    StringBuffer orig = new StringBuffer();
    for (int i = 0; i < sequenceLength; i++) {
      sequence[i] = s[i];
      orig.append(s[i]);
    }
    origSequence = orig.toString();
    AAmassSequence = new double[sequenceLength];
    System.arraycopy(m, 0, AAmassSequence, 0, sequenceLength);
    buildLadder(0, 1.0, 1);
    buildResidueMasses();
  }

  /**
   * The labels and masses are copied into new arrays. The ladder is rebuilt with the source's
   * orientation, offset and charge.
   */
  public Peptide(Peptide p) {
    origSequence = p.origSequence;
    parentMHplus = p.parentMHplus;
    charge = p.charge;
    orient = p.orient;
    offset = p.offset;
    cTerm = p.cTerm;
    nTerm = p.nTerm;
    sequenceLength = p.sequenceLength;
    sequence = new String[p.sequence.length];
    System.arraycopy(p.sequence, 0, sequence, 0, sequence.length);
    AAmassSequence = new double[p.AAmassSequence.length];
    System.arraycopy(p.AAmassSequence, 0, AAmassSequence, 0, AAmassSequence.length);
    buildLadder(orient, offset, charge);
    buildResidueMasses();
  }

  private void buildMassSequence(String s, Chem c){
    // Terminal masses are stored relative to the Hydrogen and Free Acid termini, so unmodified
    // ends add 0 to the ladder.
    nTerm = c.mass(c.nTerm()) - c.mass(Terminus.getNTerminus("Hydrogen"));
    cTerm =c.mass( c.cTerm()) - c.mass(Terminus.getCTerminus("Free Acid"));
    // The string length bounds the residue count, because each residue takes at least one
    // character; the arrays are trimmed after the scan.
    double [] sequenceAAmass =new double[s.length()];
    String [] charSeq = new String[s.length()];
    int SequenceLength = 0;
    int i = 0;
    while (i < s.length()) {
      if (i < s.length() && isOpenBracket((s.charAt(i)))) {
        // '/' is closed by another '/'. If no closer is found, or the text fails to parse, the
        // slot still counts, with mass 0 and a null label. For example, "A[12.5]G" gives the
        // residues A, [12.5] and G.
        int k = s.indexOf(closeBracket(s.charAt(i)), i+1);
        if (k > i) {
          try {
            String massString = s.substring(i+1,k);
            double m = Double.valueOf(massString).doubleValue();
            charSeq[SequenceLength] = new StringBuffer().append("[").append(massString).append(']').toString();
            sequenceAAmass[SequenceLength] = m;
            // Moves to the closing bracket; the ++i below then steps past it.
            i = k;
          } catch (NumberFormatException e) {
          }
        }
      } else {
        sequenceAAmass[SequenceLength]= c.mass(c.aminoAcidBySymbol(s.charAt(i)));
        charSeq[SequenceLength] = String.valueOf(s.charAt(i));
      }
      SequenceLength++;
      ++i;
    }
    sequenceLength = SequenceLength;
    AAmassSequence = new double[sequenceLength];
    sequence = new String[sequenceLength];
    for (i = 0; i < sequenceLength; i++) {
      AAmassSequence[i] = sequenceAAmass[i];
      sequence[i] = charSeq[i];
    }
    buildLadder(0, 1.0, 1);
    buildResidueMasses();
    // Adds the full terminal and cation masses to the summed residue masses.
    parentMHplus = residueMass[sequenceLength] + c.mass(c.nTerm()) + c.mass(c.cTerm()) + c.mass(c.cation()); 
  }

  private boolean isOpenBracket(char c) {
    return c == '(' || c == '[' || c == '{' || c == '<' || c == '/';
  }

  private char closeBracket(char c) {
    switch (c) {
    case '(':
      return ')';
    case '[':
      return ']';
    case '{':
      return '}';
    case '<':
      return '>';
    case '/':
      return '/';
    default: 
      return ' ';
    }
  }

  public void buildLadder(IonType ion) {
    buildLadder(ion.orient(), ion.offset(), ion.charge());
  }

  // CTERM builds the ladder from the C-terminal end, otherwise from the N-terminal end
  public void buildLadder(int orientation, double off, int ch){
    // ladder[i] is (offset + terminus + first i residues from the chosen end) / ch, so ch must be
    // nonzero. For example, N-terminal masses 71 and 57 with off 1.0, nTerm 0 and ch 2 give 0.5,
    // 36 and 64.5.
    double sum = off + (orientation == IonType.CTERM ? cTerm : nTerm);
    ladder = new double[sequenceLength+1];
    for (int i = 0; i < sequenceLength; i++){
      ladder[i] = sum/(double) ch; 
      sum += 
        (orientation == IonType.CTERM ? AAmassSequence[(sequenceLength-i-1)] : AAmassSequence[i]); 
    }
    ladder[sequenceLength] = sum/(double) ch;
    // Recorded so that charAt and the copy constructor follow this ladder's orientation.
    orient = orientation;
    offset = off;
    charge = ch;
  } 

  /**
   * Prefix sums always run from the N-terminal end, whatever the ladder orientation; masses 71 and
   * 57 give 0, 71 and 128.
   */
  public void buildResidueMasses() {
    double sum = 0.0;
    residueMass = new double[sequenceLength+1];
    for (int i = 0; i < sequenceLength; i++){
      residueMass[i] = sum;
      sum += AAmassSequence[i];
    }
    residueMass[sequenceLength] = sum;
  }

  public String charAt(int i){
    // Any orientation other than NTERM reads residues from the end.
    if (orient == IonType.NTERM)
      return sequence[i];
    else 
      return sequence[sequenceLength - i - 1];
  }

  /**
   * Returns the internal array itself, so changes made by a caller alter this peptide.
   */
  public String [] chars() {
    return sequence;
  }

  /**
   * Labels are joined in stored N-to-C order from start to end-1, clamped to the array length.
   * Null slots from unparsed brackets are skipped.
   */
  public String charsAt(int start, int end) {
    StringBuffer buf = new StringBuffer ();
    for (int i = start; i < end && i < sequence.length; i++)
      if (sequence[i] != null) 
        buf.append(sequence[i]);
    return buf.toString();
  }

  public static Peptide emptyHit(double mass) {
    Peptide p = new Peptide("X["+mass+']');
    p.sequence[0] = "No hit";
    return p;
  }

  /**
   * Masses are N-terminal prefix sums, while the labels follow the current orientation through
   * charAt; N-terminal masses 71 for A and 57 for G give "0.0(A)71.0(G)128.0".
   */
  public String toString(){
    StringBuffer s = new StringBuffer();
    s.append(residueMass(0));
    for (int i = 1; i <= sequenceLength; i++)
      s.append('(').append(charAt(i-1)).append(')').append(residueMass(i));
    return s.toString();
  }

  /**
   * Counts how many of this peptide's sequenceLength+1 prefix masses have no counterpart in p
   * under Chem.inRange with tolerance 0.45. The count only scans this peptide's masses, so
   * swapping the arguments can change the result.
   */
  public int distance(Peptide p) {
    int d = 0;
    boolean matched;

    for (int i = 0; i <= sequenceLength; i++) {
      matched = false;
      for (int j = 0; j <= p.length(); j++) {
        if (Chem.inRange(residueMass(i), p.residueMass(j), 0.45)) {
          matched = true;
          break;
        }
      }
      if (!matched) 
        ++d;
    }
    return (d);
  }
}
