package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.sherenga.algorithm.Path;
import com.zendatix.proteomics.utils.KeyValueFormatObject;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * One vertex of a reported path. Its mass, scores and matched ions are written as a single
 * colon-separated record.
 */
public class SherengaResultVertex  implements KeyValueFormatObject, Serializable {
	
	public char aa;
	public double vertexMass;
	public double vertexScore;
	public double scoreAdjustment;
	public double cumulativeScore;
	public SherengaResultIon[] ions;
	
	public SherengaResultVertex() {
	}
	
	/**
	 * aa is the residue on the edge leading into vertex i. Vertex 0 has no such edge, so it gets
	 * '.'.
	 */
	public SherengaResultVertex(Path p, int i) {
		if (i==0)  
			aa = '.';
		else 
			aa = p.edge(i-1).aminoAcidSymbol();
			
		vertexMass = p.vertex(i).mass();
		vertexScore = p.vertex(i).scoreContrib();
		scoreAdjustment = p.scoreAdjustment(i);
		cumulativeScore = p.score(i);
		
		ions = new SherengaResultIon[p.vertex(i).nIons()];
		for(int ionNum=0; ionNum < p.vertex(i).nIons(); ionNum++)
			ions[ionNum] = new SherengaResultIon(p.vertex(i).ion(ionNum));
	}
	
	/**
	 * Parses the printToSheresFile form "mass:score:adjustment:cumulative:ion,ion,..". aa is
	 * passed in because the record does not hold it. At least one ion is needed, otherwise the
	 * fifth nextToken throws NoSuchElementException.
	 */
	public SherengaResultVertex(String text, char aa) {
		StringTokenizer tok = new StringTokenizer(text, ":");
		
		this.aa = aa;
		vertexMass = Double.valueOf(tok.nextToken()).doubleValue();
		vertexScore = Double.valueOf(tok.nextToken()).doubleValue();
		scoreAdjustment = Double.valueOf(tok.nextToken()).doubleValue();
		cumulativeScore = Double.valueOf(tok.nextToken()).doubleValue();

		tok = new StringTokenizer(tok.nextToken(), ",");
		
		ions = new SherengaResultIon[tok.countTokens()];
		
		int ionNum = 0;
		while(tok.hasMoreTokens()) {
			ions[ionNum] = new SherengaResultIon(tok.nextToken());
			ionNum ++;
		}
	}
	
	
	/**
	 * Writes no aa and no line end; the caller places the record.
	 */
	void printToSheresFile(PrintWriter out) {
		out.print(""+vertexMass+':'+vertexScore+':'
				+scoreAdjustment+':'+cumulativeScore+':');
		
		for(int i=0; i < ions.length; i++) {
			if(i>0) out.print(',');
			ions[i].printToSheresFile(out);
		}
	}
	
	/**
	 * Returns an example object to be used as a container child...
	 */
	public Object containerElementExampleObject(String containerKey) {
		if(containerKey.equals("ions"))
			return new SherengaResultIon();
		return null;
	}
	
	/**
	 * Returns element names of attributes that are not displayed in read-only
	 * mode when setting up a form element...
	 */
	public String[] tableKeys(String containerKey) {
		return null;
	}
	
	/**
	 * Called at the end of reconsititution from form or envelope...to 
	 * compute values ...In case of read-only mode in form we set
	 * the value by this 
	 */
	public void reconstitute() {
	}	
}
