package com.zendatix.proteomics.filters;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.ModifiablePeak;
import com.zendatix.proteomics.massSpect.Molecule;
import com.zendatix.proteomics.massSpect.Peak;
import com.zendatix.proteomics.massSpect.Spectrum;

import java.io.IOException;
import java.util.Vector;

/**
 * A class which can be used in order to produce modified Spectrum's
 * given a certain Spectrum object.
 *
 */

public class SpectrumModifier
{
    private char instrument  = 'L'; // instrument type code, 'L' by default

    // Chemistry used for masses and for the produced spectra.
    private Chem chem;


    public SpectrumModifier(char instrument, Chem chem){
        this.instrument = instrument;
        this.chem = chem;
    }

    private SpectrumModifier(char instrument){
        this.instrument = instrument;
        this.chem = Chem.defaultChem();
    }


    /**
     * Modifies the old Spectrum
     * and creates a new Spectrum. The size of the new Spectrum will be
     * less bcoz the isotope peaks will be
     * removed etc. The parent m/z and charge state remain unchanged.
     */
    public Spectrum comb(Spectrum spectrum){
        return comb(spectrum, spectrum.parentCharge());
    }

    /**
     * Modifies the old Spectrum and creates a new Spectrum. The size of the
     * new Spectrum will be less bcoz the isotope peaks will be
     * removed etc. The new Spectrum keeps the parent m/z and the parent
     * charge of the old Spectrum.
     */
    public Spectrum comb(Spectrum spectrum, int newCharge)
    {
        Vector peaks = getPeaks(spectrum);

        double origMoZ = spectrum.parentMoverZ();
        int origCharge = spectrum.parentCharge();
        peaks = stripParentMinusNeutrals(  peaks, origMoZ, origCharge,
                                           parentNeutLossDa,
                                           isotopeMaxDa,
                                           parentMoZTol,
                                           fragmentMoZTol );

        peaks = mergePeaksByUserDaTolerance(peaks, peakBinTol);
        peaks = mergeIsotopesByLookingLeft(peaks, isotopeMaxDa, isotopeMinIRatio);
        
        peaks = guessZfromPresenceOfOtherZ(peaks, origMoZ, origCharge, fragmentMoZTol);
        return newSpectrum(spectrum.fileName(), origMoZ, origCharge, peaks);
    }
    
    
    public Spectrum qtofComb(Spectrum spectrum){
        
        Vector peaks = getPeaks(spectrum);
        
        double origMoZ = spectrum.parentMoverZ();
        int origCharge = spectrum.parentCharge();
        peaks = stripParentMinusNeutrals( peaks, origMoZ, origCharge,
                                           parentNeutLossDa,
                                           isotopeMaxDa,
                                           parentMoZTol,
                                           fragmentMoZTol );
        
        
        peaks = removeImmoniumIons(peaks, immoniumMassRange);
        peaks = assignChargeAndMergeIsotopes( peaks, origCharge, isotopeMassRange,
                                              chargeGuessRatioFrom, chargeGuessRatioTo, chargeGuessStartMass,
                                              chargeGuessMinSupport, chargeGuessMaxSupport);
        return newSpectrum(spectrum.fileName(), origMoZ, origCharge, peaks);
    
    }



    /**
     * Produce a new Spectrum object which keeps only a certain number of the most
     * intense peaks. The returned Spectrum object has the
     * same parent m/z and parent charge as the original.
     */
    public Spectrum filterPeaksByRank(
                        Spectrum spectrum,
                        int peakMaxRank)
    {
        Vector peaks = getPeaks(spectrum);
        
        double origMoZ = spectrum.parentMoverZ();
        int origCharge = spectrum.parentCharge();
        
        peaks = filterPeaksByIntensityRank(peaks, peakMaxRank);
        
        return newSpectrum(spectrum.fileName(), origMoZ, origCharge, peaks);
    }




    /**
     *  Converts an immutable spectrum to a spectrum consisting of Objects of
     *  class ModifiablePeak
     */
    private Vector getPeaks(Spectrum sIn){
        Vector v = new Vector(sIn.size());

        for (int i=0;i<sIn.size();i++)
            v.addElement(new ModifiablePeak(sIn.peak(i)));

        return v;
    }

    /**
     * Helper method for producing the new Spectrum - only the peak list has
     * changed.
     */
    private Spectrum newSpectrum(String datafile, double oldParentMoZ,
                                 int newParentCharge,
                                 Vector sModi)
    {
        Peak[] p = new Peak[sModi.size()];
        sModi.copyInto(p);

        return new Spectrum(datafile, oldParentMoZ, newParentCharge, p, chem);
    }

    // tolerance for merging adjacent peaks
    // -- this is not for charge guesses
    // -- the intensities are summed into the most intense peak
    private double peakBinTol = 0.3; // MoZ tolerance for merging

    public void setPeakBinTolerance(double d){
        peakBinTol = d;
    }

    /**
     * Merges groups of neighboring peaks that lie within peakBinTol of each
     * other. For each group the most intense peak is kept and the intensities
     * of the peaks around it (within peakBinTol of it) are added to it; those
     * peaks are removed. Passes are repeated as long as a pass merged anything.
     */
    private Vector mergePeaksByUserDaTolerance(Vector wsThis, double peakBinTol)
    {
        if (wsThis.size() == 0) return wsThis;
        
        boolean doMorePasses = true; // at least one pass
        while (doMorePasses) {
            doMorePasses = false; // this pass
            ModifiablePeak prevPeak = null;
            ModifiablePeak thisPeak = null;
            ModifiablePeak maxPeak  = null;
            int su=0;
            // get initialized with the first non-null peak
            do prevPeak = (ModifiablePeak)wsThis.elementAt(su++);
            while (prevPeak == null);
            thisPeak = prevPeak;
            int maxIndex = -1; // -1 signals "not yet defined"
            int start = su;
            for (int j=start; j < wsThis.size(); j++) {
                // proceed peak by peak
                if (thisPeak != null) prevPeak = thisPeak; // skip removed peaks
                thisPeak = (ModifiablePeak) wsThis.elementAt(j);
                boolean endOfGroup = false;
                if (thisPeak != null) {
                    if ( Chem.inRange(thisPeak.mass(), prevPeak.mass(), peakBinTol) ) {
                        if (maxPeak == null || maxPeak.intensity() < thisPeak.intensity()) {
                            maxIndex = j; // will be used in setting only the intensity, not mass
                            maxPeak = thisPeak;
                        }
                        if (maxPeak.intensity() < prevPeak.intensity() ) {
                            maxIndex = j-1; // will be used in setting only the intensity, not mass
                            maxPeak = prevPeak;
                        }
                    } 
                    else {
                        endOfGroup = true; // because prev & this are not within the prescribed interval
                    }
                }
                if (j == wsThis.size()-1) {
                    endOfGroup = true; // will do cleanup
                }
                
                if (maxPeak != null && endOfGroup) {
                    double previousDiff = 0;
                    double nextDiff = 0;
                    int nIter = 1;
                    // merge on both sides of the max peak until neither side is within tolerance
                    while (previousDiff < peakBinTol || nextDiff < peakBinTol) {
                        previousDiff = merge(maxPeak, maxIndex, maxIndex - nIter, wsThis, peakBinTol);
                        nextDiff     = merge(maxPeak, maxIndex, maxIndex + nIter, wsThis, peakBinTol);
                        nIter++;
                    }
                    // There may be more to be merged at the next pass
                    doMorePasses = true;
                    maxIndex = -1;
                    maxPeak = null;
                } // end if one range of "merge-worthy" contiguous peaks was found and was merged as needed
            } // end for all peaks of this pass
        } // end while some pass caused at least one change
        
        Vector vNew = new Vector(wsThis.size());
        for (int i=0;i<wsThis.size();i++)
            if (wsThis.elementAt(i) != null) vNew.addElement(wsThis.elementAt(i));
        
        return vNew;
    }
    
    

    /*
     * Merges the peak at index index_of_other_peak of wsThis into 'peak' if
     * their masses differ by less than peakBinTol: its intensity is added to
     * 'peak' and it is removed from wsThis. The mass of 'peak' is not changed.
     * The method returns the mass difference between the two peaks, or
     * peakBinTol+1 if the index is out of range or the peak was already removed.
     */
    private double merge(ModifiablePeak peak,
                      int peakIndex,
                      int index_of_other_peak,
                      Vector wsThis,
                      double peakBinTol)
    {
        // To take care of corner cases
        if ((index_of_other_peak < 0) || (index_of_other_peak >= wsThis.size())) {
            return peakBinTol+1; // must be larger than interval tolerance
        } 
        else {
            Peak peakToBeMerged = (ModifiablePeak) wsThis.elementAt(index_of_other_peak);
            if ( peakToBeMerged == null) {
                // only if there was already a merge for this peak
                return peakBinTol+1;
            } 
            else {
                double diff = peak.mass() - peakToBeMerged.mass();
                if (diff < 0) diff = -diff;
                if (diff < peakBinTol) {
                    // Increase intensity of the peak to be kept & remove the merged peak
                    peak.setIntensity(peak.intensity() + peakToBeMerged.intensity());
                    wsThis.setElementAt(null, index_of_other_peak);
                } //end if the difference was less than the tolerance interval
                return diff;
            } // else end peak to be merged != null
        } // else end index in range
    } //end merge

    

    // Parameters for removing the parent and parent minus neutral loss peaks.
    private double parentNeutLossDa   = 20; // Da before the parent
    private double isotopeMaxDa       = 1.5;  // Da after parent to expect isotopes
    private double isotopeMinIRatio   = 0.5;
    private double parentMoZTol       = 1.0;
    private double fragmentMoZTol     = 1.5;


    public void setParentNeutralLossDaltons(double paRangeTop){
        parentNeutLossDa = paRangeTop;
    }

    public void setIsotopeThresholds(double d, double e){
        isotopeMaxDa = d;
        isotopeMinIRatio = e;
    }

    public void setMoverZTolerances(double d, double e)
    {
        parentMoZTol         = d;
        fragmentMoZTol       = e;
    }

    private Vector stripParentMinusNeutrals(
                     Vector wsThis,
                     double parentMoZ,
                     int parentCharge,
                     double stripBeforeParent,
                     double isotopeMax,
                     double parentTolerance,
                     double fragTolerance)
    {
        double toleranceMoZ = parentTolerance;
        double parentMinusMoZRange  = stripBeforeParent;
        double isotopeRange         = isotopeMax;
        double toleranceFragMoZ     = fragTolerance;

        Vector wsX = new Vector(wsThis.size());

        double chg = parentCharge;
        // m/z of the parent after the loss of two waters
        double waterLossMoZ = parentMoZ - 2.0*chem.mass(Molecule.water)/chg;

        // Peaks strictly between these bounds are removed
        double upperBound = (parentMoZ+isotopeRange+toleranceMoZ);
        double lowerBound = parentMoZ-parentMinusMoZRange/chg;
        for (int i=0;i<wsThis.size();i++) {
            Peak peak = (ModifiablePeak) wsThis.elementAt(i);

            if ((peak.mass() <= lowerBound || peak.mass() >= upperBound)
                    && Math.abs(peak.mass()-waterLossMoZ) > toleranceFragMoZ) {
                wsX.addElement(peak);
            }
        }
        return wsX;
    } // end stripParentMinusNeutrals

    
    
    private double findMaxPeakIntensity(Vector wsm) {
        //Finds the maximum intensity from amongst {intensities of the wsm.} 
        double max=0.0;
        for (int i=0;i<wsm.size();i++) {
            Peak peak = (ModifiablePeak)wsm.elementAt(i);
            if (peak.intensity() >= max) max = peak.intensity();
        }
        return max;
    }

    private int findAveragePeakIntensity(Vector wsm){
        //Finds the Average intensity from amongst {intensities of the wsm.}
        int i,total;
        int sizeOfV = wsm.size();
        for (i=0,total=0;i<sizeOfV; i++){
            total += ((ModifiablePeak) wsm.elementAt(i)).intensity();
        }
        return Math.round(total / sizeOfV);
    }


    private int peakMinInten        = 5000;
    private double peakMinIntenRelMax = 0.10;
    private double peakMinIntenRelAve = 0.20;
    private int peakTopIntenCount   = 25;


    public void setPeakIntensityThresholds(int peakMinInten, double peakMinIntenRelMax,
                                           double peakMinIntenRelAve, int peakTopIntenCount)
    {
        this.peakMinInten         = peakMinInten;
        this.peakMinIntenRelMax   = peakMinIntenRelMax;
        this.peakMinIntenRelAve   = peakMinIntenRelAve;
        this.peakTopIntenCount    = peakTopIntenCount;
    }

    private Vector filterPeaksByAbsoluteIntensity(Vector wsThis, int X){
        Vector wsX = new Vector(wsThis.size());
        for (int i=0;i<wsThis.size();i++) {
            Peak peak = (ModifiablePeak) wsThis.elementAt(i);
            if (peak.intensity() >= (double) X) {
                wsX.addElement(peak);
            }
        }
        return wsX;
    }

    private Vector filterPeaksByIntensityRelMax(Vector wsThis, double relInten)
    {
        double maxIntensity = findMaxPeakIntensity(wsThis);
        int cutAbove = (int) Math.round(relInten * maxIntensity);
        return filterPeaksByAbsoluteIntensity(wsThis, cutAbove);
    }

    private Vector filterPeaksByIntensityRelAverage(Vector wsThis, double relInten)
    {
        int aveIntensity = findAveragePeakIntensity(wsThis);
        int cutAbove = (int) Math.round(relInten * aveIntensity);
        return filterPeaksByAbsoluteIntensity(wsThis, cutAbove);
    }

    private Vector filterPeaksByIntensityRank(Vector wsThis,
                                              int numMomPeak)
    {
        if (wsThis.size() <= numMomPeak) return wsThis;
        else {
            qSortPeakIntensityDesc(wsThis, 0, wsThis.size()-1);
            // Knowing that this array is now sorted by peak intensity,
            // keep the first ones and sort them by mass again
            Vector wsmTop = new Vector(numMomPeak);
            for (int i=0; i < numMomPeak; i++) wsmTop.addElement((ModifiablePeak) wsThis.elementAt(i));
            qSortPeakMassAsc(wsmTop, 0, numMomPeak - 1);
            return wsmTop;
        }
    }

    private static void qSortPeakIntensityDesc(Vector v,int left, int right)
    {
        if (right > left) {
            double pivot = ((Peak) v.elementAt(right)).intensity();
            int i = left - 1;
            int j = right;
            while (true) {
                while (++i <= right && ((Peak) v.elementAt(i)).intensity() > pivot);
                while (--j >= left && ((Peak) v.elementAt(j)).intensity() < pivot);
                if (i < j) {
                    Peak tempObj = (Peak) v.elementAt(i); // swap...
                    v.setElementAt(v.elementAt(j),i);
                    v.setElementAt(tempObj,j);
                } else break;
            }
            Peak tempObj =  (Peak) v.elementAt(i); // swap...
            v.setElementAt(v.elementAt(right),i);
            v.setElementAt(tempObj,right);
            qSortPeakIntensityDesc(v,left  , i-1);
            qSortPeakIntensityDesc(v,i + 1  , right);
        }
    }

    private static void qSortPeakMassAsc(Vector v,
                                      int left, int right)
    {
        if (right > left) {
            double pivot = ((Peak) v.elementAt(right)).mass();
            int i = left - 1;
            int j = right;
            while (true) {
                while (++i <= right && ((Peak) v.elementAt(i)).mass() < pivot);
                while (--j >= left && ((Peak) v.elementAt(j)).mass() > pivot);
                if (i < j) {
                    Peak tempObj = (Peak) v.elementAt(i); // swap...
                    v.setElementAt(v.elementAt(j),i);
                    v.setElementAt(tempObj,j);
                } else break;
            }
            Peak tempObj =  (Peak) v.elementAt(i); // swap...
            v.setElementAt(v.elementAt(right),i);
            v.setElementAt(tempObj,right);

            qSortPeakMassAsc(v,left,  i - 1);
            qSortPeakMassAsc(v,i + 1  , right);
        }
    }


    //-------------------------------------------------------------------
    //------------- charge guessing from presence of other z -------------
    //-------------------------------------------------------------------
    private Vector guessZfromPresenceOfOtherZ(Vector peaks,
                                               double parentMoZ, int parentCharge,
                                               double fragPeakTolerance)
    {
        if (parentCharge == 1) return peaks;
        double calced = (parentMoZ-chem.mass(chem.cation())) * (parentCharge-1) + fragPeakTolerance;

        for (int i=0; i < peaks.size(); i++) {
            double mz = ((ModifiablePeak) peaks.elementAt(i)).mass();
            int thisZ = parentCharge + 1;
            double previousCalced = -10.0;
            for (int j=i+1; j < peaks.size(); j++) {
                double lowerComp = ((Peak) peaks.elementAt(j)).mass();

                while (lowerComp > previousCalced+fragPeakTolerance && --thisZ >= 2) {
                    previousCalced =  (mz * (double) thisZ - chem.mass(chem.cation())) / (double) (thisZ - 1);
                }
                if (thisZ >= 2 && lowerComp >= previousCalced-fragPeakTolerance) {
                    ((ModifiablePeak) peaks.elementAt(i)).setFragmentCharge(thisZ);
                }
            }
        }
        return peaks;
    }


    //-------------------------------------------------------------------
    //------------- merge by looking to the left -----------------
    // merge isotope peaks into a more intense peak on their left
    //-------------------------------------------------------------------
    private Vector mergeIsotopesByLookingLeft(Vector peaks,
                                         double isotopeMax, double isoMinInR)
    {
        Vector wsX = new Vector(peaks.size());
        for (int i=peaks.size()-1; i>=0; i--) {
            ModifiablePeak nowIsotope = (ModifiablePeak) peaks.elementAt(i);
            double lowMZ = nowIsotope.mass() - isotopeMax;
            double ii = nowIsotope.intensity();
            boolean dead = false;
            int plint = i-1;
            while ((plint>=0) && (((Peak) peaks.elementAt(plint)).mass() >= lowMZ)) {
                double ipl = ((Peak) peaks.elementAt(plint)).intensity();
                if (ipl>ii*isoMinInR) {
                    // Enhancement
                    ((ModifiablePeak) peaks.elementAt(plint)).setIntensity(ipl + ii);
                    dead = true; break;
                }
                plint--;
            }
            if (!dead) {
                // kept in ascending mass order, which guessZfromPresenceOfOtherZ walks
                wsX.insertElementAt(peaks.elementAt(i), 0);
            }
        }
        return wsX;
    }

    
    
    //-------------------------------------------------------------------
    //---------------------- Remove Anything Immonium ------------------
    //-------------------------------------------------------------------
    private double immoniumMassRange = 0.25; // Only if a peak lies within this range of immonium mass


    public void setImmonniumMassRange(double newRange){
        immoniumMassRange = newRange;
    }


    private Vector removeImmoniumIons(Vector peaks, double immoniumMassRange)
    {
        Vector wsX = new Vector(peaks.size());

        for (int i=0; i < peaks.size(); i++) {
            ModifiablePeak nowIsotope = (ModifiablePeak) peaks.elementAt(i);

            // Keep only peaks that are not immonium ions
            if (!chem.isImmoniumIon(nowIsotope.mass(), immoniumMassRange)) {
                wsX.addElement(peaks.elementAt(i));
            }
        }
        return wsX;
    }


    //-------------------------------------------------------------------
    //------------------ assign charge and Merge Isotopes -----------------------
    //-------------------------------------------------------------------
    private double[][]  isotopeMassRange     = new double[][] {{0,0},{0.90,1.10},{0.45,0.55},{0.293,0.373},{0.21,0.29}};
    private double      chargeGuessRatioFrom = 0.05;
    private double      chargeGuessRatioTo   = 1.00;
    private double      chargeGuessStartMass = 0.0;
    private int       chargeGuessMinSupport  = 1;
    private int       chargeGuessMaxSupport  = 8;
    
    public void setChargeGuessIsotopeMassRange(int chg, double d, double e) {
        if (1 <= chg && chg <= 4) {
            isotopeMassRange[chg][0] = d;
            isotopeMassRange[chg][1] = e;
        }
    }

    public void setChargeGuessIsotopeIntensityRange(double c1, double c2) {
        chargeGuessRatioFrom = c1;
        chargeGuessRatioTo   = c2;
    }

    public void setChargeGuessIsotopeSupport(int t1,int t2){
        chargeGuessMinSupport = t1;
        chargeGuessMaxSupport = t2;
    }

    public void setChargeGuessStartMass(double d) {
        chargeGuessStartMass = d;
    }


    private Vector assignChargeAndMergeIsotopes (Vector peaks, int maxCharge,
                                            double[][] isotopeMassRange,
                                            double chargeGuessRatioFrom, double chargeGuessRatioTo,
                                            double chargeGuessStartMass,
                                            int chargeGuessMinSupport, int chargeGuessMaxSupport)
    {
        PeakChargeGuess guess = new PeakChargeGuess(peaks, maxCharge, isotopeMassRange,
                                                    chargeGuessRatioFrom, chargeGuessRatioTo, chargeGuessStartMass,
                                                    chargeGuessMinSupport, chargeGuessMaxSupport);

        int[] peakCharge = guess.getChargeGuess(); // 0-> unknown; <0 for isotope of a peak with that charge; >0 for e.g. z=2

        Vector wsX = new Vector(peaks.size());

        ModifiablePeak[] master;
        master = new ModifiablePeak[maxCharge+1];

        for (int i=0;i<peaks.size();i++) {
            ModifiablePeak sThisPeak = (ModifiablePeak) peaks.elementAt(i);

            if (peakCharge[i] >= 0) {
                if (peakCharge[i] > 0) {
                    master[peakCharge[i]] = sThisPeak;
                    sThisPeak.setFragmentCharge(peakCharge[i]);
                } else  sThisPeak.setFragmentCharge(-1); // not determined

                wsX.addElement(peaks.elementAt(i));

            }
            else // isotope: add its intensity to the last base peak of that charge
                master[-peakCharge[i]].addIntensity(sThisPeak.intensity());
        }
        return wsX;
    }


    //-------------------------------------------------------------------
    //------------- charge guess from distance between peaks ------------
    //-------------------------------------------------------------------
    private class PeakChargeGuess
    {
        private Vector peaks;
        private double[][] bounds;
        private double ratioFrom;
        private double ratioTo;
        private double massFrom;
        private int minSupport;
        private int maxSupport;

        private int[] chargeGuess = null;
        private boolean[] guessed = null;
        private boolean[] used = null;
        private double[] baseInten = null;

        private int firstUsed = 0;
        private int lastUsed = 0;

        public PeakChargeGuess(Vector peaks,
                int maxCharge, double[][] isotopeBounds,
                double guessRatioFrom, double guessRatioTo,
                double guessStartMass,
                int guessMinSupport, int guessMaxSupport)
        {
            this.peaks = peaks;
            this.bounds = isotopeBounds;
            this.ratioFrom = guessRatioFrom;
            this.ratioTo = guessRatioTo;
            this.massFrom = guessStartMass;
            this.minSupport = guessMinSupport;
            this.maxSupport = guessMaxSupport;

            int n = peaks.size();
            chargeGuess     = new int[n];
            baseInten       = new double[n];
            guessed         = new boolean[n];
            used            = new boolean[n];

            for (int i=0; i < n; i++) {
                if (guessed[i]) {
                    // Do nothing
                } 
                else {
                    // Guess cluster at this peak; only a single fitting charge is accepted
                    int maxSure = 0;
                    int thisCharge;
                    // bounds has a row up to the highest charge that can be guessed
                    for (thisCharge=Math.min(maxCharge, bounds.length-1); thisCharge > 0; thisCharge--) {
                        if (guess(i, thisCharge))
                            maxSure = maxSure == 0 ? thisCharge
                                                   : -1;
                    }

                    clearUsed();

                    if (maxSure > 0) {
                        // Peak and charge incontestable.
                        setCluster(i, maxSure);
                    } // end if charge found


                } // end if not yet guessed
            } // end for all peaks
        } // end constructor

        private Peak peak(int idx) {
            return (Peak) peaks.elementAt(idx);
        }

        private void clearUsed() {
            for (int i = firstUsed; i <= lastUsed && i < used.length; i++) {
                used[i] = false;
            }
        }

        /**
         * Sets used flag for all collected (pseudo-)isotopes, if there are
         * at least minSupport of them, and returns whether that was the case.
         */
        private boolean guess(int idx, int charge) {
            int[] isotopeIndexes = isotopes(idx, charge);

            if (isotopeIndexes.length >= minSupport) {

                if (idx < firstUsed) firstUsed = idx;
                for (int i = 0; i < isotopeIndexes.length; i++) {
                    used[isotopeIndexes[i]] = true;
                    if (lastUsed < isotopeIndexes[i]) lastUsed = isotopeIndexes[i];
                }

                return true;
            } 
            else {
                return false;
            }
        }

        /**
         * Return possibly empty list (array) of indexes of (pseudo-)isotopes of given peak for given charge.
         * The (pseudo-)isotopes are found only as long as the intensity of
         * each one lies within the ratio limits relative to the previous one.
         */
        private int[] isotopes(int idx, int charge) {
            int[] result = new int[maxSupport];
            int num = 0;
            int isoIdx = 0;

            double lastIntensity = peak(idx).intensity();

            for (int step=0; isoIdx >= 0 && step < maxSupport; step++) {
                isoIdx = isotope(idx, charge, step);
                if (isoIdx > 0
                        && !used[isoIdx]
                        && ratioFrom*lastIntensity < peak(isoIdx).intensity()       // greater than lower intensity ratio
                        && peak(isoIdx).intensity() < ratioTo*lastIntensity)   // less than upper intensity ratio
                {
                    lastIntensity = peak(isoIdx).intensity();
                    result[num++] = isoIdx;
                } 
                else break;
            }

            int[] result2 = new int[num];
            System.arraycopy(result, 0, result2, 0, num);
            return result2;
        } // end isotopes

        /**
         * Returns index of the most intense peak after the given peak whose
         * mass lies within the isotope bounds for the given charge and step,
         * or -1 if there is none.
         * @param idx the peak index
         * @param charge The charge
         * @param step The isotope step
         */
        private int isotope(int idx, int charge, int step){
            double  maxIntensity = 0.0;
            int    maxIdx = -1;

            double lowerLimit = peak(idx).mass() + 1.0*step/charge + bounds[charge][0];
            double upperLimit = peak(idx).mass() + 1.0*step/charge + bounds[charge][1];

            int j = idx+1;
            while (j<peaks.size() && peak(j).mass() < upperLimit) {
                if (lowerLimit < peak(j).mass() && peak(j).intensity() > maxIntensity) {
                    maxIntensity = peak(j).intensity();
                    maxIdx = j;
                }
                j++;
            }
            return maxIdx;
        }

        /*
         * Sets charge in chargeGuess and sets guessed flags.
         * The base peak is guessed with the given charge.
         * The (pseudo-)isotopes of that peak are guessed with negative charge, iff
         * they were not guessed yet or the intensity of the base peak is larger
         * than the base intensity set for them earlier.
         */
        private void setCluster(int idx, int charge) {
            int[]    isotopeIndexes = isotopes(idx, charge);

            chargeGuess[idx]        = charge;
            guessed[idx]            = true;

            for (int i = 0; i < isotopeIndexes.length; i++) {
                if (chargeGuess[isotopeIndexes[i]] == 0 || peak(idx).intensity() > baseInten[isotopeIndexes[i]])
                {
                    chargeGuess[isotopeIndexes[i]] = -charge;
                    guessed[isotopeIndexes[i]]     = true;
                    baseInten[isotopeIndexes[i]]   = peak(idx).intensity();
                }
            }
        }

        /**
         * Return charge guess for peaks in given order.
         */
        int[] getChargeGuess() {
            int[] copy = new int[chargeGuess.length];
            System.arraycopy(chargeGuess, 0, copy, 0, copy.length);
            return chargeGuess;
        }

    } // end inner class PeakChargeGuess

    /**
     * Returns the charge guess for the given spectrum that is calculated
     * by the PeakChargeGuess class.
     */
    public int[] fragmentPeakChargeGuess(Spectrum oldSpectrum,
            double[][] isotopeMassRange,
            double chargeGuessRatioFrom, double chargeGuessRatioTo,
            double chargeGuessStartMass, int chargeGuessMinSupport, int chargeGuessMaxSupport)
    {
        Vector peaks = getPeaks(oldSpectrum);
        int parentCharge = oldSpectrum.parentCharge();

        PeakChargeGuess guess = new PeakChargeGuess(peaks, parentCharge, isotopeMassRange,
                chargeGuessRatioFrom, chargeGuessRatioTo, chargeGuessStartMass,
                chargeGuessMinSupport, chargeGuessMaxSupport);

        return guess.getChargeGuess();
    }


    /**
     * Simple test driver.
     */
    public static void main(String[] args)
    {
        try {
            SpectrumModifier cmb = new SpectrumModifier('L', Chem.defaultChem());
            Spectrum cms = new Spectrum(args[0],Spectrum.FILE_FORMAT_FROM_EXTENSION,Chem.defaultChem());
            Spectrum comb = cmb.comb(cms);
            System.out.println(comb);
        } //end try
        catch (IOException ex) {
            System.err.println(ex);
        }

    } // end main
}
