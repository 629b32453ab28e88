/*
 * An ion attaches a spectrum peak to a graph vertex, holding its scoring type, the peak's index
 * and mass, and a score. A peak-backed ion scores the type's presence score plus an intensity
 * score for the peak. The second constructor builds a placeholder ion with type index and peak
 * index -1, an empty type and zero scores. Graph reads `typeInd`, `spectMass`, `spectInd` and
 * `scoreContrib` directly when matching and adjusting edges.
 */
package com.zendatix.proteomics.sherenga.algorithm;

import com.zendatix.proteomics.massSpect.Peak;
import com.zendatix.proteomics.massSpect.ScoringIonType;
import com.zendatix.proteomics.massSpect.ScoringIonTypes;
import com.zendatix.proteomics.sherenga.SherengaOptions;

public class Ion {
    private double     vertMass; 
    int                typeInd;
    ScoringIonType     type;
    int                spectInd;
    double             spectMass;
    double             scoreContrib;
    double             intenScore;

    Ion(double vertMass, int typeInd, ScoringIonTypes ionTypes, 
        int spectInd, Peak peak) {
        this.vertMass  = vertMass;
        this.typeInd   = typeInd;
        type       = ionTypes.ionType(typeInd);
        this.spectInd    = spectInd;
        this.spectMass   = peak.mass();
        // The intensity score depends on both the type and the peak intensity, and scoreContrib
        // adds it to the type's presence score.
        intenScore = ionTypes.intensityScore(type, peak.intensity());
        scoreContrib= type.presenceScore() + intenScore;
    }
    Ion(double vertMass, double spectMass, SherengaOptions options) {
        this.vertMass  = vertMass;
        // Index -1 marks the absence of both a real type and a peak, and the options argument is
        // not used.
        this.typeInd = -1;
        type         = ScoringIonType.empty();
        this.spectInd     = -1;
        this.spectMass    = spectMass;
        scoreContrib = 0.0;
        intenScore   = 0.0;
    }
    /**
     * Writes "typeIndex peakIndex charge" followed by two spaces, so consecutive ions stay
     * separated on one line.
     */
    void appendTo(StringBuffer strBuf) {
        strBuf.append(typeInd).append(' ').append(spectInd).append(' ')
            .append(type.charge()).append("  ");
    }
    public char typeSymbol()       { return type.symbol(); }
    public ScoringIonType ionType()      { return type; }
    public int  peakIndex()   { return spectInd; }
    public double peakMass()    { return spectMass; }
    public double intenScore()     { return intenScore; }
    public double scoreContrib() { return scoreContrib; }
}
