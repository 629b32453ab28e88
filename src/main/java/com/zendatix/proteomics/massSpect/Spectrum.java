/*
 * Reads a mass spectrum from a stream of numbers through SherengaInputStream, or builds one from
 * arrays, and holds the parent ion's m/z, charge and MH+ along with an array of peaks. Each reader
 * fills the parent fields from its format's header and collects peaks in a Vector until
 * EOFException. It then hands them to vector2peaks, which puts the peaks in ascending mass order
 * and recomputes the intensity statistics; the array constructors reach those same two steps
 * directly. Chem converts between m/z and MH+ for the parent charge. rank and topPeakIndex work on
 * the mass-ordered peaks, and the static normalize methods return new spectra with scaled
 * intensities.
 */
package com.zendatix.proteomics.massSpect;

import com.zendatix.proteomics.utils.SherengaInputStream;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 *  a Spectrum is an array of Mass-Intensity Peak objects + a parent, 
 *  charge and filename for this Spectrum
 */
public class Spectrum implements Serializable{

  // file formats allowed
  public final static int DTA_FILE_FORMAT = 0;
  public final static int CPK_FILE_FORMAT = 1;
  public final static int COMB_FILE_FORMAT = 2;
  public final static int SCAN_FILE_FORMAT = 3;
  /**
   * Not a layout of its own: when a constructor is given this code, it picks the reader from the
   * text after the last dot of the file name.
   */
  public final static int FILE_FORMAT_FROM_EXTENSION = 4;
  /**
   * Read with the DTA reader, like DTA_SEQUENCE_FILE_FORMAT and any code not listed here; the
   * stream content is not inspected to choose a reader.
   */
  public final static int FILE_FORMAT_FROM_CONTENT = 5;
  public final static int DTA_SEQUENCE_FILE_FORMAT = 6;

  public Spectrum(String fileName) throws IOException {
    this(fileName, Chem.defaultChem()); 
  }

  /**
   * Reads the m/z-headed layout of readSpectrum. A null name reads from standard input, which is
   * left open, while a named file is closed in the finally block even when reading fails.
   */
  public Spectrum(String fileName, Chem chem) throws IOException {
    this.fileName = fileName;
    if (fileName != null) {
      FileInputStream fis = new FileInputStream(fileName);
      try {
        readSpectrum(new SherengaInputStream(new BufferedInputStream(fis)), chem);
      } finally {
        fis.close();
      }
    } else { // fileName == null
      readSpectrum(new SherengaInputStream(System.in), chem);
    }
  }
  public Spectrum(InputStream fis) throws IOException {
    this(fis, Chem.defaultChem()); 
  }
  /**
   * fileName stays null and the caller keeps the stream; it is not closed here.
   */
  public Spectrum(InputStream fis, Chem chem) throws IOException {
    fileName = null;
    readSpectrum(new SherengaInputStream(fis), chem);
  }
  
  /**
   * Layout: parent m/z, parent charge, then repeating mass, intensity, charge triples until end of
   * stream. parentMHplus is derived from the m/z with chem, so the charge must be read before the
   * conversion.
   */
  private void readSpectrum(SherengaInputStream sfis, Chem chem) 
      throws IOException {
    Vector spectrum = new Vector(200, 100);
    double mass;
    double intensity;
    int charge;
    int i = 0;
    parentMoverZ = sfis.readDouble();
    parentCharge = sfis.readInt();
    parentMHplus = chem.getMHplusFromMoverZ(parentMoverZ, parentCharge);
    while (true) {
      try {
        mass = sfis.readDouble();
        intensity = sfis.readDouble();
        charge = sfis.readInt();
          // Counted only after all three values of a triple are read, so a triple cut short by end
          // of stream is dropped rather than stored half-filled.
          ++i;
        spectrum.addElement(new Peak(mass, intensity, charge));
      } catch(EOFException e) {
        // End of stream is the normal terminator here: the peaks are finalized and the method
        // returns, while any other IOException still escapes.
        vector2peaks(spectrum, i);
        return;
      }
    }
  }
  
  /**
   *   in some cases, we are surer about the peptide parent mass than about
   *   the spectrum parent mass/charge.
   *   in that case (assuming the peptide fits one of a finite set of charge values),
   *   we test the m/z values for consistency with the peptide's expected
   *   value, and alter the charge value if necessary.
   */
  public void adjustParentChargeFromPeptideParentMHplus(double peptideParentMHplus,
      Chem chem) {
    int max_parent_charge = 4;
    //how far apart do the two M/z values need to be to disqualify one possibility 
    //for the parent charge value?
    double m_z_threshold_for_charge = 5.0;
    
    int new_parent_charge=0;
    double old_parent_moverZ = parentMoverZ; 
    int old_parent_charge=parentCharge;
    
    // Tries charges 1 to 3 only, skipping the current one; the first charge whose predicted m/z
    // lies within 5.0 of the observed m/z, as judged by chem.inRange, wins. For example, a
    // spectrum recorded as charge 2 whose peptide MH+ fits the observed m/z at charge 3 is
    // switched to 3; if no charge fits, nothing changes.
    for (int chargei = 1; chargei < max_parent_charge; ++chargei) {        
      if (chargei != old_parent_charge) {
	double new_m_z = chem.getMoverZfromMHplus(peptideParentMHplus, chargei);
	if (chem.inRange(old_parent_moverZ, new_m_z, m_z_threshold_for_charge)) {
	  new_parent_charge = chargei;
	  break;
	}
      } 
    }

    // The observed m/z is kept and only charge and MH+ change, so parentMoverZ remains the
    // measured value.
    if (new_parent_charge > 0) { //  modify parentMHplus accordingly
      parentCharge = new_parent_charge;
      parentMHplus = chem.getMHplusFromMoverZ(old_parent_moverZ, new_parent_charge);

    }
  }

 /**
  * @param fileName Extracts a java_spec from the given file
  * @param fileFormat specified the file format in which fileName is. Will be
  *                   read using the correct Reader
  *                   Note:返回的只是所有峰的并集，没有过滤
  */
  public Spectrum(String fileName, int fileFormat) throws IOException {
    this(fileName, fileFormat, Chem.defaultChem());
  }
  /**
   * fis defaults to standard input when fileName is null. Only the FileInputStream opened here is
   * closed at the end. The stored fileFormat is the requested code, so FILE_FORMAT_FROM_EXTENSION
   * is kept rather than the format the extension chose.
   */
  public Spectrum(String fileName, int fileFormat, Chem chem)
      throws IOException {
    this.fileName = fileName;
    InputStream fis = System.in;
    FileInputStream input_file_stream = null;
    
    if (fileName != null) {
      input_file_stream = new FileInputStream(fileName);
      fis = new BufferedInputStream(input_file_stream);
    }
    switch (fileFormat) {
      case DTA_FILE_FORMAT :
        readSpectrumFromDTA(new SherengaInputStream(fis), chem);
        break;
      case DTA_SEQUENCE_FILE_FORMAT :
        readSpectrumFromDTA(new SherengaInputStream(fis), chem);
        break;
      // CPK and COMB share the m/z-headed layout of readSpectrum, not the DTA one.
      case CPK_FILE_FORMAT :
        readSpectrum(new SherengaInputStream(fis), chem);
        break;
      case COMB_FILE_FORMAT :
        readSpectrum(new SherengaInputStream(fis), chem);
        break;
      case SCAN_FILE_FORMAT :
        readSpectrumFromScan(new SherengaInputStream(fis));
        break;
      case FILE_FORMAT_FROM_EXTENSION :
        // The label lets a null file name leave the block at once; the peaks == null fallback
        // below then reads DTA from standard input.
        read_spectrum_from_file_with_extension_specifying_file_format: {
          if (fileName == null)
            break read_spectrum_from_file_with_extension_specifying_file_format;
          int dotIndex = fileName.lastIndexOf('.');
          // Requires a non-empty text after the last dot, so "x." or a name without a dot names no
          // format. The extension is compared in upper case, so "dta" and "DTA" match alike.
          if ((0 <= dotIndex) && (dotIndex < fileName.length() - 1)) {
            String ext = fileName.substring(dotIndex + 1).toUpperCase();
            if (ext.equals("DTA")) {
              readSpectrumFromDTA(new SherengaInputStream(fis), chem);
            } else {
              if (ext.equals("CPK"))
                readSpectrum(new SherengaInputStream(fis), chem);
              else if (ext.equals("MIC"))
                readSpectrum(new SherengaInputStream(fis), chem);
              else if (ext.equals("COMB"))
                readSpectrum(new SherengaInputStream(fis), chem);
              else if (ext.equals("SCAN"))
                readSpectrumFromScan(new SherengaInputStream(fis));
              else if (ext.equals("PKL")) {
                readSpectrumFromPKL(new SherengaInputStream(fis), chem);
              }
            }
          }
        }
        break;
      case FILE_FORMAT_FROM_CONTENT :
        readSpectrumFromDTA(new SherengaInputStream(fis), chem);
        break;

      default :
        readSpectrumFromDTA(new SherengaInputStream(fis), chem);
    }
    // A name that gives no known extension falls back to the DTA reader too.
    if (peaks == null)
      readSpectrumFromDTA(new SherengaInputStream(fis), chem);
    this.fileFormat = fileFormat;
    if (input_file_stream != null)
      input_file_stream.close();
  }

  /**
  * @param fis the stream the spectrum is read from
  * @param fileName name of the spectrum's file; its extension selects the
  *                 reader when fileFormat is FILE_FORMAT_FROM_EXTENSION
  * @param fileFormat specified the file format of the stream. Will be
  *                   read using the correct Reader
  */
  public Spectrum(BufferedInputStream fis,String fileName, int fileFormat,
                  Chem chem)  throws IOException {
    // Same dispatch as the file-name constructor, but the stream belongs to the caller and is not
    // closed; fileName only chooses a reader by extension and is reported by fileName().
    this.fileName = fileName;
    switch (fileFormat) {
      case Spectrum.DTA_FILE_FORMAT :
        readSpectrumFromDTA(new SherengaInputStream(fis),chem);
        break;
      case Spectrum.DTA_SEQUENCE_FILE_FORMAT :        
        readSpectrumFromDTA(new SherengaInputStream(fis),chem);
        break;
      case Spectrum.CPK_FILE_FORMAT :
        readSpectrum(new SherengaInputStream(fis),chem);
        break;
      case Spectrum.COMB_FILE_FORMAT :
        readSpectrum(new SherengaInputStream(fis),chem);
        break;
      case Spectrum.SCAN_FILE_FORMAT :      
        readSpectrumFromScan(new SherengaInputStream(fis));
        break;
      case Spectrum.FILE_FORMAT_FROM_EXTENSION :
        if (fileName != null) {
          int dotIndex = fileName.lastIndexOf('.');
          if ((0 <= dotIndex) && (dotIndex < fileName.length() - 1)) {
            String ext = fileName.substring(dotIndex + 1).toUpperCase();
            if (ext.equals("DTA")) {
              readSpectrumFromDTA(new SherengaInputStream(fis), chem);
            } else {
              if (ext.equals("CPK"))
                readSpectrum(new SherengaInputStream(fis), chem);
              else if (ext.equals("MIC"))
                readSpectrum(new SherengaInputStream(fis), chem);
              else if (ext.equals("COMB"))
                readSpectrum(new SherengaInputStream(fis), chem);
              else if (ext.equals("SCAN"))
                readSpectrumFromScan(new SherengaInputStream(fis));
              else if (ext.equals("PKL")) {
                readSpectrumFromPKL(new SherengaInputStream(fis), chem);
              }
            }
          }
        }
        break;
      case Spectrum.FILE_FORMAT_FROM_CONTENT :
        readSpectrumFromDTA(new SherengaInputStream(fis),chem);
        break;

      default :
        readSpectrumFromDTA(new SherengaInputStream(fis),chem);
    }
    // A name that gives no known extension falls back to the DTA reader too.
    if (peaks == null)
      readSpectrumFromDTA(new SherengaInputStream(fis), chem);
    this.fileFormat = fileFormat;    
  }

/**
 * reads the parent MH+ and charge, then mass/intensity pairs until end of stream
 */
  private void readSpectrumFromDTA(SherengaInputStream sfis, Chem chem)
      throws IOException {
    Vector spectrum = new Vector(200, 100);
    double mass;
    double intensity;
    int charge;
    int i = 0;
    // DTA headers carry the parent MH+ rather than m/z, so parentMoverZ is the derived value here;
    // every peak gets charge 1 because the layout has only mass and intensity pairs.
    parentMHplus = sfis.readDouble();
    parentCharge = sfis.readInt();
    parentMoverZ = chem.getMoverZfromMHplus(parentMHplus, parentCharge);
    while (true) {
      try {
        mass = sfis.readDouble();
        intensity = sfis.readDouble();
        charge = 1;
          ++i;
        spectrum.addElement(new Peak(mass, intensity, charge));
      } catch (EOFException e) {
        vector2peaks(spectrum, i);
        return;
      }
    }
  }


  private void readSpectrumFromPKL(SherengaInputStream sfis, Chem chem)
      throws IOException {
    Vector spectrum = new Vector(200, 100);
    double mass;
    double intensity;
    int charge;
    int i = 0;
    // PKL header: parent m/z, parent intensity, parent charge; this is the only reader that sets
    // parentIntensity.
    parentMoverZ = sfis.readDouble();
    parentIntensity = sfis.readDouble();
    parentCharge = sfis.readInt();
    // A charge of 0 is read as 2, so the MH+ conversion never receives 0.
    if (parentCharge == 0)
      parentCharge = 2;
    parentMHplus = chem.getMHplusFromMoverZ(parentMoverZ, parentCharge);
    while (true) {
      try {
        mass = sfis.readDouble();
        intensity = sfis.readDouble();
        charge = 1;
          ++i;
        spectrum.addElement(new Peak(mass, intensity, charge));
      } catch (EOFException e) {
        vector2peaks(spectrum, i);
        return;
      }
    }
  }

  /**
   * Scan layout has no header, only mass and intensity pairs; no Chem is passed, so this reader
   * does not set parentMHplus.
   */
  private void readSpectrumFromScan(SherengaInputStream sfis)
      throws IOException {
    Vector spectrum = new Vector(200, 100);
    double mass;
    double intensity;
    int charge;
    int i = 0;
    parentMoverZ = 0;
    parentCharge = 1;
    while (true) {
      try {
        mass = sfis.readDouble();
        intensity = sfis.readDouble();
        charge = 1;
          ++i;
        spectrum.addElement(new Peak(mass, intensity, charge));
        // Parent m/z becomes the largest peak mass seen, starting from 0: for masses 150.2, 480.7
        // and 310.0 it ends at 480.7. An empty scan leaves it at 0 with charge 1.
        if (mass > parentMoverZ)
          parentMoverZ = mass;
      } catch (EOFException e) {
        vector2peaks(spectrum, i);
        return;
      }
    }
  }

  /**
   * Shared tail of all readers: copies the collected peaks into the array, then orders them and
   * recomputes the intensity statistics. It must run before any accessor, since peaks is null
   * until then; i is the count each reader kept beside the Vector.
   */
  private void vector2peaks(Vector spectrum, int i) {
    int size = spectrum.size();
    peaks = new Peak[size];
    spectrum.copyInto(peaks);
    // confirm that the size of the spectrum array equals the
    // number of spectrum items read:
    if (i != size) {
      System.err.println("spectrum size ambiguity: " + i + " != " + size);
    }
    // Ordering must come before ranking and topPeakIndex, whose binary search relies on ascending
    // mass.
    checkPeakOrder();
    resetInten();
  }

  /**
   * generates a Spectrum object by using the arguments
   */
  public Spectrum(double parentMoverZ, int parentCharge, double[] mass,
      double[] intensity) {
    this(parentMoverZ, parentCharge, mass, intensity, Chem.defaultChem()); 
  }
  public Spectrum(double parentMoverZ, int parentCharge, double[] mass,
      double[] intensity, Chem chem) { 
    this.parentMoverZ = parentMoverZ;
    this.parentCharge = parentCharge;
    this.parentMHplus = chem.getMHplusFromMoverZ(parentMoverZ, parentCharge);
    // Uses the shorter of the two arrays, so extra masses or intensities are ignored: for 5 masses
    // and 3 intensities only 3 peaks are made, each with charge 1.
    int count = mass.length;
    if (count > intensity.length)
      count = intensity.length;
    peaks = new Peak[count];
    for (int i = 0; i < count; ++i)
      peaks[i] = new Peak(mass[i], intensity[i], 1);
    checkPeakOrder();
    resetInten();
  }

  /**
   * generates a Spectrum object by using the arguments
   */
  public Spectrum(double parentMoverZ, int parentCharge, Peak[] peaks) {
    this(parentMoverZ, parentCharge, peaks, Chem.defaultChem()); 
  }
  public Spectrum(double parentMoverZ, int parentCharge, Peak[] peaks,
	     Chem chem) {
    this(null, parentMoverZ, parentCharge, peaks, chem); 
  }
  public Spectrum(String fileName, double parentMoverZ, int parentCharge, Peak[] peaks,
	     Chem chem) { 
    this.fileName = fileName;
    this.parentMoverZ = parentMoverZ;
    this.parentCharge = parentCharge;
    this.parentMHplus = chem.getMHplusFromMoverZ(parentMoverZ, parentCharge);
    // Each incoming peak is wrapped in a new Peak, so reordering and ranking act on the new
    // objects and this spectrum's own array rather than on the caller's.
    int count = peaks.length;
    this.peaks = new Peak[count];
    for (int i = 0; i < count; ++i)
      this.peaks[i] = new Peak(peaks[i]);
    checkPeakOrder();
    resetInten();
  }

  protected Spectrum(Spectrum from) {
    // Rebuilt through the default-Chem constructor, so parentMHplus is recomputed with the default
    // chemistry; ranks and interpretation are not carried over.
    this(from.parentMoverZ, from.parentCharge, from.peaks);
    this.fileName = from.fileName;
    this.fileFormat = from.fileFormat;
  }
  
  /**
   * peaks come in either ascending or descending order;
   * descending order is reversed into ascending order
   */
  private void checkPeakOrder() {
    // Decides the order from the first two peaks only: if the first mass exceeds the second, the
    // whole array is reversed, so 500, 300, 100 becomes 100, 300, 500.
    int count = peaks.length;
    if (count <= 1)
      return;
    if (peaks[0].mass() > peaks[1].mass())
      reverse();
  }

  private void reverse() {
    int n = peaks.length;
    // Swaps mirror pairs up to the middle; with an odd count the centre element stays in place.
    for (int i = 0; i < n / 2; ++i) {
      Peak tmp = peaks[i];
      peaks[i] = peaks[n - i - 1];
      peaks[n - i - 1] = tmp;
    }
  }

  private void resetInten() {
    // Recomputed from scratch on each call, so the statistics match the current peaks after a
    // rebuild.
    maxInten = 0;
    sumInten = 0;
    for (int i = 0; i < peaks.length; ++i) {
      Peak peak = peaks[i];
      sumInten += peak.intensity();
      if (maxInten < peak.intensity())
        maxInten = peak.intensity();
    }
    // With no peaks this is 0.0/0.0, so the average is NaN.
    aveInten = sumInten / peaks.length;
  }

  public double parent() {
    return parentMHplus;
  }

  public double parentMHplus() {
    return parentMHplus;
  }

  public double parentMoverZ() {
    return parentMoverZ;
  }

  public double parentIntensity() {
    return parentIntensity;
  }

  public int parentCharge() {
    return parentCharge;
  }

  public double totalIntensity() {
    return sumInten;
  }

  public double averageIntensity() {
    return aveInten;
  }

  public double maxIntensity() {
    return maxInten;
  }

  public String fileName() {
    return fileName;
  }

  public int fileFormat() {
    return fileFormat;
  }
  
  public int size() {
    return peaks.length;
  }

  public int getNumPeaks() {
    return peaks.length;
  }

  public Peak peak(int i) {
    return peaks[i];
  }

  public Peak peakOfRank(int r) {
    return peakOfRank[r];
  }

  public Peak topPeak(double minMass, double maxMass) {
    int index = topPeakIndex(minMass, maxMass);
    if (index >= 0)
      return peaks[index];
    else
      return null;
  }

  /**
   * Returns the index of the most intense peak with minMass <= mass < maxMass, or -1 if there is
   * none; requires ascending mass order.
   */
  public int topPeakIndex(double minMass, double maxMass) {
    int i = 0;
    int j = peaks.length - 1;
    if (j < 0 || minMass > peaks[j].mass())
      return -1; // not found
    if (minMass <= peaks[0].mass()) {
      j = 0;
    } else {
      // Binary search for the first peak with mass >= minMass, keeping peaks[i] below it and
      // peaks[j] at or above it. For masses 100, 200, 300, 400 and minMass 250: i=0, j=3; mid=1
      // gives i=1; mid=2 gives j=2; the loop stops and the scan starts at index 2.
      while (i + 1 < j) {
        int mid = (i + j) / 2;
        if (peaks[mid].mass() < minMass)
          i = mid;
        else
          // peaks[mid].mass() >= minMass
          j = mid;
      }
    }
    int topIndex = -1;
    double topIntensity = -1;
    // The scan stops at the first mass reaching maxMass. The strict comparison keeps the earliest
    // peak among equal intensities, and starting from -1 lets a zero-intensity peak still be
    // chosen.
    for (int k = j; k < peaks.length; ++k) {
      if (peaks[k].mass() >= maxMass)
        break;
      if (topIntensity < peaks[k].intensity()) {
        topIndex = k;
        topIntensity = peaks[k].intensity();
      }
    }
    return topIndex;
  }

  //  interpretation functions:
  public void interpret(int peakIndex, String name, int ionRuleIndex) {
  }

  /**
   * Package-private; SpectrumInterpretation's constructor calls this after clearing the previous
   * interpretation.
   */
  void setInterpretation(SpectrumInterpretation interpretation) {
    this.interpretation = interpretation;
  }

  public boolean isInterpreted() {
    return (interpretation != null);
  }

  /**
   * Also clears each peak's own interpretation, so a new interpretation starts from bare peaks.
   */
  public void clearInterpretation() {
    this.interpretation = null;
    for (int i = 0; i < peaks.length; ++i) {
      Peak peak = peaks[i];
      peak.clearInterpretation();
    }
  }

  public SpectrumInterpretation getInterpretation() {
    return interpretation;
  }

  // solves the problem of how to deal with ranks,
  // which are divided into bins with the same number
  // of peaks in each bin.
  public void rank(double binCount) {
    // Each peak's 0-based intensity rank r is replaced by ceil((r+1)/binCount), so binCount is the
    // number of peaks per bin: with binCount 10, ranks 0 to 9 become 1 and ranks 10 to 19 become
    // 2. peakOfRank keeps the unbinned order.
    rank();
    Peak peak;
    for (int i = 0; i < peaks.length; ++i) {
      peak = peaks[i];
      peak.setRank((int) Math.ceil(1.0 * (peak.rank() + 1) / binCount));
    }
  }

  public void rank() {
    // Sorts index-carrying copies of the intensities so that peaks stays in mass order; afterwards
    // rank 0 is the most intense peak and peakOfRank[r] is the peak of rank r.
    SortObject[] peakRef = new SortObject[peaks.length];
    for (int i = 0; i < peaks.length; ++i) {
      peakRef[i] = new SortObject(peaks[i].intensity(), i);
    }
    quicksort(peakRef, 0, peaks.length - 1);
    peakOfRank = new Peak[peaks.length];
    for (int i = 0; i < peaks.length; ++i) {
      peaks[peakRef[i].index].setRank(i);
      peakOfRank[i] = peaks[peakRef[i].index];
    }
  }

  /**
   * Pairs an intensity with the peak's position in peaks, so the sort can move values without
   * moving peaks.
   */
  private class SortObject {
    double  value;
    int  index;
    SortObject(double value, int index){
      this.value = value;
      this.index = index;
    }
  }
  /**
   * Sorts by value in descending order with the rightmost element as pivot: l stops at values not
   * above the pivot, r stops at values not below it, and pairs are swapped until the scans cross,
   * then the pivot goes to l. Equal intensities may end in any order.
   */
  private void quicksort(SortObject[] objects,int left, int right) {
    if(right > left) {
      double pivot_value = objects[right].value;
      int l = left-1;
      int r = right;
      while(true) {
        while(++l <= right && objects[l].value > pivot_value) {}
        while(--r >= left && objects[r].value < pivot_value) {}
        if(l >= r) break;
        SortObject temporaryObject = objects[l];
        objects[l] = objects[r];
        objects[r] = temporaryObject;
      }
      SortObject temp = objects[l];
      objects[l] = objects[right]; 
      objects[right] = temp;
      quicksort(objects,left,l-1);
      quicksort(objects,l+1,right);
    }
  }

  public String toString() {
    StringBuffer spectrum = new StringBuffer(1000);
    String newline =
    System.getProperties().getProperty("line.separator", "\n");
    // The first line is parent m/z and charge separated by a tab, followed by one line per peak
    // and a final empty line.
    spectrum.append(parentMoverZ).append('\t').append(parentCharge).append(newline);
    for (int i = 0; i < peaks.length; ++i)
      spectrum.append(peaks[i].toString()).append(newline);
    spectrum.append(newline);
    return spectrum.toString();
  }

  public String toStringForJava() {
    StringBuffer spectrum = new StringBuffer(1000);
    String newline =
    System.getProperties().getProperty("line.separator", "\n");
    // Same layout as toString, but the header is the peak count instead of the parent values.
    spectrum.append(peaks.length).append(newline);
    for (int i = 0; i < peaks.length; ++i)
      spectrum.append(peaks[i].toString()).append(newline);
    spectrum.append(newline);
    return spectrum.toString();
  }

   /*     MEMBER VARIABLES       */  
  private double parentMHplus;
  
  /**
   * Taken from the header or derived from parentMHplus, depending on the reader; the scan reader
   * sets it to the largest peak mass.
   */
  private double parentMoverZ;
  /**
   * Only the PKL reader sets it; otherwise it stays 0.
   */
  private double parentIntensity;
  private int parentCharge;

  /**
   * In ascending mass order once construction finishes; subclasses may read it directly.
   */
  protected Peak[] peaks;

  // rank() gives output in peakOfRank:
  private Peak[] peakOfRank;

  private String fileName;
  /**
   * Stays -1 unless a constructor taking a format code ran, which stores the requested code.
   */
  private int fileFormat = -1;
  /**
   * Cached by resetInten and used by normalizeByMax, normalizeByAverage and normalize(Spectrum,
   * String).
   */
  private double maxInten;
  private double sumInten;
  private double aveInten;

  private SpectrumInterpretation interpretation;
  // == null indicates no interpretation

 // normalize by maxIntensity
  public static Spectrum normalizeByMax(Spectrum in) {
    return normalize(in, in.maxInten);
  }

  // normalize by averageIntensity
  public static Spectrum normalizeByAverage(Spectrum in) {
    return normalize(in, in.aveInten);
  }

  /**
   * Divides each intensity by normValue and builds a new spectrum through the default-Chem
   * constructor; fileName is copied, but fileFormat, ranks and interpretation are not. A zero
   * normValue yields infinite or NaN intensities.
   */
  public static Spectrum normalize(Spectrum in, double normValue) {
    Peak[] outPeaks = new Peak[in.size()];
    
    for (int i = 0; i < outPeaks.length; i++) {
      Peak peak = in.peak(i);
      outPeaks[i] = new Peak(peak.mass(), peak.intensity()/normValue,
          peak.charge());
    }
    Spectrum out = new Spectrum(in.parentMoverZ(), in.parentCharge(),
        outPeaks);
    out.fileName=in.fileName;
    return out;    
  }

  /**
   * "none" returns the same object, "max" and "total" divide by the maximum and the summed
   * intensity, and any other text divides by the mean.
   */
  public static Spectrum normalize(Spectrum in, String method) {
    if (method.equals("none"))
      return in;

    double normValue = in.aveInten;
    if (method.equals("max")) {
      normValue = in.maxInten;
    }
    if (method.equals("total")) {
      normValue = in.sumInten;
    }

    return Spectrum.normalize(in, normValue);
  }

  public static Spectrum normalize(Spectrum in) {
    return normalizeByAverage(in);
  }



}
