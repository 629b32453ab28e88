/*
 * Holds one ion assignment: its ion type symbol, peak mass and peak index. It is copied from an
 * algorithm Ion, or parsed from and printed as text such as "172.1(b)".
 */
package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.sherenga.algorithm.Ion;
import com.zendatix.proteomics.utils.KeyValueFormatObject;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

public class SherengaResultIon implements KeyValueFormatObject, Serializable {
   
   public char ionTypeSymbol;
   public double peakMass;
   public int peakIndex;
   
   public SherengaResultIon() {}
   
   public SherengaResultIon(Ion i) {
      ionTypeSymbol = i.typeSymbol();
      peakIndex = i.peakIndex();
      peakMass = i.peakMass();
   }
   
   public SherengaResultIon(String s) {
      StringTokenizer t = new StringTokenizer(s, "()");
      peakMass = Double.valueOf(t.nextToken()).doubleValue();
      ionTypeSymbol = t.nextToken().charAt(0);
      // The text form carries no peak index, so a parsed ion gets -1.
      peakIndex = -1;
   } 
   
   void printToSheresFile(PrintWriter out) {
      out.print(""+peakMass);
      out.print('(');
      out.print(ionTypeSymbol);
      out.print(')');
   }
   
  public Object containerElementExampleObject(String containerKey) { return null; }
  public String[] tableKeys(String containerKey) { return null; }  
  public void reconstitute() {/*no-op*/}


}
