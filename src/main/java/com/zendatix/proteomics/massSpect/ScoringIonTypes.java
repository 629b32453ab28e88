package com.zendatix.proteomics.massSpect;

/**
   This class contains arrays of ScoringIonTypes, along with IonTypes
   with the same values, which can be accessed
*/

public class ScoringIonTypes {
    private ScoringIonType[] ionType;
    private IonTypes ionTypes;
    private double[] intensityThresholds = null;

    /**
       Makes a new ScoringIonTypes object
       
       @param scoringIonTypes An array of ScoringIonType objects
       @param offsetRange The range of offsets
    */

    public ScoringIonTypes(ScoringIonType[] scoringIonTypes,
                    double offsetRange) {
        this(scoringIonTypes, offsetRange, null);
    }

    /**
        Makes a new ScoringIonTypes object
        
        @param scoringIonTypes An array of ScoringIonType objects
        @param offsetRange The range of offsets
        @param stableIntensityThresholds The intensity bin thresholds, or null
    */

    public ScoringIonTypes(ScoringIonType[] scoringIonTypes, double offsetRange,
                    double[] stableIntensityThresholds) {
        int size = scoringIonTypes.length;
        this.ionType = new ScoringIonType[size];
        for (int index = 0; index < size; index++) {
            // Copies the slots, so replacing entries in the caller's array later does not affect
            // this object. The ion type objects themselves are shared.
            ionType[index] = scoringIonTypes[index];
        }       
        // IonTypes is built from the caller's array, not from the copy.
        ionTypes = new IonTypes(scoringIonTypes, offsetRange);
        // Kept by reference; null selects the linear scoring model in intensityScore.
        intensityThresholds = stableIntensityThresholds;
    }
    
    /**
       Returns the length of ScoringIonTypes
     */

    public int length() {
        return ionType.length;
    }
    
    /**
       Returns the ScoringIonType located at \param n
     */

    public ScoringIonType ionType(int n) {
        return ionType[n];
    }
    
    /**
       Returns the offsetRange
     */

    public double offsetRange() {
        return ionTypes.offsetRange();
    }
    
    /**
       Returns an ionTypes object
       @return an ionTypes object
     */

    public IonTypes ionTypes() {
        return ionTypes;
    }

    /**
       Returns a score for the given ion and given intensity
     */

    public double intensityScore(int ionTypeIndex, double inten) {
        return intensityScore(ionType(ionTypeIndex), inten);
    }
    
    /**
        Returns a score for the given ion and given intensity
     */

    public double intensityScore(ScoringIonType type, double inten) {
        if (intensityThresholds == null) {
            // Linear model: a constant of 0.5, a linear term of 0.1 and an intensity of 20 give
            // 0.5 + 2.0 = 2.5.
            return  type.constantScore() + type.linearScore() * inten;
        } else {
            return type.intensityScore(intensityBin(inten));
        }
    }
   
    /**
        Returns an index in the intensityScore[] for the given intensity
        value
    */

    public int intensityBin(double inten) {
        // -1 means no bins; intensityScore never passes it to ScoringIonType.
        if (intensityThresholds == null) {
            return -1;
        } else {
            // Returns the first index whose threshold is at or below inten. With thresholds {100,
            // 50, 10}, 60 gives bin 1 and 5 gives bin 2.
            for (int index=0; index<intensityThresholds.length; index++) {
                if (inten >= intensityThresholds[index]) {
                    return index;
                }
            }
            // Intensities below every threshold, and NaN, fall into the last bin. An empty
            // threshold array yields -1 here.
            return intensityThresholds.length - 1;
        }
    }
}
