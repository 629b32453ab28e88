package com.zendatix.proteomics.sherenga.algorithm;

import com.zendatix.proteomics.massSpect.IonType;
import com.zendatix.proteomics.massSpect.Peak;
import com.zendatix.proteomics.massSpect.ScoringIonType;
import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.sherenga.SherengaOptions;

import java.io.PrintWriter;

/**
 * Builds graph vertices from one spectrum in the constructor. Each peak and ion type pair that
 * passes the charge check becomes a candidate mass. Candidates are sorted by mass, those closer
 * than mergePrec are merged into groups, and the groups are numbered.
 */
public class Merger {
  ////////////////////////////////////////////////////////////////////////
  // Progress
  ////////////////////////////////////////////////////////////////////////
  private int progressMeter;		// for progress meter display

  ////////////////////////////////////////////////////////////////////////
  // Private Variables
  ////////////////////////////////////////////////////////////////////////
  private Spectrum spectrum;            // spectrum of the peptide to build
  private SherengaOptions options;      // options of the Sherenga run
  private PrintWriter output;           // log output
  private double parentMass;            // (fit) parent mass of 'spectrum'
  private double binSize;               // for thresholding
  private Vertex vertices[];            // array of vertices (unmerged)
  private int nVertices;                // number of used entries in 'vertices'
  private int nMergedVertices;          // number of merged vertices
  /**
   * mergeIndex[n] is the position in vertices[] of the first member of merged vertex n. After
   * sorting, the members of a group sit next to each other from that position on.
   */
  private int mergeIndex[];             // index of the first unmerged vtx
                                        // of each merged vertex


  ////////////////////////////////////////////////////////////////////////
  // Vertex (this is a private class)
  ////////////////////////////////////////////////////////////////////////
  private class Vertex
  {
    private double mass;		// mass of this vertex
    private int ionType;		// indeces of ion types
    private int spectInd;		// indices of spectrum peaks
    private int mergePivot;		// index of the first unmerged vtx
    private double mergedMass;		// intensity-weighted average of member masses
    private int mergeIndex;		// index of the merged vertex this one belongs to
    private boolean createsVertex;	// false if hidden by other vertices (no score)
  
    Vertex(double mass, int ionType, int spectInd) {
      this.mergedMass = this.mass = mass;
      this.ionType = ionType;
      this.spectInd = spectInd;
      this.mergePivot = 0;
      this.createsVertex = true;
    }
    void disallow() {
      this.createsVertex = false;
    }
    void reset(int mergePivot) {
      this.mergePivot = mergePivot;
      this.mergedMass = mass;
      this.mergeIndex = -1;	// not assigned yet
      this.createsVertex = true;
    }
    void merge(int mergePivot, double mergedMass, boolean createsVertex) {
      this.mergePivot = mergePivot;
      this.mergedMass = mergedMass;
      this.createsVertex = createsVertex;
    }
    void setMergeIndex(int mergeIndex) { this.mergeIndex = mergeIndex; }
  }



  ////////////////////////////////////////////////////////////////////////
  // Constructor - do everything
  ////////////////////////////////////////////////////////////////////////
  public Merger(Spectrum spectrum, SherengaOptions args, PrintWriter output)
  {
    this.spectrum = spectrum;
    this.options = args;
    this.output = output;

    // common parent mass is assumed
    this.parentMass = args.parentMassOf(spectrum);
    if (args.doLog()) {
      if (args.fitParentMass())
        output.println("fit: "+parentMass);	// parent mass
      output.print("Creating vertices ...");
      output.flush();
    }
    // doThresholds reads peak ranks, so ranking has to happen before it.
    spectrum.rank();		// make sure Spectrum.rank() is done.
    // Example: a parent mass of 1000 gives binSize 5.
    binSize = parentMass/200;	// 200 bins

    // make vertices, and thresholding
    makeVertices();
    if (args.doThresholds())
      doThresholds();

    // merge close vertices
    mergeVertices();

    // index the merged vertices
    countVertices();
    if (args.doLog())
      output.println(" Done! "+nMergedVertices+" vertices.");
  }



  ////////////////////////////////////////////////////////////////////////
  // Make Vertices
  ////////////////////////////////////////////////////////////////////////
  private void makeVertices()
  {
    int nSpecPeaks = spectrum.size();
    double parentMass = this.parentMass;

    // convert spectrum to vertex candidates, and allocate.
    vertices = new Vertex[nSpecPeaks * options.ionTypes().length()];

    // create vertex candidates
    int i = 0;			// index of unsorted array
    for (int sp = 0; sp < nSpecPeaks; sp++)
    {
      progressMeter = sp;		// for progress meter display

      for (int t = 0; t < options.ionTypes().length(); t++)
      {
        if (isValidCharge(options.ionTypes().ionType(t), spectrum.peak(sp))) {
        // translate peaks in spectrum into vertices (with #mass, #type, #spect)
          IonType ion = options.ionTypes().ionType(t);
          double mass;
          // NTERM reads the mass directly; any other orient reads it from the parent mass.
          // Example: charge 1, peak 500, offset 1, parent 1200 gives 499 for NTERM and
          // 1200-500+1=701 otherwise.
          if (ion.orient() == IonType.NTERM)
            mass = ion.charge() * spectrum.peak(sp).mass() - ion.offset();
          else
            mass = parentMass - ion.charge() * spectrum.peak(sp).mass()
              + ion.offset();

          // Both ends are excluded, so 0 and parentMass themselves never become candidates.
          if (0.0 < mass && mass < parentMass) {
            // this is a legitimate node
            vertices[i++] = new Vertex(mass, t, sp);
          }
        }
      }
    }
    nVertices = i;

    // sort them by their mass
    quicksort(vertices, 0, nVertices-1);

    // initialize them
    for (int curVertexIndex = 0; curVertexIndex < nVertices; curVertexIndex++) {
      // Each vertex starts as its own group, with its pivot equal to its own position. This has to
      // run after sorting because the pivot is an array position.
      vertices[curVertexIndex].reset(curVertexIndex);
    }
  }

  // private method to check if a peak (of a spectrum) is valid with regard
  // to a specific ion type, i.e. the peak charge fits the charge of the
  // ion series.  thresholding is done in doThresholds()
  private boolean isValidCharge(IonType ion, Peak peak) {
    // ignore if the charge is too high
    if (ion.charge() > spectrum.parentCharge())
      return false;
    // accept any charge if fragment charges are ignored
    if (options.ignoreFragmentCharge())
      return true;
    // A peak charge of zero or less counts as unknown and fits every series. The parent charge
    // limit above still applies.
    if (peak.charge() <= 0)
      return true;	// no charge specified. hmmm.

      if (peak.charge() != ion.charge()) {
        // a charged peak belongs only to the series of the same charge
        return false;
      }

    // looks fine!
    return true;
  }
  // Thresholding
  // cross out vertices whose peak rank is out of the threshold range,
  // and not graph vertices by setting .createsVertex=false
  private void doThresholds()
  {
    // scan vertex candidates
    for (int v = 0; v < nVertices; v++) {
      // Example: rank 9 with binSize 5 gives ceil(10/5)=2. Disallowed entries stay in the array
      // and still take part in merging.
      int ionRank = (int)Math.ceil(1.0*(spectrum.peak(vertices[v].spectInd).rank()+1)/binSize);
      ScoringIonType type = options.scoringIonTypes().ionType(vertices[v].ionType);

      // check if in range of top or bottom? (the range is NOT logical but convenient)
      if (ionRank < type.topThresh() || type.botThresh() < ionRank)
        vertices[v].disallow();
      // check if a specified as a node making ion in the config file
      if (type.graph() == false)
        vertices[v].disallow();
    }
  }

  // sets vertices[].mergePivot and vertices[].mergedMass
  // *** Assume that vertices[] is ordred ***
  private void mergeVertices()
  {
    // merge vertices with close positions
    /////////////////////////////////////////////////////////////////////////
    // 1. merge any two or more vertices closer than options.mergePrec.
    // 2. if a vertex is farther than options.mergePrec, then put "gap"
    boolean done;
    // Each pass walks adjacent groups in order of mass. It keeps the closest pair seen in a run of
    // gaps below mergePrec, and merges that pair when it meets a gap above mergePrec or the end of
    // the candidates. Passes repeat until one of them merges nothing. A gap of exactly mergePrec
    // neither starts nor ends a run.
    do {
      done = true;

      // repeat the following procedures, until no more merging occurs. ================
      double cehi = options.mergePrec();
      // ceAt=v stands for the pair (v, v+1).
      int ceAt = -1;		// closest pair found so far

      // first come first served, for tangented vertices

      for (int v = 0; v < nVertices-1; v++)
      {
        // in the same group? continue
        if (vertices[v+1].mergePivot == vertices[v].mergePivot)
          continue;

        // check type and space
        if (vertices[v+1].mergedMass - vertices[v].mergedMass < cehi)
        {
          ceAt = v;		// overwrite ceAt (okay to continue => cehi invariant)
          cehi = vertices[v+1].mergedMass - vertices[v].mergedMass;
        }
        else if ((vertices[v+1].mergedMass - vertices[v].mergedMass > options.mergePrec())
            && (ceAt != -1))
        {
          // as long as vertices are not tangenting, merge the pair we found ..
          mergeTwoVertices(ceAt);

          // reset the pivot
          ceAt = -1;

          // reset the threshold
          cehi = options.mergePrec();

          // flag to repeat
          done = false;
        }
      }
      // a run that reaches the highest mass ends there
      if (ceAt != -1) {
        mergeTwoVertices(ceAt);
        done = false;
      }
    } while (!done);
  }

  // subroutine to merge two vertices
  private void mergeTwoVertices(int ceAt)
  {
    // starting obs
    int s = vertices[ceAt].mergePivot;
    // Every group's pivot is its first index. The right group therefore has pivot ceAt+1, and t
    // ends at its last member.
    int t = ceAt + 1;
    for (int u = ceAt + 1; u < nVertices && vertices[u].mergePivot == ceAt + 1; u++)
      t = u;
    // within the range of merge, ignore type id
    boolean createsVertex = vertices[ceAt].createsVertex || vertices[ceAt+1].createsVertex;
    // calculate intensity-weighted average mass and set it as mergedMass
    double meanPeakInt = 0;
    // Example: 100.0 with intensity 3 and 100.4 with intensity 1 gives (300+400.4... no:
    // (300+100.4)/4 = 100.1. If the total intensity is zero the result is NaN.
    double meanMass = 0;
    for (int u = s; u <= t; u++) {
      meanPeakInt += (spectrum.peak(vertices[u].spectInd).intensity());
      meanMass += (spectrum.peak(vertices[u].spectInd).intensity() * vertices[u].mass);
    }
    for (int u = s; u <= t; u++) {
      // assign the new mass
      vertices[u].merge(s, meanMass / meanPeakInt, createsVertex);
    }
  }

  // simple quicksort by mass
  private void quicksort(Vertex v[], int lowNdx, int hiNdx) {
    // in-place sorting of v including hiNdx.

    // degenerate case -- there's only one element or no element
    if (hiNdx <= lowNdx)
      return;

    // current pivot selection strategy: take the highest value
    Vertex swap;
    // The pivot is the last element. Entries equal to it stop both scans and get swapped.
    double mid = v[hiNdx].mass;
    int h = lowNdx - 1;
    int l = hiNdx;

    // sort
    while (true) {
      while (++h <= hiNdx && v[h].mass < mid); // search for correct locations
      while (--l >= lowNdx && v[l].mass > mid);
      if (h >= l)
        break;		// end
      swap = v[h]; v[h] = v[l]; v[l] = swap;	// placing pair
    }
    swap = v[h]; v[h] = v[hiNdx]; v[hiNdx] = swap;	// placing the pivot
    quicksort(v, lowNdx, h-1); // sort "under"
    quicksort(v, h+1, hiNdx);  // sort "over "
  }

  // create mergeIndex - subroutine of the constructor
  // also set Vertex.mergeIndex
  private void countVertices()
  {
    // The flag is shared across a group, so a group is either counted as a whole or skipped.
    // Members of skipped groups keep mergeIndex -1.
    int uv = -1;
    for (int v = 0; v < nVertices; v++) {
      if (vertices[v].createsVertex) {
        if (vertices[v].mergePivot == v) {
          // if the vertex on a class of its own, increment uv
          uv++;
        }
        // otherwise simply register merge-to-index
        vertices[v].setMergeIndex(uv);
      }
    }
    uv++;
    nMergedVertices = uv;

    // create merge index
    int n = 0;
    mergeIndex = new int[nMergedVertices];
    for (int v = 0; v < nVertices; v++) {
      // Only counted groups match here. They appear in the same order in which uv numbered them.
      if (vertices[v].mergePivot == v && vertices[v].mergeIndex == n) {
        mergeIndex[n] = v;
        n++;
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // public level 1 (variable)
  ////////////////////////////////////////////////////////////////////////
  Spectrum getSpectrum() { return spectrum; }
  SherengaOptions getOptions() { return options; }
  PrintWriter getOutput() { return output; }
  double getParentMass() { return parentMass; }

  // public level 1 functions
  int nVertices() { return nMergedVertices; }
  double vertexMass(int v) {
    return vertices[mergeIndex[v]].mergedMass;
  }
  /**
   * Counts the contiguous members that share merged index v.
   */
  int nIonsOfVertex(int v) {
    int ions = 0;
    for (int u = mergeIndex[v]; u < nVertices && vertices[u].mergeIndex == v; u++)
      ions++;
    return ions;
  }
  /**
   * ion ranges from 0 to nIonsOfVertex(v)-1.
   */
  double vertexMass(int v, int ion) {
    // v takes integers for merged node index
    // ion is the index of the ion (not ions[ion].type) in the vertex
    return vertices[mergeIndex[v]+ion].mass;
  }
  int ionType(int v, int ion) {
    return vertices[mergeIndex[v]+ion].ionType;
  }
  int spectIndex(int v, int ion) {
    return vertices[mergeIndex[v]+ion].spectInd;
  }
}
