package com.zendatix.proteomics.massSpect;

/** An extension of the IonType class. Adds thresholds for number of
    peaks that will be filtered out or added when calculating
    the IonScore. Also adds the values for the presence, absence,
    linear, and flat terms in the scoring equation. All setter
    methods package private; learnable uses LearnableIonType,
    which overrides setters for public access.
    
    @see com.zendatix.proteomics.massSpect.IonType
*/

public class ScoringIonType extends IonType {
    /**
     * One shared instance is returned by every empty() call. A package-private setter called on it
     * changes it for all users. Its intensity score array is null, so intensityScore(bin) throws
     * on it.
     */
    private static final ScoringIonType empty =
        new ScoringIonType('-', "-", "-", 0, 1, 0, 0, false, true, true, 1, 20,
                           0.0, 0.0, 0.0, 0.0);

    public static ScoringIonType empty() {
        return empty;
    }

    // anchor (+=b-type y-type ions, -=a-type z-type ions,
    //         0=immonium and prec, Double.NaN = 3000.0 =overall mean)
    private double anchor; 
    private boolean filter; // should this ion be removed?
    private boolean graph; // should this ion be plotted on graph?
    private boolean isScoring; // should this ion be a scoring ion?
    private int topThresh; // number of top peaks to remove.
    private int botThresh; // number of bottom peaks to remove.
    private double presenceScore; // the presence bonus for this ion.
    private double absenceScore;
    private double linearScore;
    private double constantScore;
    /**
     * Set only through setIntensityScore; no constructor assigns it, so it is null until then.
     */
    private double[] intensityScore;

    /** 
        Constructs a new ScoringIonType.
        
        @param symbol Symbol, the short character for the ion 
        @param name Name, the full proper name for the ion. 
        @param abbrev Abbrev, the shortened official ion type name
        @param orient Orientation
        @param charge Charge
        @param offset Offset, in Daltons 
        @param anchor Anchor, (+= b-type y-type ions, -= a-type z-type ions,
        0 = immonium and prec, Double.NaN = 3000.0 = overall mean) 
        @param filter Filter, whether or not an ion should be filtered 
        @param graph Graph, whether or not an ion should be graphed 
        @param score Score, whether or not an ion should be scored 
        @param topThresh TopThresh, the number of ions to remove 
        @param botThresh BotThresh, the number of ions to add back in 
        @param presenceScore 
        @param absenceScore 
        @param linearScore 
        @param constantScore 
    */

    public ScoringIonType(char symbol, String name, String abbrev,
                          int orient, int charge, double offset,
                          double anchor, boolean filter, boolean graph,
                          boolean score, int topThresh, int botThresh,
                          double presenceScore, double absenceScore,
                          double linearScore, double constantScore) {
        // The IonType fields are set first; the anchor is set separately here and is not derived
        // from the offset.
        super(symbol, name, abbrev, orient, charge, offset);
        this.anchor = anchor;
        this.filter = filter;
        this.graph = graph;
        this.isScoring = score;
        this.topThresh = topThresh;
        this.botThresh = botThresh;
        this.presenceScore = presenceScore;
        this.absenceScore = absenceScore;
        this.linearScore = linearScore;
        this.constantScore = constantScore;
    }

    /** 
        Creates a new, generic ScoringIonType. 
    */

    ScoringIonType(){
    }

    /** 
        Sets the various, assorted values of a ScoringIonType.

        @param filter Filter, whether or not an ion should be filtered 
        @param graph Graph, whether or not an ion should be graphed 
        @param score Score, whether or not an ion should be scored 
        @param offset Offset, in Daltons 
    */

    protected void setValues(boolean filter, boolean graph, 
			     boolean score, double offset) {
        // isScoring is written directly, but the offset goes through the overridable setOffset.
        this.filter = filter;
        this.graph = graph;
        this.isScoring = score;
        setOffset(offset);
    }

    /**
       Sets various score values of a ScoringIonType. 

       @param pres is the presence score
       @param abs is the absence score
       @param lin is the linear score
       @param flat is the constant score
    */

    protected void setScore(double pres, double abs, double lin, double flat) {
        this.presenceScore = pres;
        this.absenceScore = abs;
        this.linearScore = lin;
        this.constantScore = flat;
    }

    /** 
        Sets the stable intensity scores.
        
        @param intensityScore An array to hold the intensityScore array values 
    */

    protected void setIntensityScore(double[] intensityScore) {
        // Stores the reference without copying. null is accepted, and intensityScore(bin) then
        // throws.
        this.intensityScore = intensityScore;
    }

    /**
       Sets the topThresh and botThresh values. 

       @param top is the number of peaks to remove from the top of the graph
       @param bot is the number of peaks to remove from the bottom of the graph
    */

    protected void setThresholds(int top, int bot) {
        this.topThresh = top;
        this.botThresh = bot;
    }
  
    /** 
        Returns the value of anchor. 
     */

    public double anchor() {
        return anchor;
    }

    /** 
        Sets the value of anchor. 
    */

    void setAnchor(double anchor) {
        // Package-private; LearnableIonType overrides it as public.
        this.anchor = anchor;
    }    

    /** 
        Returns the value of filter (filter ion?). 
    */

    public boolean filter() {
        return filter;
    }

    /** 
        Sets the value of filter. 
    */

    void setFilter(boolean filter) {
        this.filter = filter;
    }

    /** 
        Returns the value of graph (graph ion?). 
    */

    public boolean graph() {
        return graph;
    }

    /** Sets the value of graph. 
     */

    void setGraph(boolean graph) {
        this.graph = graph;
    }

    /**
       returns the value of scorable (is the ion for scoring?)
       @return the value of scorable (true = score with ion, false = don't score 
     */

    public boolean isScoring() {
        return isScoring;
    }

    /** 
        Sets the value for score.
        
        @param val the new score value
    */

    void isScoring(boolean val) {
        // Overload of the isScoring() getter; only the boolean parameter tells the setter apart.
        this.isScoring = val;
    }

    // for filtering of chem ions

    /** 
        Returns the value of topThresh
     */

    public int topThresh() {
        return topThresh;
    }

    /**
       Sets the value of topThresh.
     */

    void setTopThresh(int top) {
        this.topThresh = top;
    }

    /** 
        returns the value of bottom threshold 
        @return number of peaks to be removed from the bottom of a graph 
    */

    public int botThresh() {
        return botThresh;
    }

    /** 
        Sets the value of botThresh. 
    */

    void setBotThresh(int bot) {
        this.botThresh = bot;
    }

    /** 
        Returns the value of presenceScore. 
     */

    public double presenceScore() {
        return presenceScore;
    }

    /** 
        Sets the value of presenceScore. 
        @param val the new score value 
    */

    void setPresenceScore(double val) {
        this.presenceScore = val;
    }

    /** Returns the value of absenceScore.
     */

    public double absenceScore() {
        return absenceScore;
    }

    /** 
        Sets the value of absenceScore. 
        @param val the new score value 
    */

    void setAbsenceScore(double val) {
        this.absenceScore = val;
    }

    /** 
        Returns the value of linearScore. 
    */

    public double linearScore() {
        return linearScore;
    }

    /** 
        Sets the value of linearScore. 
        @param val the new score value 
    */

    void setLinearScore(double val) {
        this.linearScore = val;
    }

    /** 
        Returns the value of constantScore. 
     */

    public double constantScore() {
        return constantScore;
    }

    /** 
        Sets the value of constantScore. 
        @param val the new score value 
    */

    void setConstantScore(double val) {
        this.constantScore = val;
    }

    /** 
        Returns a value of intensityScore[bin], given the bin.  
        @param bin the bin value of interest 
    */

    public double intensityScore(int bin) {
        // bin must be in 0..length-1 of the stored array. ScoringIonTypes only calls this when
        // thresholds are set.
        return intensityScore[bin];
    }
}
