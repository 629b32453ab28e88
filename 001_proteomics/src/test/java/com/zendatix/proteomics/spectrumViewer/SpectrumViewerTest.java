package com.zendatix.proteomics.spectrumViewer;

import static org.junit.Assert.*;

import com.zendatix.proteomics.massSpect.Spectrum;
import java.io.ByteArrayInputStream;
import org.junit.Test;

public class SpectrumViewerTest {
  @Test
  public void viewerLabelsThePeaksOfItsPeptide() throws Exception {
    Spectrum spectrum = new Spectrum(new ByteArrayInputStream(
      "803.4085 1\n88.0399 200 1\n175.1195 200 1\n300.0 100 1\n".getBytes()));
    new SpectrumViewer(spectrum, "SAMPLER");
    assertEquals("b<SUB>1</SUB>", spectrum.peak(0).interpretLabel());
    assertEquals("y<SUB>1</SUB>", spectrum.peak(1).interpretLabel());
    assertFalse(spectrum.peak(2).isInterpreted());
  }
}
