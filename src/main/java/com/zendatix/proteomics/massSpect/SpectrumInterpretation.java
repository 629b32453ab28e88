/*
 * Ties an Interpretation to one Spectrum: constructing it clears the spectrum's previous
 * interpretation and registers itself, and peak-level interpretations are attached through
 * setPeakInterpretation.
 */
package com.zendatix.proteomics.massSpect;

public class SpectrumInterpretation extends Interpretation {

  public SpectrumInterpretation(Spectrum spectrum, String myPeaks,
      int startIndex) {
    super(myPeaks, startIndex);
    this.spectrum = spectrum;
    spectrum.clearInterpretation();
    spectrum.setInterpretation(this);
  }
  public SpectrumInterpretation(Spectrum spectrum, String myPeaks) {
    this(spectrum, myPeaks, -1);
  }
  public SpectrumInterpretation(Spectrum spectrum) {
    this(spectrum, null, -1);
  }

  public Spectrum spectrum() {
    return spectrum;
  }
  protected void setPeakInterpretation(int peakIndex,
      Interpretation interpretation) {
    spectrum.peak(peakIndex).setInterpretation(interpretation);
    interpretation.setPeakIndex(peakIndex);
  }

  /**
   * Clears the spectrum and its peaks, then drops the link, so a second call does nothing.
   */
  public void clearInterpretation() {
    if (spectrum != null)
      spectrum.clearInterpretation();
    spectrum = null;
  }

  private Spectrum spectrum;
}
