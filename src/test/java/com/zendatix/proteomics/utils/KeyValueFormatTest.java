/*
 * Checks that KeyValuePrinter and KeyValueParser agree. A Sherenga result written to a key-value
 * file reads back field by field and prints again to the same text, the two mains round-trip a
 * fresh result through a file, and nested objects survive comment lines in the file. A last test
 * checks TextUtils' fixed-width number output.
 */
package com.zendatix.proteomics.utils;

import static org.junit.Assert.*;

import com.zendatix.proteomics.sherenga.Sherenga;
import com.zendatix.proteomics.sherenga.SherengaResultVertex;
import com.zendatix.proteomics.sherenga.SherengaResults;
import com.zendatix.proteomics.sherenga.SherengaTest;
import java.io.File;
import org.junit.Test;

public class KeyValueFormatTest {
  static final String RESULTS = "com.zendatix.proteomics.sherenga.SherengaResults";

  @Test
  public void parserReadsBackEveryLineThePrinterWrites() throws Exception {
    Sherenga sherenga = new Sherenga("-s " + SherengaTest.write(".dta", SherengaTest.SAMPLER_DTA).getPath()
                                     + " -osn -cys unmodified");
    sherenga.run();
    SherengaResults results = sherenga.getResults();
    File kvf = SherengaTest.write(".kvf", "");
    assertTrue(KeyValuePrinter.writeKVFFile(results, kvf));

    SherengaResults back = new SherengaResults();
    assertTrue(KeyValueParser.readKVFFile(back, kvf));
    assertEquals("unmodified", back.cysteineModification);
    assertEquals(results.hits.length, back.hits.length);
    for (int h = 0; h < results.hits.length; h++) {
      assertEquals(results.hits[h].sequence, back.hits[h].sequence);
      assertEquals(results.hits[h].score, back.hits[h].score, 0.0);
      assertEquals(results.hits[h].vertices.length, back.hits[h].vertices.length);
      for (int v = 0; v < results.hits[h].vertices.length; v++) {
        SherengaResultVertex a = results.hits[h].vertices[v], b = back.hits[h].vertices[v];
        assertEquals(a.aa, b.aa);
        assertEquals(a.vertexMass, b.vertexMass, 0.0);
        assertEquals(a.ions.length, b.ions.length);
        for (int i = 0; i < a.ions.length; i++) {
          assertEquals(a.ions[i].ionTypeSymbol, b.ions[i].ionTypeSymbol);
          assertEquals(a.ions[i].peakIndex, b.ions[i].peakIndex);
        }
      }
    }
    // Printing the read-back result must give identical text, so any field the parser drops or
    // alters would show here even where the assertions above miss it.
    File again = SherengaTest.write(".kvf", "");
    KeyValuePrinter.writeKVFFile(back, again);
    assertEquals(SherengaTest.read(kvf), SherengaTest.read(again));
  }

  @Test
  public void mainsWriteAFreshResultAndReadItBack() throws Exception {
    File kvf = SherengaTest.write(".kvf", "");
    // Given a class name and a path, the printer's main writes a new instance of that class. The
    // parser's main then reads it and writes it to the same path plus ".out", which must equal the
    // input.
    KeyValuePrinter.main(new String[] { RESULTS, kvf.getPath() });
    String text = SherengaTest.read(kvf);
    assertTrue(text, text.contains("\ncTerminus\tFree Acid\n"));
    KeyValueParser.main(new String[] { RESULTS, kvf.getPath() });
    File out = new File(kvf.getPath() + ".out");
    out.deleteOnExit();
    assertEquals(text, SherengaTest.read(out));
  }

  /**
   * The smallest KeyValueFormatObject: one string field and no containers, so the container
   * callbacks return null and reconstitute has nothing to rebuild.
   */
  public static class Part implements KeyValueFormatObject {
    public String name;
    public Object containerElementExampleObject(String containerName) { return null; }
    public String[] tableKeys(String containerName) { return null; }
    public void reconstitute() {}
  }

  public static class Pair implements KeyValueFormatObject {
    public Part left = new Part(), right = new Part();
    public Object containerElementExampleObject(String containerName) { return null; }
    public String[] tableKeys(String containerName) { return null; }
    public void reconstitute() {}
  }

  @Test
  public void commentLinesAreSkippedAndAMissingTargetIsRefused() throws Exception {
    Pair pair = new Pair();
    pair.left.name = "L";
    pair.right.name = "R";
    File kvf = SherengaTest.write(".kvf", "");
    assertTrue(KeyValuePrinter.writeKVFFile(pair, kvf));
    // Both Parts write a line starting with name, so a "// the name" line is inserted before each;
    // the values must still come back to left and right in that order.
    File commented = SherengaTest.write(".kvf", SherengaTest.read(kvf).replaceAll("\nname", "\n// the name\nname"));
    Pair back = new Pair();
    assertTrue(KeyValueParser.readKVFFile(back, commented));
    assertEquals("L", back.left.name);
    assertEquals("R", back.right.name);
    // A null target makes readKVFFile return false instead of throwing.
    assertFalse(KeyValueParser.readKVFFile(null, kvf));
  }

  @Test
  public void textUtilsFormatsToNineCharacters() {
    // 3.14159 comes out rounded to four decimals and right-aligned in nine characters, with three
    // spaces before 3.1416, followed by a newline.
    assertEquals("   3.1416\n", SherengaTest.out(new Runnable() {
      public void run() { TextUtils.main(new String[] { "3.14159" }); }
    }));
  }
}
