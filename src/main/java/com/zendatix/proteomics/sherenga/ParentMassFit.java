/*
 * Estimates a spectrum's parent mass by scanning candidates from parentMHplus plus offsetFrom to
 * parentMHplus plus offsetTo in offsetStep increments. For each candidate it counts ordered pairs
 * of peaks above the intensity cutoff where Chem.inRange, with eps, matches one peak's mass to the
 * candidate minus the other's. It also sums each pair's squared deviation. The candidate with the
 * most pairs wins, with ties going to the lower deviation sum.
 */
package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Spectrum;

public class ParentMassFit {
    private double offsetFrom;
    private double offsetTo;
    private double offsetStep;
    private double eps;
    private double intenBound;
    
    public ParentMassFit(double offsetFrom, double offsetTo, double offsetStep, double eps, double intenBound) {
        this.offsetFrom = offsetFrom;
        this.offsetTo = offsetTo;
        this.offsetStep = offsetStep;
        this.eps = eps;
        this.intenBound = intenBound;
    }
    
    public double guessParentMass(Spectrum spectrum) {
        // intenBound scales the mean intensity, so 0.5 with a mean of 200 ignores peaks at or
        // below 100.
        double inten = intenBound * spectrum.averageIntensity();
        
        double bestOff = 0, curOff;
        
        double bestParent = 0, //parent mass encompassing pair of fragments that give bestOff, 
               currentParent = 0,
               bestScore = 0,
               currentScore;
        
        int bestCount = 0,
            currentCount, 
            cnt1;
            
        boolean isBest = false;
        
        double testParent = spectrum.parentMHplus() + offsetFrom;
        
        while(testParent <= spectrum.parentMHplus() + offsetTo) {
            currentCount = 0;
            currentScore = 0;
            
            for(int i = 0; i < spectrum.size(); i++) {
                if(spectrum.peak(i).intensity() > inten) {
                    // Each pair is counted in both orders, and a peak can pair with itself.
                    for(int j = 0; j < spectrum.size(); j++) {
                        if(spectrum.peak(j).intensity() > inten && Chem.inRange(spectrum.peak(i).mass(), testParent - spectrum.peak(j).mass(), eps)) {
                            currentCount++;
                            //score is to be the lowest for the "best" pair of fragments as
                            //an encompassing parent mass                            
                            currentScore += (spectrum.peak(i).mass() + spectrum.peak(j).mass() - testParent)*
                                            (spectrum.peak(i).mass() + spectrum.peak(j).mass() - testParent);
                        }
                    }
                }
            }
            
            if(bestCount < currentCount || bestCount <= currentCount && bestScore > currentScore) {
                bestParent = testParent;
                bestScore = currentScore;
                bestCount = currentCount;
                
                isBest = true;
            }
            
            // This extends a run of consecutive candidates that tie the best, leaving
            // currentParent at the run's last step. The result is then the run's midpoint, so ties
            // at 1000.0 through 1000.4 give 1000.2.
            if(isBest && bestCount == currentCount && bestScore == currentScore) {
                currentParent = testParent;
                currentScore = bestScore;
                cnt1 = bestCount;
                
                isBest = true;
            }
            else {
                isBest = false;
            }                
            
            testParent += offsetStep;            
        }
        
        // -1 means no candidate matched any pair of peaks.
        if(bestCount == 0) return -1;
        else return (bestParent + currentParent)/2.;
    }    
}
