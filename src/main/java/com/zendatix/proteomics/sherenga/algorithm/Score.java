package com.zendatix.proteomics.sherenga.algorithm;

import java.io.PrintWriter;

/**
 * A node in a backward-linked chain. length is the number of edges from the chain head, whose prev
 * is null.
 */
public class Score {
  // score is the SUM observed irrespective to the ion type orientation
  double score;
  private double adjustment;
  Edge edge;            	// to Vertex to
  private Score prev;		// to the immediately preceding score
  int length;		// number of edges up to this score

  Score(double score, double adjustment, Edge edge, Score prev) {
    this.score = score;
    this.adjustment = adjustment;
    this.edge = edge;
    this.prev = prev;
    if (prev == null)	this.length = 0;
    else		this.length = prev.length+1;
  }
  /**
   * Vertex.insertScore reuses an evicted entry through this. Any Score that holds this object as
   * prev sees the new values.
   */
  Score set(double score, double adjustment, Edge edge, Score prev) {
    this.score = score;
    this.adjustment = adjustment;
    this.edge = edge;
    this.prev = prev;
    if (prev == null)	this.length = 0;
    else		this.length = prev.length+1;
    return this;
  }

  /**
   * Fills the arrays from s[length] down to s[0], recursing once per edge.
   */
  void setPath(Vertex v[], Edge ed[], Score s[]) {
    // fill the entire Path(edges, length)
    s[length] = this;
    if (prev == null || edge == null) return;

    ed[length-1] = edge;
    v[length-1] = edge.from;
    v[length] = edge.to;

    prev.setPath(v, ed, s);
  }
  void printPath(PrintWriter out) {
    // this shouldn't output initial and final Vertex index
    // this is for debugging purpose.
    if (prev == null) return;
    prev.printPath(out);
    out.println("  "+edge.from.index+" "+edge.indexInFrom);	// no snapshot at the ending dummy node
  }



  /**
   * Fills the arrays upward from index, so this Score lands first and the chain head lands last.
   */
  void setPathReflected(Vertex v[], Edge ed[], Score s[], int index) {
    // index==0..
    s[index] = this;
    if (prev == null || edge == null) return;

    ed[index] = edge;
    // use Edge.from as the virtual .to node, and .to as virtual .from node
    v[index] = edge.to;
    v[index+1] = edge.from;

    prev.setPathReflected(v, ed, s, index+1);
  }
  // via .prev
  void printReflectedPath(PrintWriter out, int length) {
    if (prev == null) return;
    // This mirrors the index. Example: length 10 and index 3 print 6.
    out.println("  "+(length-edge.to.index-1) + " " + edge.indexInTo);

    // The step next to the head also prints the far endpoint.
    if (prev.prev == null) {
      out.println("  "+(length-edge.from.index-1));
    } else
      prev.printReflectedPath(out, length);
  }


  public void printSequence(PrintWriter out)
  {
    if (prev == null) return;
    prev.printSequence(out);
    out.print(edge.aminoAcidSymbol);
  }

  void printReflectedSequence(PrintWriter out, int length) {
    if (prev == null) return;

    out.print(edge.aminoAcidSymbol);
    prev.printReflectedSequence(out, length);
  }



  // Perl script output
  void printPerlPath(PrintWriter out) {
    if (prev == null || edge == null) return;
    prev.printPerlPath(out);
    Vertex v = edge.from;
    out.print(v.mass+v.ionsToString()+"; ");
  }
  void printReflectedPerlPath(PrintWriter out, int length) {
    if (prev == null || edge == null) return;
    //  translated edges are added from the highest index
    Vertex v = edge.to;
    out.print(v.mass+v.ionsToString()+"; ");

    if (prev.prev == null) {
      // final edge (at the mass-0 terminal)
      out.println(edge.from.mass+edge.from.ionsToString());
    } else
      prev.printReflectedPerlPath(out, length);
  }



  // Old-mode of score adjustment
  //    compute maximum score adjustment in the BACKWARD DIRECTION
  //   -- direction does not matter since we select only the max
  double scoreAdjustmentOld(int spectInd) {
    // The maximum over the in-edge target vertices along the chain, starting from 0, so the result
    // is never negative.
    if (prev == null) return 0;
    double adjust = prev.scoreAdjustmentOld(spectInd);	// regardless of   the order of adjust[] fill
    // note only in-edge is what we are looking for

    Vertex v = this.edge.to;
    for (int i=0; i<v.ions.length; i++)
      if (v.ions[i].spectInd==spectInd && adjust<v.ions[i].scoreContrib)
        adjust = v.ions[i].scoreContrib;
    return adjust;
  }
  // New-mode of score adjustment
  //   -- return Ion (not score) for adjustment
  Ion scoreAdjustment(int spectInd) {
    if (prev == null) return null;
    Ion lhs = prev.scoreAdjustment(spectInd);
    Ion rhs = null;
    Vertex v = this.edge.to;
    // Within one vertex, the last matching ion wins.
    for (int i=0; i<v.ions.length; i++)
      if (v.ions[i].spectInd==spectInd)
        rhs = v.ions[i];

    if (rhs == null)			return lhs;
    if (lhs == null)			return rhs;
    // Picks the ion with the larger contrib minus absence score. Ties keep lhs, which is the one
    // nearer the chain head.
    if (lhs.scoreContrib-lhs.type.absenceScore() < rhs.scoreContrib-rhs.type.absenceScore())
	return rhs;
    else
	return lhs;
  }

  public double score() { return score; }
  public double adjustment() { return adjustment; }
  public Edge edge() { return edge; }
}
