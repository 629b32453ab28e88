package com.zendatix.proteomics.massSpect;

/**
 * An interpretation for a peak in an MSMS spectrum
 */

public class MSMSPeakInterpretation extends Interpretation {
  public MSMSPeakInterpretation(IonType ionType, int position) {
    super(label(ionType, position), ionType.index());
    this.ionType = ionType;
    // Stored as a short, so positions above 32767 would wrap.
    this.position = (short) position;
  }

  public int position()
    { return position; }

  public IonType ionType()
    { return ionType; }

  //------------------------------------------------------------------------------------
  // private fields

  private IonType ionType = null;
  private short position;

  //------------------------------------------------------------------------------------
  // private methods

  /** create a label for an ion with the given ionType and position */
  private static String label(IonType ionType, int position) {
    String ionTypeStr = ionType.abbrev();
    // An abbreviation of "?" falls back to the full name.
    if (ionTypeStr.equals("?")) ionTypeStr = ionType.name();

    // 13 = 5 chars of "<SUB>", 6 of "</SUB>" and 2 position digits.
    StringBuffer str = new StringBuffer(ionTypeStr.length() + 13);
    // The first character comes first, then the subscripted position, then the rest, e.g. "y" at
    // position 5 gives "y<SUB>5</SUB>".
    str.append(ionTypeStr.charAt(0)).append("<SUB>");
    str.append(position).append("</SUB>").append(ionTypeStr.substring(1));
    return str.toString();
  }
}
