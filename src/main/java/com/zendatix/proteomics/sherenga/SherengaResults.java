/*
 * Adds the input and output file names and an array of hits to the run options, so that a whole
 * Sherenga result fits in one text file. The file holds the options header, a blank line, then one
 * line per hit. readFrom lets the parent consume the header, then keeps each later line that has
 * exactly four tab-separated tokens as a SherengaResultHit. Results are built either from
 * in-memory paths or from a file given by name or File; main re-reads a file and prints it to
 * standard output.
 */
package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Mass2seq;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.sherenga.algorithm.Path;
import com.zendatix.proteomics.utils.KeyValueFormatObject;
import com.zendatix.proteomics.utils.KeyValueParser;
import com.zendatix.proteomics.utils.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class SherengaResults extends SherengaResultOptions implements KeyValueFormatObject {
	public String outputFileName;
	public String inputFileName;

	public SherengaResultHit[] hits; 
	
	
	/**
	 * Returns an example object to be used as a container child...
	 */
	public Object containerElementExampleObject(String containerKey) {
		if(containerKey.equals("hits"))
			return new SherengaResultHit();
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
	
	public SherengaResults() {
	}
	
	/**
	 * Keeps only the first n paths, so n=3 with ten paths keeps p[0] to p[2]; p must hold at least
	 * n entries.
	 */
	public SherengaResults(SherengaOptions opt, Path[] p, int n) {
		super(opt);
		
		outputFileName = opt.outputFileName();
		inputFileName = opt.spectFileName();
		
		hits = new SherengaResultHit[n];
		for(int i=0; i<n; i++) {
			hits[i] = new SherengaResultHit(p[i]);
		}
	}
	
	/**
	 * Skips the SherengaOptions defaults and fills everything from the file. The finally block
	 * closes the readers even when parsing throws.
	 */
	public SherengaResults(String sherengaFileName) throws IOException {
		FileReader filereader =
						new FileReader(sherengaFileName);

		BufferedReader bufreader = new BufferedReader(filereader);
		try {
			readFrom(bufreader);
		} finally {
			bufreader.close();
			filereader.close(); 
		}
	}
	
	public SherengaResults(File sherengaFile) throws IOException {
		FileReader filereader =
						new FileReader(sherengaFile);

		BufferedReader bufreader = new BufferedReader(filereader);
		try {
			readFrom(bufreader);
		} finally {
			bufreader.close();
			filereader.close(); 
		}
	}

	public Chem chem() {
		return new Chem(aminoAcids, cysteineModification, nTerminus, cTerminus, massType);
	}
	
	/**
	 * The blank line written after the two file-name keys is what ends the header when the file is
	 * read back.
	 */
	public void printToSheresFile(PrintWriter outs) {
		super.printToSheresFile(outs);
		outs.println("outputFileName\t"+outputFileName);
		outs.println("inputFileName\t"+inputFileName);
		outs.println();
		
		for(int i=0; i<hits.length; i++)
			hits[i].printToSheresFile(outs);
		
	}
	
	/**
	 * The header lines, including outputFileName and inputFileName, are handled by the parent
	 * readFrom. StringTokenizer merges adjacent tabs, so a hit line with an empty field counts
	 * fewer than four tokens and is skipped.
	 */
	void readFrom(BufferedReader ins) throws IOException {
		super.readFrom(ins);
		
		Vector v = new Vector();
		
		String s = ins.readLine();
		
		while(s != null) {
			StringTokenizer tok = new StringTokenizer(s, "\t");
			
			if(tok.countTokens() == 4) {
				v.addElement(new SherengaResultHit(tok));
			}
			s = ins.readLine();
		}
		hits = new SherengaResultHit[v.size()];
		v.copyInto(hits);
	}
	
	/**
	 * Writes one line per hit: the formatted score, a tab, the residues, a tab and outputFileName,
	 * followed by a final blank line. Residues '+', '#' and '*' are replaced by a random sequence
	 * from modSeq for the rounded residue mass, so 243.6 becomes 244.
	 */
	private String getScSeqFile(Mass2seq modSeq) {
		Chem chem = new Chem(aminoAcids, cysteineModification, nTerminus, cTerminus, massType);
		Peptide seq;
		StringBuffer out = new StringBuffer();
		
		for(int i=0; i<hits.length; i++) {
			out.append(TextUtils.doubleToString(hits[i].score, 5, 2));
			out.append('\t');
			seq = hits[i].peptide(chem);
			for(int j=0; j<seq.length(); j++) {
				char aa = seq.charAt(j).charAt(0);

				if((aa == '+') || (aa == '#') || (aa == '*')) {
				//modification, use modseq
					int mass = (int)(Math.round(seq.AAmassSequence(j)));
					String aas = modSeq.getRandomSequence(mass);
					out.append(aas);
				} else out.append(aa);
			}
			out.append('\t').append(outputFileName).append('\n');
		}
		out.append('\n');
		return out.toString();
	}
	
	/**
	 * Expects argv[0]; an IOException is printed, and any other exception propagates.
	 */
	public static void main(String argv[]) {
		try {
			SherengaResults r = new SherengaResults(argv[0]);
			PrintWriter outs = new PrintWriter(System.out);
			r.printToSheresFile(outs);
			outs.close();
		} catch (IOException ioe) {
			System.err.println(ioe);
		}
	}
	
	/**
	 * Reads each argument as a key-value file and prints its scored-sequence listing, using one
	 * Mass2seq built with 5000 for all files.
	 */
	public static void mainold(String argv[]) {
		Mass2seq modSeq = new Mass2seq(5000);
		for(int i=0; i<argv.length; i++) {
			SherengaResults results = new SherengaResults();
			KeyValueParser.readKVFFile(results, argv[i]);
			System.out.println(results.getScSeqFile(modSeq));
		}
	}
	
}
