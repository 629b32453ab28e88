/*
 * Drives the SpectrumViewer and SequenceCollator applets through init with the parameters a web
 * page would supply, given through a stub instead of a browser. It checks the peaks and labels the
 * viewer builds and that stepping through hits in the ion types panel relabels peaks. It also
 * checks that a control panel leaves a newly loaded spectrum uninterpreted, that a right-click
 * shows the menu, and which pixels the collator paints.
 */
package com.zendatix.proteomics.spectrumViewer;

import static org.junit.Assert.*;

import com.zendatix.proteomics.massSpect.Spectrum;
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Properties;
import org.junit.Test;

/** The applets' parameter paths, with the parameters a page would give. */
public class AppletParametersTest {
  /**
   * Each space-separated pair is split at its first '=', so values may contain '=' but no spaces,
   * and a pair without '=' makes substring throw. The stub answers getParameter from these pairs
   * and returns null for both bases and the context.
   */
  static void setParameters(Applet applet, String params) {
    final Properties p = new Properties();
    String[] pairs = params.split(" ");
    for (int i = 0; i < pairs.length; i++)
      p.setProperty(pairs[i].substring(0, pairs[i].indexOf('=')), pairs[i].substring(pairs[i].indexOf('=') + 1));
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return p.getProperty(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
  }

  @Test
  public void viewerShowsAndInterpretsPeaksAndHitsFromParameters() {
    SpectrumViewer viewer = new SpectrumViewer();
    setParameters(viewer, "num_peaks=3 x0=88.0399 y0=200 x1=304.1621 y1=210 x2=0 y2=5"
                  + " parentMass=402.2079 parentCharge=1 n_search_programs=2"
                  + " search_program0=Sequest nSequestHits=2 SequestHit0=SAMPLER SequestHit1=SAMPELR"
                  + " search_program1=Sherenga nSherengaHits=1 SherengaHit0=GGG");
    viewer.init();
    Spectrum spectrum = viewer.data.getSpectrum();
    assertEquals(2, spectrum.size());
    assertEquals(2, spectrum.parentCharge());
    assertTrue(spectrum.peak(0).interpretLabel().endsWith("b<SUB>1</SUB>"));
    assertEquals("y<SUB>2</SUB>", spectrum.peak(1).interpretLabel());

    // The ion types panel is reached through the control panel among the viewer's children. If
    // none is found, ranks stays null and the next call throws.
    IonTypesPanel ranks = null;
    Component[] c = viewer.getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof SVControlPanel)
        ranks = ((SVControlPanel) c[i]).ionTypesPanel;
    ranks.actionPerformed(new ActionEvent(viewer, 0, "<-"));     // before any rank is chosen
    String[] labels = new String[4];
    for (int i = 0; i < labels.length; i++) {
      ranks.actionPerformed(new ActionEvent(viewer, 0, "->"));
      labels[i] = spectrum.peak(1).interpretLabel();
    }
    assertEquals("y<SUB>2</SUB>", labels[0]);   // SAMPLER
    assertNull(labels[1]);                      // SAMPELR
    assertEquals("y<SUB>2</SUB>", labels[2]);   // past the last hit, the first again
  }

  @Test
  public void withoutTheIonTypesPanelHitsAreInterpretedAtTheGivenResolution() {
    SpectrumViewer viewer = new SpectrumViewer();
    // The peak at 88.6399 lies 0.6 from 88.0399, where SpectrumViewerTest finds SAMPLER's b1. It
    // is labelled b1 here because that gap is within the 0.75 resolution given.
    setParameters(viewer, "num_peaks=1 x0=88.6399 y0=200 l0=first parentMass=803.4085 parentCharge=1"
                  + " show_ion_types=false resolution=0.75 n_search_programs=1"
                  + " search_program0=Sherenga nSherengaHits=1 SherengaHit0=SAMPLER");
    viewer.init();
    assertEquals("b<SUB>1</SUB>", viewer.data.getSpectrum().peak(0).interpretLabel());

    SVControlPanel panel = null;
    Component[] c = viewer.getComponents();
    for (int i = 0; i < c.length; i++)
      if (c[i] instanceof SVControlPanel)
        panel = (SVControlPanel) c[i];
    // After a default interpretation is set, loading another spectrum through setData must leave
    // its peaks uninterpreted, even though its 88.0399 peak is where b1 lies.
    panel.setDefaultInterpretation(new String[] { "first" }, new int[] { 0 }, null);
    Spectrum next = new Spectrum(803.4085, 1, new double[] { 88.0399, 175.1195 }, new double[] { 200, 200 });
    panel.setData(new SVData(next, null));      // as ViewMaster loads another spectrum
    assertFalse(next.peak(0).isInterpreted());
  }

  @Test
  public void rightClickOnTheAppletsPlotShowsTheControlsMenu() throws Exception {
    SpectrumViewer viewer = new SpectrumViewer();
    setParameters(viewer, "num_peaks=1 x0=716.3765 y0=250 parentMass=803.4085 parentCharge=1");
    viewer.init();
    // The applet is placed in a real frame and started, as a browser page would do, so the shared
    // right-click helper has something on screen; that helper disposes of the frame.
    Frame host = new Frame();
    host.add("Center", viewer);
    host.setSize(800, 500);
    host.setVisible(true);
    viewer.start();
    assertTrue(SpectrumViewerTest.rightClickShowsMenu(viewer, host));
  }

  @Test
  public void sequenceCollatorDrawsEachSequenceOnOneMassScale() {
    SequenceCollator collator = new SequenceCollator();
    setParameters(collator, "top_sequence=SAMPLER bottom_sequence=SAMPELR");
    collator.init();
    collator.setSize(602, 80);
    BufferedImage image = new BufferedImage(602, 80, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, 602, 80);
    g.setColor(Color.black);
    // By the scale in the comment below, 499.25 / 784.39 * 600 ≈ 381.9 and 515.20 / 784.39 * 600 ≈
    // 394.1. So row 20, for the top sequence, is black at 382 and white at 394, and row 60, for
    // the bottom one, is the reverse.
    collator.paint(g);
    // SAMPL ends at 499.25, SAMPE at 515.20, of 784.39 over 600 pixels
    assertEquals(0, image.getRGB(382, 20) & 0xffffff);
    assertEquals(0xffffff, image.getRGB(394, 20) & 0xffffff);
    assertEquals(0, image.getRGB(394, 60) & 0xffffff);
    assertEquals(0xffffff, image.getRGB(382, 60) & 0xffffff);
  }
}
