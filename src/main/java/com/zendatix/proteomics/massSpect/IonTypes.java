/*
 * Holds a fixed array of ion types, one mass tolerance, and a flag that is set when any type is
 * internal. The constructor stamps each IonType with its position in the array.
 * MSMSPeakInterpretation passes that position on as its interpretation index, and
 * MSMSSpectrumInterpretation uses it as the column of its position table. createBasicIonTypes
 * builds the standard fourteen-type set, gives type i the colour defaultColors[i], and uses a
 * tolerance of 0.75.
 */
package com.zendatix.proteomics.massSpect;

import java.awt.Color;
import java.io.Serializable;

/**
 * A set of ionTypes, together with an overall offset tolerance to use when interpreting
 * a spectrum using these ion types.
 */

public class IonTypes implements Serializable {
  /** number of ion types */
  public int length()
    { return ionType.length; }

  /** ionTypes[index] */
  public IonType ionType(int index)
    { return ionType[index]; }

  /** error range */
  public double offsetRange()
    { return errorRange; }

  //------------------------------------------------------------------------------------
  /** true iff there is at least one internal ion in set */
  boolean containInternal()
    { return containInternal; }

  //------------------------------------------------------------------------------------
  /** IonTypes constructor */
  public IonTypes(IonType types[], double errorRange) {
    // A null array throws here, while an empty one yields a set with no types and containInternal
    // false.
    int n = types.length;
    // The array is new, but its elements are the caller's IonType objects rather than copies.
    ionType = new IonType[n];
    containInternal = false;
    for(int i=0; i<n; i++) {
      ionType[i] = types[i];
      if (types[i].orient() == IonType.INTERNAL) containInternal = true;
      // setIndex changes the shared object, so an IonType placed in two sets keeps the index from
      // whichever set was built last.
      types[i].setIndex(i);
    }
    this.errorRange = errorRange;
  }

  //------------------------------------------------------------------------------------
  /** basic ion types (orient 0: N-terminal, 1: C-terminal) */
  public static IonTypes createBasicIonTypes() {
    // Several entries share the first constructor argument ('Y' at 7, 10 and 12, 'B' at 9, 11 and
    // 13), so that value does not single out a type; the array position does.
    IonType[] basicTypes = new IonType[14];
    basicTypes[0] = new IonType('y', "y", "y", 1, 1, 19.0);
    basicTypes[1] = new IonType('b', "b", "b", 0, 1, 1.0);
    basicTypes[2] = new IonType('h', "b-H2O", "b-H<SUB>2</SUB>O", 0, 1, -17.0);
    basicTypes[3] = new IonType('2', "y-H2O", "y-H<SUB>2</SUB>O", 1, 1, 1.0);
    basicTypes[4] = new IonType('a', "a", "a", 0, 1, -27.0);
    basicTypes[5] = new IonType('n', "b-NH3", "b-NH<SUB>3</SUB>", 0, 1, -16.0);
    basicTypes[6] = new IonType('3', "y-NH3", "y-NH<SUB>3</SUB>", 1, 1, 2.0);
    basicTypes[7] = new IonType('Y', "y(++)", "y<SUP>++</SUP>", 1, 2, 20.0);
    basicTypes[8] = new IonType('W', "y(++)-H2O", "y<SUP>++</SUP>-H<SUB>2</SUB>O", 1, 2, 2.0);
    basicTypes[9] = new IonType('B', "b(++)", "b<SUP>++</SUP>", 0, 2, 2.0);
    basicTypes[10] = new IonType('Y', "y(+3)", "y<SUP>+3</SUP>", 1, 3, 21.0);
    basicTypes[11] = new IonType('B', "b(+3)", "b<SUP>+3</SUP>", 0, 3, 3.0);
    basicTypes[12] = new IonType('Y', "y(+4)", "y<SUP>+4</SUP>", 1, 4, 22.0);
    basicTypes[13] = new IonType('B', "b(+4)", "b<SUP>+4</SUP>", 0, 4, 4.0);
    // defaultColors has exactly fourteen entries, paired with the types by position, so adding a
    // type here needs a colour added there too.
    for(int i=0; i<basicTypes.length; i++) basicTypes[i].setColor(defaultColors[i]);

    // 0.75 becomes offsetRange(), the window that MSMSSpectrumInterpretation passes to
    // Chem.inRange around each ladder mass.
    return new IonTypes(basicTypes, 0.75);
  }

  /**
   * These differ from Color.blue, Color.red, Color.magenta, Color.cyan or from one another by one
   * unit in some channels, so no two of the fourteen default colours are equal.
   */
  private static final Color ColorLightBlue	      = new Color(127, 127, 255);
  private static final Color ColorLightBlue1	      = new Color(128, 128, 255);
  private static final Color ColorLightBlue2	      = new Color(126, 126, 255);
  private static final Color ColorBlue1		      = new Color(1, 1, 255);
  private static final Color ColorLightRed	      = new Color(255, 127, 127);
  private static final Color ColorLightRed1	      = new Color(255, 128, 128);
  private static final Color ColorLightRed2	      = new Color(255, 126, 126);
  private static final Color ColorRed1		      = new Color(255, 1, 1);
  private static final Color ColorMagenta	      = new Color(255, 1, 255);
  private static final Color ColorCyan			      = new Color(1, 255, 255);

  private static final Color defaultColors[] =
  	{ Color.red,
	  Color.blue,
	  ColorLightBlue,
  	  ColorLightRed,

      ColorLightBlue1,
      ColorLightBlue2,
      ColorLightRed1,
      ColorRed1,
      ColorLightRed2,
      ColorBlue1,

	  Color.magenta,
	  Color.cyan,
	  ColorMagenta,
	  ColorCyan,
	  };

  //------------------------------------------------------------------------------------
  // private fields

  /** ionTypes */
  private IonType ionType[];

  /** error range: "offset" */
  private double errorRange;

  /** true iff at least one internal ion is a member */
  private boolean containInternal;
}
