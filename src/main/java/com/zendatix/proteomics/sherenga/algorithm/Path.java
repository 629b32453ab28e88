/*
 * Wraps one scored chain of Score links as a fixed candidate peptide. The constructor copies the
 * chain into parallel arrays of vertices, edges and scores, in forward or reflected order. The
 * accessors then read its sequence, scores and mass gaps from those arrays. Two tri-state flags
 * and a list of option strings record how the path was found, and theSameAs lets filters drop
 * near-duplicate paths.
 */
package com.zendatix.proteomics.sherenga.algorithm;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Peptide;

import java.util.Vector;

public class Path {
  // entire Path
  private Vertex vertices[];
  private Edge edges[];		// edges between consecutive vertices
  private Score scores[];
  private boolean reflected;

  // other info
  private int reflectedGraph = 0;	// whether the graph was inverted (-1 false, +1 true)
  /**
   * Both flags hold -1, 0 or +1; addOptions moves them to 0 once paths with both settings have
   * been folded into this one.
   */
  private int parentMassFit = 0;	// whether the parent mass was fit  (-1 false, +1 true)

  /**
   * from.length counts edges back to the chain start, so len edges join len+1 vertices; setPath
   * fills the arrays from index len downward, while setPathReflected fills them from index 0
   * upward, putting the chain's last score at scores[0].
   */
  Path(Score from, boolean _reflected, boolean isParentMassFit) {
    int len = from.length;
    vertices = new Vertex[len+1];
    edges = new Edge[len];
    scores = new Score[len+1];
    if (_reflected) {
      // create the path reversed
      from.setPathReflected(vertices, edges, scores, 0);
    } else {
      from.setPath(vertices, edges, scores);
    }
    reflected = _reflected;
    reflectedGraph = _reflected? 1: -1;
    parentMassFit = isParentMassFit? 1: -1;
  }

  public int length() {
    return edges.length;
  }

  public Vertex vertex(int index) { return vertices[index]; }
  public Edge edge(int index) { return edges[index]; }

  // return the peptide sequence.
  public String sequence() {	// peptide sequence
    char s[] = new char[edges.length];
    for (int i=0; i<edges.length; i++)
      s[i] = edges[i].aminoAcidSymbol();
    return new String(s);
  }

  // return of 'score()' depends on whether the Path is reflected, but not 'score(int)'
  public double score() {
    // The chain's last Score holds the total, and it sits at scores[0] when reflected or at
    // scores[len] otherwise.
    if (reflected)
      // scores[x] compared to vertices[x]
      return scores[0].score;
    else
      return scores[scores.length-1].score;
  }
  public double score(int index) {
    return scores[index].score;
  }
  public double scoreAdjustment(int index) {
    // Positions 0 and len are the two path ends; they always report 0 adjustment.
    if (0 == index || edges.length == index)
      return 0.0;
    else
      return scores[index].adjustment();
  }


  // return the path as a peptide
  public Peptide peptide(Chem chem) {
    String aa[] = new String[edges.length];
    char a[] = new char[1];
    for (int e=0; e<edges.length; e++) {
      a[0] = edges[e].aminoAcidSymbol;
      aa[e] = new String(a);
    }
    // One mass gap per edge: delta[v] is vertices[v+1].mass minus vertices[v].mass.
    double delta[] = new double[vertices.length-1];
    for (int v=0; v<vertices.length-1; v++)
      delta[v] = vertices[v+1].mass - vertices[v].mass;

    return new Peptide(aa, delta, chem);
  }




  ////////////////////////////////////////////////////////
  // Options
  ////////////////////////////////////////////////////////
  private Vector options = new Vector();

  public void addOptions(boolean b_reflected, boolean b_parentMassFit) {
    // A flag that reaches 0 stays 0. Example: a reflected path starts at +1; adding false sets 0,
    // and adding true afterwards leaves 0.
    if (b_reflected && reflectedGraph == -1)
      reflectedGraph = 0;
    if (!b_reflected && reflectedGraph == +1)
      reflectedGraph = 0;
    if (b_parentMassFit && parentMassFit == -1)
      parentMassFit = 0;
    if (!b_parentMassFit && parentMassFit == +1)
      parentMassFit = 0;
  }
  public void addOptions(String option) {
    options.addElement(option);
  }
  public String getOptions() {
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<options.size(); i++)
      sb.append(i==0? "": ", ").append(options.elementAt(i));
    return sb.toString();
  }
  public boolean hasOption(String option) {
    for (int i=0; i<options.size(); i++)
      if (option.equals(options.elementAt(i)))
        return true;
    return false;
  }


  ////////////////////////////////////////////////////////
  // Utilities for filters
  ////////////////////////////////////////////////////////
  public boolean theSameAs(Path alt, double epsilon) {
    // Scores count as equal when they differ by at most epsilon, e.g. 10.0 and 10.05 with epsilon
    // 0.1; after that, length and every amino acid symbol must agree.
    if (alt==null)	return false;

    // score upto the EPSILON level
    if (this.score() > alt.score() + epsilon)
      return false;
    if (this.score() < alt.score() - epsilon)
      return false;
    // length
    if (this.length() != alt.length())
      return false;
    // sequence
    for (int e=0; e<this.length(); e++)
      if (this.edges[e].aminoAcidSymbol != alt.edges[e].aminoAcidSymbol)
        return false;
    // looks like the same to me!!
    return true;
  }

}
