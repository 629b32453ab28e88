package com.zendatix.proteomics.massSpect;

/**
   An extension of the ScoringIonType class. All setter methods overridden
   to provide public access. Used for ion type learning.
*/

public class LearnableIonType extends ScoringIonType {
    
    /**
     * Package-private no-arg constructor; every field keeps its Java default and the intensity
     * score array stays null.
     */
    LearnableIonType() {}

    /**
     * Leaves filter, graph and scoring false, both thresholds 0 and all four scores 0.0. The
     * intensity score array stays null.
     */
    public LearnableIonType(char sym, String nm, String abbr, int orient,
                            int charge, double offset) {
        super.setSymbol(sym);
        super.setName(nm);
        super.setAbbrev(abbr);
        super.setOrient(orient);
        super.setCharge(charge);
        super.setOffset(offset);
        // The anchor starts equal to the offset, as in the constructor taking thresholds and
        // flags.
        super.setAnchor(offset);
    }

    /**
     * Passes every value straight to ScoringIonType; the intensity score array is still left null.
     */
    public LearnableIonType(char sym, String nm, String abbr, int orient,
                            int charge, double offset, double anchor,
                            boolean filter, boolean graph, boolean score,
                            int topThresh, int botThresh,
                            double presence, double absence, 
                            double linear, double flat) {
        super(sym, nm, abbr, orient, charge, offset, anchor, filter, graph,
              score, topThresh, botThresh, presence, absence, linear, flat);
    }

    /**
     * Parameter order differs from the full constructor: the thresholds come before the three
     * flags. The anchor is the offset and all four scores are 0.
     */
    public LearnableIonType(char sym, String name, String abbr, int orient,
                            int charge, double offset, 
                            int topThresh, int botThresh,
                            boolean filter, boolean graph, boolean score) {
        super(sym, name, abbr, orient, charge, offset, offset, filter, graph,
              score, topThresh, botThresh, 0, 0, 0, 0);
    }

    /** Set values for the assorted attributes. */

    public void setValues(boolean filter, boolean graph, boolean score,
                          double offset) {
        // Public override of the protected ScoringIonType.setValues; it sets the same four values.
        super.setFilter(filter);
        super.setGraph(graph);
        // Goes through setScorable because the superclass setter for this flag is named
        // isScoring(boolean).
        setScorable(score);
        super.setOffset(offset);
    }

    /** Set the values of the score variables */

    public void setScore(double presence, double absence, double linear,
                         double flat) {
        super.setPresenceScore(presence);
        super.setAbsenceScore(absence);
        super.setLinearScore(linear);
        super.setConstantScore(flat);
    }

    /** Set thresholds for number of top and bottom peaks to be eliminated */

    public void setThresholds(int topThresh, int botThresh) {
        super.setTopThresh(topThresh);
        super.setBotThresh(botThresh);
    }

    /** Set the symbol (shadows IonType) */

    public void setSymbol(char symbol) {
        // These overrides only widen the package-private superclass setters to public; each one
        // just delegates.
        super.setSymbol(symbol);
    }

    /** Set the name (shadows IonType) */

    public void setName(String name) {
        super.setName(name);
    }

    /** Set the abbreviation (shadows IonType) */

    public void setAbbrev(String abbrev) {
        super.setAbbrev(abbrev);
    }

    /** Set the orientation (shadows IonType) */

    public void setOrient(int orient) {
        super.setOrient(orient);
    }

    /** Set the fragment ion charge(shadows IonType) */

    public void setCharge(int charge) {
        super.setCharge(charge);
    }

    /** Sets the anchor to a new value (shadows ScoringIonType)  */

    public void setAnchor(double anchor) {
        super.setAnchor(anchor);
    }
    
    /** Set the offset (shadows IonType) */

    public void setOffset(double offset) {
        super.setOffset(offset);
    }

    /** Set the filter (shadows ScoringIonType) */

    public void setFilter(boolean filter) {
        super.setFilter(filter);
    }
    
    /** Set the graph (shadows ScoringIonType) */

    public void setGraph(boolean graph) {
        super.setGraph(graph);
    }

    /** Set the scorable (shadows ScoringIonType) */

    public void setScorable(boolean score) {
        // In ScoringIonType the setter is the overload isScoring(boolean), distinct from the
        // no-argument getter.
        super.isScoring(score);
    }

    /**Set the number of peaks to remove from the top of the graph (
       shadows ScoringIonType) */
    
    public void setTopThresh(int topThresh) { 
        super.setTopThresh(topThresh);
    }

    /**Set the number of peaks to remove from the bottom of the graph (
       shadows ScoringIonType) */

    public void setBotThresh(int botThresh) {
        super.setBotThresh(botThresh);
    }
    
    /** Set the presence score (shadows ScoringIonType) */

    public void setPresenceScore(double presenceScore) { 
        super.setPresenceScore(presenceScore);
    }

    /** Set the absence score (shadows ScoringIonType) */

    public void setAbsenceScore(double absenceScore) {
        super.setAbsenceScore(absenceScore);
    }

    /** Set the linear score (shadows ScoringIonType) */

    public void setLinearScore(double linearScore) {
        super.setLinearScore(linearScore);
    }

    /** Set the flat score (shadows ScoringIonType) */

    public void setConstantScore(double constantScore) {
        super.setConstantScore(constantScore);
    }

    /** Set the stable intensity score */

    public void setIntensityScore(double[] intensityScore) {
        // ScoringIonType keeps this array by reference, so later writes by the caller show up in
        // intensityScore(bin).
        super.setIntensityScore(intensityScore);
    }
}
