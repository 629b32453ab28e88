/*
 * An edge joins two vertices and carries an amino-acid label index and its display symbol. The
 * `isAddedAs` method records the edge's slot positions in both endpoints' adjacency lists, and the
 * Graph calls it just before the edge is stored there. The edge writes itself as a text line of
 * the form "from to symbol 1", either as stored or mirrored for a reflected graph.
 */
package com.zendatix.proteomics.sherenga.algorithm;

import com.zendatix.proteomics.sherenga.SherengaOptions;

public class Edge {
    Vertex    from, to;
    int       indexInFrom; // index in from's adj.list of outgoing edges
    int       indexInTo;   // index in to's adj.list of ingoing edges
    int       aminoAcid;
    char      aminoAcidSymbol;
    Edge(Vertex from, Vertex to, int aminoAcid, char aminoAcidSymbol) {
        this.from = from;
        this.to   = to;
        this.aminoAcid = aminoAcid;
        this.aminoAcidSymbol = aminoAcidSymbol;
    }
    void isAddedAs(int indFrom, int indTo) {
        indexInFrom = indFrom;
        indexInTo   = indTo;
    }
    void appendTo(StringBuffer strBuf) {
        strBuf.append(from.index).append(' ')
              .append(to.index).append(' ')
              .append(aminoAcidSymbol).append(' ')
              .append(1).append(SherengaOptions.crlf);
    }
    /**
     * Each index i maps to nVertices-i-1, and from and to swap places so the mirrored edge still
     * runs toward the higher index; with nVertices 10, edge 2->5 is written as "4 7".
     */
    void appendReflectedTo(StringBuffer strBuf, int nVertices) {
        strBuf.append(nVertices-to.index-1).append(' ')
              .append(nVertices-from.index-1).append(' ')
              .append(aminoAcidSymbol).append(' ')
              .append(1).append(SherengaOptions.crlf);
    }
    public char    aminoAcidSymbol() { return aminoAcidSymbol; }
    public Vertex  from() { return from; }
    public Vertex  to()   { return to; }
}
