/*
 * Checks a Sherenga result in two forms: as the key-value file the command line writes, read back
 * through the parser and the old printing entry point, and as an HTML form filled from a result's
 * fields. kvfResult runs the whole search on SherengaTest's sample spectrum and returns the file
 * it wrote; the first two tests read that file.
 */
package com.zendatix.proteomics.sherenga;

import static org.junit.Assert.*;

import com.zendatix.proteomics.utils.Class2HtmlForm;
import com.zendatix.proteomics.utils.KeyValueParser;
import java.io.File;
import org.junit.Test;

public class SherengaResultsTest {
  /**
   * Starts from an empty temporary file so that -o has a path to write to. The amidated C-terminus
   * passed here is what the second test expects to read back.
   */
  static File kvfResult() throws Exception {
    File kvf = SherengaTest.write(".kvf", "");
    Sherenga.main(new String[] { "-s", SherengaTest.write(".dta", SherengaTest.SAMPLER_DTA).getPath(),
                                 "-cterm", "Amide", "-oskvf", "-o", kvf.getPath() });
    return kvf;
  }

  @Test
  public void mainoldPrintsScoreSequenceAndFilePerHit() throws Exception {
    final File kvf = kvfResult();
    String[] lines = SherengaTest.out(new Runnable() {
      public void run() { SherengaResults.mainold(new String[] { kvf.getPath() }); }
    }).split("\n");
    assertEquals("42.00\tSAMPLER\t" + kvf.getPath(), lines[0]);
    for (int i = 1; i < 10; i++)
      assertTrue(lines[i], lines[i].matches("35.00\t[A-Y]+\t.*"));
  }

  @Test
  public void readResultKeepsItsChemistryAndOptions() throws Exception {
    SherengaResults results = new SherengaResults();
    KeyValueParser.readKVFFile(results, kvfResult());
    assertEquals("Amide", results.chem().cTerm().name());
    assertEquals("Hydrogen", results.getChem().nTerm().name());
    SherengaOptions options = new SherengaOptions();
    // The result's own options are appended after the test's. Each numeric value asserted below
    // differs from the one set first (7, 3, 4), so those values must come from the later,
    // result-supplied options.
    options.update("-%gth -%inv -swi 7 -sma 3 -ntop 4 " + results.commandLineOptions());
    assertTrue(options.doThresholds());
    assertTrue(options.includeNegativeVertices());
    assertEquals(100, options.topScoreWidth());
    assertEquals(10, options.topScoreMax());
    assertEquals(0, options.topPeakCount());
    assertFalse(options.doComb());
    assertEquals("Amide", results.getProperties().getProperty("cTerminus"));
  }

  @Test
  public void htmlFormIsBuiltWithoutTheParameterFolderAndFilledFromAResult() {
    SherengaResults results = new SherengaResults();
    results.vertexStackSize = 42;
    results.includeGaps = false;
    results.instrument = "Q & \"T\"";
    // getHTMLInputs builds the form from the class and replaceHTMLVariables fills it from this
    // instance, so the escaped instrument text and the unchecked includeGaps box come from the
    // fields set above.
    String form = Class2HtmlForm.replaceHTMLVariables(results, results.getHTMLInputs());
    assertTrue(form, form.contains("<SELECT NAME=learnedParametersFile><OPTION VALUE=default>default</SELECT>"));
    assertTrue(form, form.contains("NAME=vertexStackSize SIZE=5 VALUE=\"42\">"));
    assertTrue(form, form.contains("NAME=instrument SIZE=1 MAXLENGTH=1 VALUE=\"Q &amp; &quot;T&quot;\">"));
    assertTrue(form, form.contains("NAME=sequenceDirection VALUE=2 checked>"));
    assertTrue(form, form.contains("NAME=includeGaps> "));
    assertTrue(form, form.contains("NAME=scoreMissingIons checked> "));
    assertEquals("<INPUT NAME=vertexStackSize VALUE=\"42\">",
                 Class2HtmlForm.replaceHTMLVariables(results, "<INPUT NAME=vertexStackSize>"));
  }
}
