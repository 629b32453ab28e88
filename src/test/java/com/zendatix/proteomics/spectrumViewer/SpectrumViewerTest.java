/*
 * Builds a SpectrumViewer on a spectrum read from text and checks how it labels peaks for SAMPLER,
 * then opens it in a window and right-clicks its plot. rightClickShowsMenu, also used by
 * AppletParametersTest, decides whether a menu appeared by comparing one screen pixel before and
 * after the click.
 */
package com.zendatix.proteomics.spectrumViewer;

import static org.junit.Assert.*;

import com.zendatix.proteomics.massSpect.Spectrum;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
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
    // Unlike 88.0399 and 175.1195, 300.0 is not among SAMPLER's b and y masses listed in
    // SherengaTest, and it is left uninterpreted.
    assertFalse(spectrum.peak(2).isInterpreted());
  }

  @Test
  public void rightClickOnThePlotShowsTheControlsMenu() throws Exception {
    Spectrum spectrum = new Spectrum(new ByteArrayInputStream("803.4085 1\n716.3765 250 1\n".getBytes()));
    SpectrumViewer viewer = new SpectrumViewer(spectrum, "SAMPLER");
    viewer.launchInWindow();
    assertTrue(rightClickShowsMenu(viewer, viewer.frame));
    SpectrumDisplay display = (SpectrumDisplay) viewer.getComponent(0);
    assertTrue(new Rectangle(display.getSize()).contains(display.getPlotBounds()));
  }

  /** Right-clicks the shown viewer's plot, then disposes of its frame. */
  static boolean rightClickShowsMenu(SpectrumViewer viewer, Frame frame) throws Exception {
    try {
      Robot robot = new Robot();
      robot.waitForIdle();
      // Waiting for idle and a further second gives the window time to appear before the pixel is
      // sampled. On a headless display new Robot() throws, and the finally still disposes of the
      // frame.
      robot.delay(1000);
      // The menu opens at the click's coordinates taken on the frame; below them lies empty plot.
      Point menu = frame.getLocationOnScreen();
      menu.translate(200, 150);
      Color before = robot.getPixelColor(menu.x + 20, menu.y + 40);
      SpectrumDisplay display = (SpectrumDisplay) viewer.getComponent(0);
      display.dispatchEvent(new MouseEvent(display, MouseEvent.MOUSE_PRESSED, 0,
        InputEvent.BUTTON3_DOWN_MASK, 200, 150, 1, true, MouseEvent.BUTTON3));
      robot.waitForIdle();
      robot.delay(1000);
      // The click is sent as a button-3 press flagged as a popup trigger, and the result is true
      // only if the sampled pixel changed colour.
      return !before.equals(robot.getPixelColor(menu.x + 20, menu.y + 40));
    } finally {
      frame.dispose();
    }
  }
}
