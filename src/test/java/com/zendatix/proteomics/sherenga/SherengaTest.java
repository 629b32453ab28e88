/*
 * Runs the Sherenga search end to end on a spectrum of SAMPLER's b and y ions: through main,
 * through a Sherenga object, and through its result and option parsers. The static helpers write,
 * read and out are shared with the other test classes. write puts text in a temporary file, read
 * returns a file's lines and out captures what a Runnable prints.
 */
package com.zendatix.proteomics.sherenga;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import org.junit.Test;

public class SherengaTest {
  /** SAMPLER's b and y ions */
  public static final String SAMPLER_DTA = "803.4085 1\n88.0399 200\n159.0770 210\n175.1195 200\n"
    + "290.1175 220\n304.1621 210\n387.1702 230\n417.2462 220\n500.2543 240\n514.2989 230\n"
    + "629.2969 250\n645.3394 240\n716.3765 250\n";

  public static File write(String suffix, String text) throws IOException {
    File f = File.createTempFile("sherenga", suffix);
    // Each file is removed when the JVM exits, so the tests need no cleanup of their own.
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  public static String read(File f) throws IOException {
    StringBuffer text = new StringBuffer();
    BufferedReader in = new BufferedReader(new FileReader(f));
    // readLine drops each line's terminator and a '\n' is added back after every line. A final
    // line without a newline therefore still ends with one, so read(write(s, t)) equals t only
    // when t ends in '\n'.
    for (String line = in.readLine(); line != null; line = in.readLine())
      text.append(line).append('\n');
    in.close();
    return text.toString();
  }

  /** what main prints on standard output */
  public static String out(Runnable main) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // Autoflush makes every println reach the buffer at once. The old stream is put back in the
    // finally so that an exception from main does not leave later tests printing into this buffer.
    System.setOut(new PrintStream(out, true));
    try {
      main.run();
    } finally {
      System.setOut(old);
    }
    return out.toString();
  }

  @Test
  public void commandLinePrintsParentMassAndBestSequences() throws IOException {
    final String dta = write(".dta", SAMPLER_DTA).getPath();
    String text = out(new Runnable() {
      public void run() { Sherenga.main(new String[] { "-s", dta }); }
    });
    String[] lines = text.split("\n");
    assertEquals("originalParentMHplus\t803.4085", lines[2]);
    assertTrue(text, lines[4].startsWith("SAMPLER\t42.0\t-pap -%grr"));
  }

  @Test
  public void runnableGivesTheCommandLineHits() throws IOException {
    final String dta = write(".dta", SAMPLER_DTA).getPath();
    final Sherenga[] run = new Sherenga[1];
    String text = out(new Runnable() {
      public void run() {
        run[0] = new Sherenga("-s " + dta + " -osn -sma 500");
        run[0].run();
        System.out.println("after the run");
      }
    });
    // Ending with this line shows that run() finished on the calling thread before returning, with
    // all of its output printed first.
    assertTrue(text, text.endsWith("after the run\n"));
    Sherenga sherenga = run[0];
    assertFalse(sherenga.isRunning());
    assertEquals(0.0, sherenga.progress(), 0.0);
    assertEquals("SAMPLER", sherenga.getResults().hits[0].sequence);
    assertEquals("SAMPLER", sherenga.getHits(2)[0].origSequence());
    assertEquals(sherenga.getResults().hits.length, sherenga.getHits(500).length);
    assertNotNull(sherenga.getGraph());
  }

  @Test
  public void topHitInTheGraphAndInTheReflectedGraph() throws IOException {
    String dta = write(".dta", SAMPLER_DTA).getPath();
    String[] modes = { "-grr", "-%grr" };
    for (int i = 0; i < modes.length; i++) {
      Sherenga sherenga = new Sherenga("-s " + dta + " -osn -%pap " + modes[i]);
      sherenga.run();
      assertEquals(modes[i], "SAMPLER", sherenga.getPaths(1)[0].sequence());
      assertEquals(modes[i], "-%pap " + modes[i], sherenga.getPaths(1)[0].getOptions());
    }
  }

  @Test
  public void sheresFileReadsBackItsHits() throws IOException {
    Sherenga sherenga = new Sherenga("-s " + write(".dta", SAMPLER_DTA).getPath() + " -osn -ntop 9 -comb");
    sherenga.run();
    SherengaResults results = sherenga.getResults();
    File sheres = write(".sheres", "");
    PrintWriter w = new PrintWriter(new FileWriter(sheres));
    results.printToSheresFile(w);
    w.close();
    SherengaResults back = new SherengaResults(sheres);
    assertEquals(results.hits.length, back.hits.length);
    assertEquals(results.hits[1].sequence, back.hits[1].sequence);
    assertEquals(results.hits[1].vertices[3].ions[0].peakMass, back.hits[1].vertices[3].ions[0].peakMass, 0.0);
    assertEquals(9, back.topPeakCount);
    assertTrue(back.doComb);
  }

  @Test
  public void optionsApplyInOrderAndKeepTheChemistryOnARefusedValue() throws IOException {
    SherengaOptions options = new SherengaOptions();
    String opt = write(".opt", "# comment\n-ntop 7 -mass average\n").getPath();
    // Options apply left to right: the file's -ntop 7 overrides -ntop 3, the refused -cterm
    // Nothing leaves Amide in place, and the unknown -bogus does not stop the later -cys.
    options.update("-cterm Amide -ntop 3 -opt " + opt + " -cterm Nothing -bogus -cys unmodified");
    assertEquals("Amide", options.chem().cTerm().name());
    assertEquals("average", options.chem().massTypeName());
    assertEquals("unmodified", options.chem().cysMod());
    assertEquals(7, options.topPeakCount());
    assertEquals(opt, options.learnedParametersFile());
    // Reading the same file again and then giving -ntop 9 yields 9, because the option after -opt
    // wins over the file's 7.
    options.update("-opt " + opt + " -ntop 9 -aa Gly.Ala");
    assertEquals(9, options.topPeakCount());
    assertEquals(2, options.chem().nAminoAcids());
  }
}
