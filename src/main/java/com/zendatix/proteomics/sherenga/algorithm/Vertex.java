package com.zendatix.proteomics.sherenga.algorithm;

import com.zendatix.proteomics.massSpect.ScoringIonTypes;
import com.zendatix.proteomics.sherenga.SherengaOptions;

public class Vertex {
  int index;            // index of the vertex (mark)
  double mass;     	// exact mass of the vertex (mark)
  Edge inEdges[];   	// in-edges (score)
  int lastInEdge;	// last in-edge
  Edge outEdges[];  	// out-edges (sequence)
  int lastOutEdge;	// last out-edge
  Ion ions[];    	// ions ending on the vertex (mark)
  /**
   * Holds the top scores in descending order. There are at most topScoreWidth of them, and only
   * the first nScores are set.
   */
  Score scores[];	// the array index will not tell the # of edges

  int nScores;		// the exact # of stored scores
  private double scoreContrib;	// start score contribution of the vertex (on load)
  private double absenceScore;

  Vertex() {
    this.mass = 0.0;
  }
  /**
   * Endpoint vertex with a single synthetic ion and zero contribution. inEdges stays null until
   * setNInEdges.
   */
  Vertex(double mass, int index, SherengaOptions args) {
    this.mass = mass;
    this.index = index;		// index of packed allvertices[]

    this.outEdges = new Edge[0];
    this.ions = new Ion[1];
    this.ions[0] = new Ion(mass, mass, args);
    scores = new Score[args.topScoreWidth()];
    nScores = 0;
    scoreContrib = 0;
  }
  /**
   * index stays -1 until setIndex.
   */
  Vertex(double mass, Ion ci[], SherengaOptions args) {
    this.mass = mass;	this.ions = ci;
    this.index = -1;

    this.outEdges = new Edge[0];
    scores = new Score[args.topScoreWidth()];
    nScores = 0;
    scoreContrib(args);
  }
  void setIndex(int index) {
    this.index = index;
  }
  void setNInEdges(int n) {
    this.inEdges = new Edge[n];
    this.lastInEdge = 0;
  }
  /**
   * setNInEdges must first allocate room. Adding more than n edges throws
   * ArrayIndexOutOfBoundsException.
   */
  void addInEdge(Edge edge) {
    inEdges[lastInEdge++] = edge;
  }
  void setNOutEdges(int n) {
    this.outEdges = new Edge[n];
    this.lastOutEdge = 0;
  }
  void addOutEdge(Edge edge) {
    outEdges[lastOutEdge++] = edge;
  }

  // compute score contribution (subroutine of the constructor)
  // the absence score is added only if positions are scored
  // scoreContrib should be calculated only after ion types are fixed
  private double scoreContrib(SherengaOptions args) {
    double s = 0;
    ScoringIonTypes type = args.scoringIonTypes();
    int T = type.length();
    boolean[] probed = new boolean[T];
    // initialize
    for (int t=0; t<T; t++)
      probed[t]=false;

    // score contrib
    for (int i=0; i<ions.length; i++) {
      // Repeated ions of one type count its presence score only once. Example: contribs 3 and 2
      // with presence 1 give 4.
      s += ions[i].scoreContrib;
      // when the ion type is already present, subtract its presence score
      if (probed[ions[i].typeInd])
        s -= ions[i].type.presenceScore();

      probed[ions[i].typeInd]=true;
    }

    // absence score
    absenceScore = 0.0;
    if (args.scorePositions()) {
      // contribution of absent positions
      for (int t=0; t<T; t++) {
        // Each type with no ion here adds its absence score.
        if (! probed[t])
        absenceScore += (type.ionType(t).absenceScore());
      }
    }
    scoreContrib = s + absenceScore;
    return scoreContrib;
  }
  public double scoreContrib() {
    return scoreContrib;
  }
  public double absenceScore() {
    return absenceScore;
  }
  public int nScores() {
    return nScores;
  }
  public Score scoreEntry(int index) {
    return scores[index];
  }

  void insertScore(double s, double adjustment, Edge edge, Score prev)
  {
    // most subtle point -- you must compare the net scores
    // add the score into the score
    s -= adjustment;
    Score last = null;
    if (nScores < scores.length) {
      last = new Score(s, adjustment, edge, prev);
      nScores++;

    } else {
      // When the list is full the new score must be strictly above the lowest one. Ties are
      // dropped, and the lowest Score object is overwritten in place.
      if (! (s > this.scores[nScores-1].score))
        return;
      last = scores[nScores-1].set(s, adjustment, edge, prev);
    }

    // insert the score, keeping descending order
    int n = nScores-1;
    // Insertion step: a new score lands after existing equal scores.
    while (0 < n && s > scores[n-1].score) {
      scores[n] = scores[n-1];
      n--;
    }
    scores[n] = last;
  }

  void appendTo(StringBuffer sb) {
    // Writes the index, mass and contribution line, then the ion count and ions, then the out-edge
    // count and edges.
    sb.append(index).append(' ').append(mass).append(' ').append(scoreContrib).append(SherengaOptions.crlf);
    sb.append(ions.length).append("  ");
    for (int i=0; i<ions.length; i++)
      ions[i].appendTo(sb);
    sb.append(SherengaOptions.crlf).append(lastOutEdge).append(SherengaOptions.crlf);	// unnecessary, but for convenience
    for (int i=0; i<lastOutEdge; i++)
      outEdges[i].appendTo(sb);
    // consistency check
    if (lastOutEdge != outEdges.length)
      System.err.println("nOutEdges error @"+index);
  }
  void appendReflectedTo(StringBuffer sb, int precursorIndex) {
    // Mirrored index, with in-edges written as if they were out-edges.
    sb.append(precursorIndex-index-1).append(' ').append(mass).append(' ').append(scoreContrib).append(SherengaOptions.crlf);
    sb.append(ions.length).append("  ");
    for (int i=0; i<ions.length; i++)
      ions[i].appendTo(sb);
    sb.append(SherengaOptions.crlf).append(lastInEdge).append(SherengaOptions.crlf);	// unnecessary, but for convenience
    for (int i=0; i<lastInEdge; i++)
      inEdges[i].appendReflectedTo(sb, precursorIndex);
    // consistency check
    if (lastInEdge != inEdges.length)
      System.err.println("nInEdges error @"+index);
  }

  // public functions ####################################################
  public Ion ion(int ion) { return ions[ion]; }
  public int nIons() { return ions.length; }
  public Edge inEdge(int edge) { return inEdges[edge]; }
  /**
   * Returns the allocated size, not the number of edges added so far.
   */
  public int nInEdges() { return inEdges.length; }
  public int nOutEdges() { return outEdges.length; }
  public Edge outEdge(int edge) { return outEdges[edge]; }
  public int index() { return index; }
  public double mass() { return mass; }

  public String ionsToString() {
    StringBuffer sb = new StringBuffer();
    // Format is ":contrib:mass(type),mass(type)...".
    sb.append(':').append(scoreContrib);
    for (int i=0; i<ions.length; i++)
      sb.append(i==0? ':': ',').append(ions[i].spectMass).append('(').append(ions[i].typeSymbol()).append(')');
    return sb.toString();
  }
}
