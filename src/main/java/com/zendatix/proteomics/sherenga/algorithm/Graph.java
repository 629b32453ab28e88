/*
 * Builds a mass-spectrum graph from a Merger. Vertices are masses between a 0 endpoint and a
 * parent-mass endpoint; inner vertices scoring below a filter are dropped. Edges join vertex pairs
 * whose mass difference matches an amino-acid mass or a nonzero howManyPep value. Edges are first
 * gathered in a Vector while per-vertex in/out counts are tallied, and only then installed into
 * the vertices. Every edge runs from a lower to a higher vertex index, so scorePathes can
 * propagate top scores in one ascending pass; getPaths and printPathesOld then read the sink
 * vertex's stored scores.
 */
package com.zendatix.proteomics.sherenga.algorithm;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.sherenga.SherengaOptions;

import java.io.PrintWriter;
import java.util.Vector;

public class Graph {
    private Spectrum      spectrum;
    private SherengaOptions      options;
    private PrintWriter   output;
    double                parentMass;   // parent mass of the spectrum
    /**
     * Holds the Merger's inner-vertex count only until getVertices finishes, then the final number
     * of kept vertices including both endpoints.
     */
    int                   nVertices;
    Vertex[]              vertices;
    /**
     * Fraction of vertices already processed by scorePathes, read through progress().
     */
    private double        progressMeter = 0.0;
    private String        graphOptions = null;
    /**
     * Counts every scoreAdjustment call.
     */
    private int           nAdjust      = 0;

    //   constructor
    public Graph(Merger merger) {
        spectrum    = merger.getSpectrum();
        options     = merger.getOptions();
        output      = merger.getOutput();
        parentMass  = merger.getParentMass();

        if (options.doLog()) {
            output.print("Creating graph ...");            output.flush();
        }

        // Vertices must exist and be reindexed before makeEdges, which sizes its count arrays from
        // nVertices and refers to vertices by index.
        getVertices(merger);
        makeEdges();
        
        if (options.doLog()) {
            output.println(" Done!");
        }
    }
 

    //   build vertex array
    private void  getVertices(Merger merger) {
        // The Merger count excludes the two endpoint vertices, which is why the array has two
        // extra slots.
        nVertices = merger.nVertices();
        vertices  = new Vertex[nVertices+2];

        // In a reflected graph, Merger vertex i goes to slot nVertices-i, so the order is
        // reversed, and vertex 0 carries the parent mass while the last slot carries 0.0; with 3
        // Merger vertices, 0->3, 1->2 and 2->1.
        if (options.reflectedGraph()) { 
            // reflected graph
            vertices[0] = new Vertex(parentMass, 0, options);
                                    // add 0 indexed vertex
            for (int i=0; i<nVertices; i++) {
                vertices[nVertices-i] = getVertex(merger, i);
                vertices[nVertices-i].setIndex(nVertices-i);
            }
            vertices[nVertices+1] = new Vertex(0.0, nVertices+1, options);
        } else {
            // normal graph
            vertices[0] = new Vertex(0.0, 0, options);
                                    // add 0 indexed vertex
            for (int i=0; i<nVertices; i++) {
                vertices[i+1] = getVertex(merger, i);
                vertices[i+1].setIndex(i+1);
            }
            vertices[nVertices+1] = new Vertex(parentMass, nVertices+1, options);
        }
        // From here on, nVertices counts the two endpoints as well.
        nVertices += 2;

        // Inner vertices are kept only if scoreContrib >= vertexScoreFilter, while both endpoints
        // are always kept; the survivors are then renumbered 0..n-1 so that indices match array
        // positions again.
        Vector vec = new Vector(nVertices);
        vec.addElement(vertices[0]);
        double vSFilter = options.vertexScoreFilter();
        for (int i=1; i<nVertices-1; i++) {
            if (vertices[i].scoreContrib() >= vSFilter) {
                vec.addElement(vertices[i]);
            }
        }
        vec.addElement(vertices[nVertices-1]);
        nVertices = vec.size();
        vertices = new Vertex[vec.size()];
        vec.copyInto(vertices);
        for (int i=0; i<nVertices; i++) {
            vertices[i].setIndex(i);
        }

        if (options.doLog()) {
            output.print(" "+nVertices+"after removing neg. vertices ...");
            output.flush();
        }
    }

    //   build individual vertices
    private Vertex getVertex(Merger merger, int indexMy) {
        double        mass  = merger.vertexMass(indexMy);
        int           nIons = merger.nIonsOfVertex(indexMy);
        Ion[]         ions  = new Ion[nIons];

        for (int i=0; i<nIons; i++) {
            ions[i] = new Ion(merger.vertexMass(indexMy, i),
                           merger.ionType(indexMy, i),
                           options.scoringIonTypes(),
                           merger.spectIndex(indexMy, i),
                           spectrum.peak(merger.spectIndex(indexMy, i)));
        }
        return  new Vertex(mass, ions, options);
    }

    //   build edges
    private void makeEdges() {
        // Works in two phases: generCountEdges collects edges and counts in/out degrees, then
        // addEdgesToVertices uses those counts to size each vertex's lists and installs the edges.
        Vector    vecEdges   = new Vector();
        int[]     nInEdges   = new int[nVertices];
        int[]     nOutEdges  = new int[nVertices];

        generCountEdges (vecEdges, nInEdges, nOutEdges);
        addEdgesToVertices(vecEdges, nInEdges, nOutEdges);
    }

    // generate all edges with counting for each vertex
    private void generCountEdges(Vector vec, int[] nInEdges, int[] nOutEdges) {
        Chem chem    = options.chem();
        double maxDev  = options.edgePrec();
        int    nKinds = chem.nAminoAcids();

        // Only pairs with i<j are tried, so each edge points toward the higher index. The inner
        // loop stops at the first j whose mass gap reaches the largest amino-acid mass plus 2.0.
        for (int i=0; i<nVertices; i++) {
            double mass1 = vertices[i].mass;
            for (int j=i+1;
                 j<nVertices && abs(mass1 - vertices[j].mass) < chem.maxAminoAcidMass()+2.0;
                 j++)  {
                double dev = abs(mass1 - vertices[j].mass);
                for (int k=0; k<nKinds; k++) {
                    // Uses a loose ±2*edgePrec window so that checkEdge can also consider bridge
                    // edges. With edgePrec 0.5, a gap of 57.3 against an amino-acid mass of 57.0
                    // passes here (0.3 < 1.0) and is accepted directly in checkEdge (0.3 < 0.5).
                    if (-2.0*maxDev < dev - chem.aminoAcidMass(k) &&
                                      dev - chem.aminoAcidMass(k) <  2.0*maxDev) {
                        checkEdge (vec, i, j, k, nInEdges, nOutEdges);
                    }
                }
            }
        }

        // edges from first vertex
        for (int i=1; i<2*nVertices/3; i++) {
            int posN  = chem.howManyPep(abs(vertices[0].mass-vertices[i].mass));
            if (posN != 0) {
                vec.addElement( newEdge(0, i, posN, nInEdges, nOutEdges));
            }
        }
        // edges to last vertex
        for (int i=nVertices/3; i<nVertices-1; i++) {
            int posN  = chem.howManyPep(abs(vertices[nVertices-1].mass-vertices[i].mass));
            if (posN != 0) {
                vec.addElement( newEdge(i, nVertices-1, posN, nInEdges, nOutEdges));
            }
        }
        // gap edges between inner vertices
        if (options.doGapEdges()) {
            // The edges gathered so far are installed first because generGapEdges reads
            // vertices[j].outEdges; makeEdges later calls addEdgesToVertices again on the grown
            // vector.
            addEdgesToVertices(vec, nInEdges, nOutEdges);
            generGapEdges(vec, nInEdges, nOutEdges);
        }
    }

    // generate gap edges between inner vertices
    private void generGapEdges (Vector vec, int[] nInEdges, int[] nOutEdges) {
        // For one start vertex i, covered[x] marks vertices already reachable from some scanned j
        // through one of j's installed out-edges, so a direct gap edge i->x is then skipped. The
        // array is reset for each i.
        boolean[] covered = new boolean[nVertices+1];
        
        for (int i=1; i<nVertices-1; i++) {
            for (int j=0; j<nVertices; j++) {
                covered[j] = false;
            }
            for (int j=i+1; j<nVertices-1; j++) {
                double dev = abs(vertices[j].mass - vertices[i].mass);
                int    posN  = options.chem().howManyPep(dev);
                if (posN != 0) {
                    if (covered[j] == false) {
                        vec.addElement( newEdge(i, j, posN, nInEdges, nOutEdges));
                    }
                    // Only j vertices with a positive score, and only those with a nonzero
                    // howManyPep gap from i, mark their out-edge targets as covered.
                    if (vertices[j].scoreContrib() > 0.0) {
                        for (int k=0; k<vertices[j].outEdges.length; k++) {
                            covered[vertices[j].outEdges[k].to.index] = true;
                        }
                    }
                }
            }
        }
    }

    // check if edge from->to with the given label can be in the graph
    private void checkEdge (Vector vec,
                            int from, int to, int label,
                            int[] nInEdges, int[] nOutEdges) {
        Chem   chem = options.chem();
        double maxDev  = options.edgePrec();
        // The signed deviation of the vertex mass gap from this label's amino-acid mass.
        double dev  = abs(vertices[to].mass - vertices[from].mass) -
            chem.aminoAcidMass(label);
        if (-maxDev < dev && dev < maxDev) {
            vec.addElement( newEdge(from, to, label, nInEdges, nOutEdges));
        } else if (-2.0*maxDev < dev && dev < 2.0*maxDev && options.bridgeEdgePrec() > 0.0) {
            for (int i=0; i<vertices[to].ions.length; i++) {
                for (int j=0; j<vertices[from].ions.length; j++) {
                    if (vertices[to].ions[i].typeInd ==
                        vertices[from].ions[j].typeInd) {
                        double dev2 = abs( vertices[to].ions[i].spectMass
                                          -vertices[from].ions[j].spectMass ) -
                            chem.aminoAcidMass(label);
                        if (-options.bridgeEdgePrec() < dev2 &&
                            dev2 < options.bridgeEdgePrec() ) {
                            vec.addElement( newEdge(from, to, label, nInEdges, nOutEdges));
                        }
                    }
                }
            }
        }
    }

    // create new edge and adjust edge counts for vertices
    private Edge newEdge(int from, int to, int label,
                               int[] nInEdges, int[] nOutEdges) {
            // Counts are bumped when the edge is created, so the totals passed to
            // addEdgesToVertices match the vector contents.
            nInEdges[to]++;
            nOutEdges[from]++;
            char   symb = '?';
            // A label below nAminoAcids is an amino-acid index; a label at or above it selects
            // starSymbols[label-nAminoAcids], so with 20 amino acids label 22 gives '#'. A
            // negative label keeps '?'.
            if (0 <= label && label < options.chem().nAminoAcids()) {
                symb = options.chem().aminoAcidByIndex(label).symbol();
            } else if (label >= options.chem().nAminoAcids()) {
                symb = starSymbols[label - options.chem().nAminoAcids()];
            }
            return new Edge(vertices[from], vertices[to], label, symb);
    }

    // add edges from vector to vertices
    private void addEdgesToVertices (Vector vec, int[] nIn, int [] nOut) {
        // Capacities come from the tallied counts and are set before any add call.
        for (int i=0; i<nVertices; i++) {
            vertices[i].setNInEdges(nIn[i]);
            vertices[i].setNOutEdges(nOut[i]);
        }
        for (int i=0; i<vec.size(); i++) {
            Edge e = (Edge) vec.elementAt(i);
            // The endpoints' current lastOutEdge and lastInEdge are captured before the add calls,
            // so the edge stores the slot counters it was added at.
            e.isAddedAs( e.from.lastOutEdge,e.to.lastInEdge );
            e.from.addOutEdge(e);
            e.to.  addInEdge (e);
        }
    }

    // absolute value for double
    private double abs(double x) {
        return (x>0) ? x : -x;
    }

    // graph options string setter
    public void setOptions(String opt) { graphOptions = opt; }
    public String getOptions() {
        return graphOptions;
    }

    //  compute score path
    public void scorePathes()      {
        if (options.doLog()) {
            output.print("Scoring pathes ...");
            output.flush();
        }

        // Seeds the source with the single score 0, with no edge and no predecessor; every other
        // score descends from it.
        vertices[0].insertScore(0.0, 0.0, null, null);
                                // initiate top score for vertices[0]
        for (int i=1; i<nVertices; i++) {
            progressMeter = ((double) i)/((double) nVertices);
            Vertex v = vertices[i];
            v.scoreContrib();
            if (i==nVertices-1) {
                double dd = 0.0;
            }
                                // vertex, not a prevertex;
                                //   compute updated top-K scores
            double maxEdgeScore = Double.NEGATIVE_INFINITY;
            int    maxEdgeInd   = -1;
            // The scan runs downward with a strict >, so among tied sources the highest-indexed
            // in-edge wins. That in-edge is scored first, then every other in-edge.
            for (int j=v.lastInEdge-1; j>=0; j--) {
                if (v.inEdges[j].from.nScores > 0 &&
                    v.inEdges[j].from.scores[0].score > maxEdgeScore) {
                    maxEdgeScore = v.inEdges[j].from.scores[0].score;
                    maxEdgeInd   = j;
                }
            }
            if (maxEdgeInd >= 0) {
                scoreEdge(v, maxEdgeInd);
            }
            for (int j=v.lastInEdge-1; j>=0; j--) {
                if (j != maxEdgeInd) {
                    scoreEdge(v, j);
                }
            }
        }
        if (options.doLog()) {
            output.println(" Done! "+nAdjust+" adjustments.\n");
        }
    }

    // consider ingoing edge for v and maybe insert score
    private void scoreEdge(Vertex v, int edgeInd) {
        double vertexContrib = v.scoreContrib();
        Edge edge = v.inEdges[edgeInd];
        Vertex vertexFrom = edge.from;
        // A candidate is the source score plus v's own contribution; the edge itself adds nothing.
        for (int i=0; i<vertexFrom.nScores; i++) {
            double score = vertexFrom.scores[i].score +
                vertexContrib;
            // A score is inserted while the list has free room, or when it beats the last stored
            // score. scoreAdjustment, and thus nAdjust, runs only for these attempts.
            if (v.nScores < v.scores.length ||
                score > v.scores[v.nScores-1].score) {
                v.insertScore(score,
                              scoreAdjustment(v, edge, vertexFrom.scores[i]),
                              edge, vertexFrom.scores[i]);
            }
        }
    }

    //   compute score adjustment when joining edge to score
    //       for vertex v
    double scoreAdjustment (Vertex v, Edge e, Score sc) {
        double adj = 0.0;
        if (sc != null) {
            // For each ion of v, sc.scoreAdjustment(peak index) looks for an ion on the scored
            // path that uses the same peak. When one is found, the smaller of the two
            // (scoreContrib - absenceScore) values is added: path 3.0-1.0=2.0 and v 1.5-0.5=1.0
            // add 1.0. A null sc gives 0.
            for (int i=0; i<v.ions.length; i++) {
                Ion ionFind = sc.scoreAdjustment(v.ions[i].spectInd);
                if (ionFind != null) {
                    if (ionFind.scoreContrib - ionFind.type.absenceScore() <
                        v.ions[i].scoreContrib - v.ions[i].type.absenceScore()   ) {
                        adj += ionFind.scoreContrib - ionFind.type.absenceScore();
                    } else {
                        adj += v.ions[i].scoreContrib - v.ions[i].type.absenceScore();
                    }
                }
            }
        }
        nAdjust++;
        return adj;
    }

    // # adjustments
    public int nAdjust() {
        return nAdjust;
    }

    // # of vertices in the graph
    public int size() { return nVertices; }
    // progress meter
    public double   progress()    { return progressMeter; }
    // return vertex #i
    public Vertex vertex(int i) { return vertices[i]; }
    // return the best-scoring vertex with mass from mass up to (excluding) limit
    public Vertex vertex(double mass, double limit) {
        if (options.reflectedGraph()) {
            // Arguments are swapped because the reflected search runs from high mass down to low.
            return vertexRefl(limit, mass);
        }

        //   make binary search for the least x with vertices[x].mass>=mass
        int low  = 0;
        int high = vertices.length-1;
        // Returns null when mass exceeds the last vertex's mass. The binary search assumes masses
        // ascend by index and ends with high at the first index whose mass is >= mass: for masses
        // [0,57,128,186] and mass 100, mid=1 sets low=1, mid=2 sets high=2, and the search stops
        // at high=2.
        if (mass > vertices[high].mass) {
            return null;
        }
        if (mass <= vertices[0].mass) {
            high = 0;
        } else {
            while (low+1 < high) {
                int mid = (low+high)/2;
                if (vertices[mid].mass < mass) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
        }

        Vertex v   = null;
        // Double.MIN_VALUE is the smallest positive double, so only a vertex with a positive
        // scoreContrib can be returned; otherwise the result is null.
        double max = Double.MIN_VALUE;

        // Scans upward from high while the mass stays below limit, keeping the first vertex with
        // the highest score.
        for (int i=high; i < vertices.length && vertices[i].mass < limit; i++) {
            if (max < vertices[i].scoreContrib()) {
                v   = vertices[i];
                max = v.scoreContrib();
            }
        }
        return v;
    }

    // reflected graph: return the best-scoring vertex with mass from mass
    //                  down to (excluding) limit
    public Vertex vertexRefl(double mass, double limit) {
        int low  = 0;
        int high = vertices.length-1;

        // Mirror of vertex(mass, limit) for masses that descend by index: returns null below the
        // last vertex's mass, and high ends at the first index whose mass is <= mass.
        if (mass < vertices[high].mass) {
            return null;
        }
        if (mass >= vertices[0].mass) {
            high = 0;
        } else {
            while (low+1 < high) {
                int mid = (low+high)/2;
                if (vertices[mid].mass > mass) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
        }

        Vertex v   = null;
        double max = Double.MIN_VALUE;

        // Scans while the mass stays above limit, keeping the first vertex with the highest
        // positive score.
        for (int i=high; i < vertices.length && vertices[i].mass > limit; i++) {
            if (max < vertices[i].scoreContrib()) {
                v   = vertices[i];
                max = v.scoreContrib();
            }
        }
        return v;
    }


    public Path[] getPaths(int suffixLen) {
        Vertex last = vertices[nVertices-1];
        // Takes the smaller of suffixLen and the sink's stored score count, so it never reads past
        // the filled scores.
        int    nPaths=
            (suffixLen < last.nScores ? suffixLen : last.nScores);

        Path[] paths = new Path[nPaths];
 
        for (int i=0; i<nPaths; i++) {
            paths[i] = new Path(last.scores[i],
                                options.reflectedGraph(),
                                options.fitParentMass());
        }

        return paths;
    }



    // special marks encoded as type = nAminoAcids+specialmark
    private static char[] starSymbols = {'.', '+', '#', '*'};

    //   return edge adjacency list
    public String toStringForJava() {
        StringBuffer strBuf = new StringBuffer();
        // The first line is the vertex count. In reflected mode, vertices are written from last to
        // first in their reflected form, which takes nVertices so indices map to nVertices-i-1 as
        // in Edge.
        strBuf.append(nVertices).append(SherengaOptions.crlf);

        if (options.reflectedGraph()) {
            for (int i=nVertices-1; 0<=i; i--)  {
                vertices[i].appendReflectedTo(strBuf, nVertices);
            }
        } else {
            for (int i=0; i<nVertices; i++)  {
                vertices[i].appendTo(strBuf);
            }
        }
        return strBuf.toString();
    }


    //   print the set of topScoreMax best pathes
    public void printPathesOld() {
        // OS_EMPTY or a missing writer prints nothing.
        if (options.outputStyle() == SherengaOptions.OS_EMPTY ||
            output == null) {
            return;
        }
        Vertex sink = vertices[nVertices-1];
        // In forJava mode the output is a count line, then for each score a "score length" line
        // followed by its path, and finally -1. Otherwise each score becomes one sequence line
        // with a tab-separated score, plus the path when the style is OS_PATHS.
        if (options.forJava()) {
            output.println(  sink.nScores );
        }
        // At most topScoreMax scores are printed, taken from the sink in stored order.
        for (int i=0; i<sink.nScores && i<options.topScoreMax(); i++) {
            Score sc = sink.scores[i];
            if (options.forJava()) {
                output.print( sc.score );
                output.println(" "+sc.length );
                if (options.reflectedGraph()) {
                    sc.printReflectedPath(output, nVertices);
                } else {
                    sc.printPath(output);
                                    // print prec. vertex
                    output.println( sc.edge.to.index );
                }
            } else {
                if (options.reflectedGraph()) {
                    sc.printReflectedSequence(output, nVertices);
                } else {
                    sc.printSequence(output);
                }
                output.print("\t"+sc.score);
                if (options.outputStyle() == SherengaOptions.OS_PATHS) {
                    output.print("\t");
                    if (options.reflectedGraph()) {
                        sc.printReflectedPerlPath(output, nVertices);
                    } else {
                        sc.printPerlPath(output);
                        output.println(sink.mass+sink.ionsToString());
                    }
                }
                output.println();
            }
        }
        if (options.forJava()) {
            output.println(-1);    // a line indicating the end
        }
    }

}
