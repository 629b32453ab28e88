/*
 * Holds one sequencing hit: its sequence, score, options text and one vertex record per residue
 * boundary. A hit is built from an algorithm Path or parsed back from text, and printToSheresFile
 * writes the same fields tab-separated with the vertices joined by ';'.
 */
package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.sherenga.algorithm.Path;
import com.zendatix.proteomics.utils.KeyValueFormatObject;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

public class SherengaResultHit implements KeyValueFormatObject, Serializable {
   
   public String sequence;
   public double score;
   public String options;
   public SherengaResultVertex[] vertices;

   public SherengaResultHit() {}

   public SherengaResultHit(Path p) {
      sequence = p.sequence();
      score = p.score();
      options = p.getOptions();
      // A path of length n gives n+1 vertices, with both ends included.
      vertices = new SherengaResultVertex[p.length()+1];
      for (int i = 0; i <= p.length(); i++)
	 vertices[i] = new SherengaResultVertex(p, i);
   }

   /**
    * Expects the sequence, score, options and vertex list in the order printToSheresFile writes
    * them.
    */
   public SherengaResultHit(StringTokenizer t)
   {
      sequence = t.nextToken();
      score = Double.valueOf(t.nextToken()).doubleValue();  
      options = t.nextToken();
      StringTokenizer vt = new StringTokenizer(t.nextToken(),";");
      vertices = new SherengaResultVertex[vt.countTokens()];
      char nextSymbol;
      int vNum = 0;
      while ( vt.hasMoreTokens() )
      {
	 // Vertex 0 gets '.', and vertex k gets the residue sequence.charAt(k-1) that ends at it.
	 nextSymbol = (vNum==0? '.' : sequence.charAt(vNum-1));
	 vertices[vNum] = new SherengaResultVertex( vt.nextToken(), nextSymbol );
	 vNum++;
      }
   } 
   
   public Peptide peptide(Chem chem) {
      String[] residueList = new String[sequence.length()];
      char[] modifications = new char[1];
      for(int i = 0; i < sequence.length(); i++) {
    	  residueList[i] = String.valueOf(sequence.charAt(i));
      }
      // Each residue mass is the gap between neighbouring vertices; for example, vertices at 0.0,
      // 71.04 and 227.1 give 71.04 and 156.06.
      double [] ptmMasses = new double[vertices.length - 1];
      for(int i = 0; i < vertices.length - 1; i++) {
    	  ptmMasses[i] = vertices[i + 1].vertexMass - vertices[i].vertexMass;
      }
      return new Peptide(residueList, ptmMasses, chem);
   }
   
   void printToSheresFile(PrintWriter out) {
      out.print(sequence + "\t" + score + "\t" + options + "\t");
      for (int i = 0; i < vertices.length; i++) {
	  if (i>0) out.print(';');
	  vertices[i].printToSheresFile(out);
      }
      out.print('\n');
   }
  
   public Object containerElementExampleObject(String containerKey) {
      if (containerKey.equals("vertices")) return new SherengaResultVertex();
      else return null;

   }
   public String[] tableKeys(String containerKey) { return null; }  
   public void reconstitute() {/*no-op*/}

}
