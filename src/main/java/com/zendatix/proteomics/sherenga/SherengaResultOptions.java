/*
 * Holds the settings of one Sherenga run as public fields. It can be built from a SherengaOptions,
 * copied, written to and read back from a tab-separated header, turned into command-line switches,
 * shown as an HTML form or exported as Properties. printToSheresFile writes one "name<TAB>value"
 * line per field. readFrom reads such lines until a blank line and sets each field by name through
 * Class2HtmlForm, so the written keys must stay equal to the field names. parentMassAligning and
 * sequenceDirection hold the codes "0", "1" or "2", which commandLineOptions maps onto switches.
 */
package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.Resources;
import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.utils.Class2HtmlForm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.StringTokenizer;

public class SherengaResultOptions implements Serializable {
	
	/**
	 * The field names are also the keys in the results file, the Properties keys and the HTML
	 * input names; readFrom and getProperties look fields up by these names.
	 */
	public String sherengaVersion,
			learnedParametersFile,
			parentMassAligning,
			sequenceDirection;
	public boolean useIntensityThresholds, includeGaps,
			scoreMissingIons;
	public int vertexStackSize,
			maxHitsReported;
	public boolean ignoreFragmentCharges, includeNegativeVertices;
	public double vertexScoreFilter;
	
	public String instrument;
	public boolean doComb;
	public int combTopPeakCount;
	public int topPeakCount;
	public String normalization;

	public String aminoAcids; 
	public String cysteineModification;
	public String cTerminus;
	public String nTerminus;
	public String massType;
	
	/**
	 * Fills every field from a newly built SherengaOptions, so this object carries whatever
	 * defaults that class supplies.
	 */
	public SherengaResultOptions() {
		this(new SherengaOptions());
	}
	
	/**
	 * Copies each of the fields one by one; the String fields share the same immutable string
	 * objects as the source.
	 */
	public SherengaResultOptions(SherengaResultOptions cp) {
		aminoAcids = cp.aminoAcids;
		cysteineModification = cp.cysteineModification;
		cTerminus = cp.cTerminus;
		nTerminus = cp.nTerminus;
		massType = cp.massType;
		instrument = cp.instrument;
		doComb = cp.doComb;
		combTopPeakCount = cp.combTopPeakCount;
		topPeakCount = cp.topPeakCount;
		normalization = cp.normalization;
		sherengaVersion = cp.sherengaVersion;
		learnedParametersFile = cp.learnedParametersFile;
		parentMassAligning = cp.parentMassAligning;
		sequenceDirection = cp.sequenceDirection;
		useIntensityThresholds = cp.useIntensityThresholds;
		includeGaps = cp.includeGaps;
		scoreMissingIons = cp.scoreMissingIons;
		vertexStackSize = cp.vertexStackSize;
		maxHitsReported = cp.maxHitsReported;
		ignoreFragmentCharges = cp.ignoreFragmentCharges;
		includeNegativeVertices = cp.includeNegativeVertices;
		vertexScoreFilter = cp.vertexScoreFilter;
	}
				
	public SherengaResultOptions(SherengaOptions opt) {
		
			aminoAcids = opt.chem().aminoAcidList();
			cysteineModification = opt.chem().cysMod();
			cTerminus = opt.chem().cTerm().name();
			nTerminus = opt.chem().nTerm().name();
			massType = opt.chem().massTypeName();
			instrument = String.valueOf(opt.instrument());
			doComb = opt.doComb();
			combTopPeakCount = opt.combTopPeakCount();
			topPeakCount = opt.topPeakCount();
			normalization = opt.normalization();
			// The version is fixed here and is not taken from the options.
			sherengaVersion = "2.3.1";
			// Only the file name is kept, so "/a/b/default.par" is stored as "default.par".
			// commandLineOptions later puts Resources.getSherengaLearnedParamDir() in front of it.
			learnedParametersFile = new File(opt.learnedParametersFile()).getName();
			// Any integer other than 0 or 1 maps to "2", so 5 becomes "2". The field therefore
			// always holds one of the three codes that commandLineOptions recognizes.
			int fitParentMass = opt.fitParentMassInt();
			parentMassAligning = (0 == fitParentMass)?
								"0":((1 == fitParentMass)?
									 "1":"2"); 
			// Uses the same mapping as parentMassAligning: 0 gives "0", 1 gives "1", and anything
			// else gives "2".
			int reflectedGraph = opt.reflectedGraphInt();
			sequenceDirection = (0 == reflectedGraph)?
								"0":((1 == reflectedGraph)?
									 "1":"2");
			useIntensityThresholds = opt.doThresholds();
			includeGaps = opt.doGapEdges();
			scoreMissingIons = opt.scorePositions();
			vertexStackSize = opt.topScoreWidth();
			maxHitsReported = opt.topScoreMax();
			ignoreFragmentCharges = opt.ignoreFragmentCharge();
			vertexScoreFilter = opt.vertexScoreFilter();
			includeNegativeVertices = opt.includeNegativeVertices();
	}
	
	
	/**
	 * Builds a four-column table with the chemistry as fixed text, the comb inputs and two columns
	 * of Sherenga parameters. The input NAME attributes equal the field names. Amino acids always
	 * read "all" whatever aminoAcids holds, and the inputs carry no VALUE attributes, so current
	 * field values are not filled in.
	 */
	public String getHTMLInputs() {
		StringBuffer buf = new StringBuffer();
		
		buf.append("<TABLE BORDER>\n");
		buf.append("<TR><TH>Comb parameters</TH><TH>Comb parameters</TH>")
		   .append("<TH COLSPAN=2>SherengaParameters</TH>\n<TR>");
		
		buf.append("<TD>");
		buf.append("Amino acids: all<BR>\n");
		buf.append("Cysteine modification: " + 
				   cysteineModification +"<BR>\n");
		buf.append("C-terminus: "+cTerminus +"<BR>\n");
		buf.append("N-terminus: "+nTerminus +"<BR>\n");
		buf.append("Mass type: "+massType+"<BR>\n");
		
		buf.append("<TD>Instrument: ")
		.append("<INPUT TYPE=text NAME=instrument SIZE=1 MAXLENGTH=1><BR>\n");
		buf.append("Threshold by top peaks (before norm.): \n")
		.append("<INPUT TYPE=number NAME=combTopPeakCount SIZE=4><BR>");
		buf.append("Threshold by top peaks (after norm.): \n")
		.append("<INPUT TYPE=number NAME=topPeakCount SIZE=4><BR>");
		
		
		buf.append("<TD>\n");
		
		// If listing the learned parameter files throws, the error is printed and the list keeps
		// its single entry "default".
		String[] opts = {"default"};
		try {
			opts = Resources.getSherengaLearnedParamNames();
		} catch(IOException ie) {
			System.err.println(ie);
			ie.printStackTrace();
		}
		buf.append("Learned Parameters: <SELECT NAME=learnedParametersFile>");		
		
		// Writes one OPTION per learned parameter name; the chosen name is submitted as
		// learnedParametersFile.
		for(int i=0; i<opts.length; i++){
			buf.append("<OPTION VALUE=" + opts[i] + ">" + opts[i]);
		}
		buf.append("</SELECT><BR>\n");
		
		// The radio values are codes: Yes sends "1", No sends "0" and Both sends "2". The order
		// differs from the direction radios below, which run 0, 1, 2.
		buf.append("Compute parent mass using b-y pairs: <BR>")
		   .append("<INPUT TYPE=radio NAME=parentMassAligning VALUE=1> Yes ")
		   .append("<INPUT TYPE=radio NAME=parentMassAligning VALUE=0> No ")
		   .append("<INPUT TYPE=radio NAME=parentMassAligning VALUE=2> Both")
		   .append( "<BR>\n " );
		buf.append("Spectrum graph search direction: <BR>")
		   .append("<INPUT TYPE=radio NAME=sequenceDirection VALUE=0> >>> ")
		   .append("<INPUT TYPE=radio NAME=sequenceDirection VALUE=1> <<< ")
		   .append("<INPUT TYPE=radio NAME=sequenceDirection VALUE=2> Both")
		   .append( "<BR>\n "  );
		buf.append("Vertex stack size: ");
		buf.append("<INPUT TYPE=number NAME=vertexStackSize SIZE=5><BR>\n");
		buf.append("Number of hits: ");
		buf.append("<INPUT TYPE=number NAME=maxHitsReported SIZE=4><BR>");
		buf.append("<TD>\n");
		buf.append("<INPUT TYPE=checkbox NAME=useIntensityThresholds> ")
		   .append("Use intensity thresholds <BR>\n ");
		buf.append("<INPUT TYPE=checkbox NAME=includeGaps> ").append("Include gap edges<BR>\n");
		buf.append("<INPUT TYPE=checkbox NAME=scoreMissingIons> ").append("Score missing ions<BR>\n");
		buf.append("<INPUT TYPE=checkbox NAME=ignoreFragmentCharges> ").append("Ignore fragment charges<BR>\n");
		buf.append("<INPUT TYPE=checkbox NAME=includeNegativeVertices> ").append("Include vertices with negative score <BR>\n");
		buf.append("</TABLE>");
		
		return buf.toString();
		
	}
	
	/**
	 * Builds the switch string for a run. Each boolean gives its switch, or the same switch
	 * prefixed with "%" when false, so includeGaps=false adds "-%gbr ". The result ends with a
	 * trailing space. vertexScoreFilter, normalization and the chemistry fields produce no switch.
	 */
	public String commandLineOptions() {
		StringBuffer buf = new StringBuffer();
		// The option path is the learned parameter directory, then the platform separator, then
		// the stored file name.
		buf.append("-opt ").append(Resources.getSherengaLearnedParamDir());
		buf.append(File.separatorChar);
		buf.append(learnedParametersFile).append(' ');
		
		// Code "0" gives "-%pap", "1" gives "-pap" and "2" gives "-pap2"; any other string adds
		// nothing. The field must not be null, because equals is called on it.
		if (parentMassAligning.equals("0")) {
			buf.append("-%pap ");
		} else {
			if(parentMassAligning.equals("1")) {
				buf.append("-pap ");
			} else {
				if(parentMassAligning.equals("2")) {
					buf.append("-pap2 ");
				}
			}
		}
		
		// Maps the direction codes the same way onto -%grr, -grr and -grr2.
		if (sequenceDirection.equals("0")) {
			buf.append("-%grr ");
		} else {
			if(sequenceDirection.equals("1")) {
				buf.append("-grr ");
			} else {
				if(sequenceDirection.equals("2")) {
					buf.append("-grr2 ");
				}
			}
		}
		buf.append(useIntensityThresholds?"-gth ":"-%gth ");
		buf.append(includeGaps?"-gbr ":"-%gbr ");
		buf.append(scoreMissingIons?"-spo ":"-%spo ");
		buf.append(ignoreFragmentCharges?"-ifc ":"-%ifc ");
		buf.append(includeNegativeVertices?"-inv ":"-%inv ");
		buf.append("-swi ").append(vertexStackSize).append(' ');
		buf.append("-sma ").append(maxHitsReported).append(' ');
		buf.append("-instr ").append(instrument).append(' ');
		buf.append(doComb?"-comb ":"-%comb ");
		buf.append("-ctop ").append(combTopPeakCount).append(' ');
		buf.append("-ntop ").append(topPeakCount).append(' ');
		return buf.toString();
	}
	
	/**
	 * Booleans print as "true"/"false" and the double uses Java's default text form. No blank line
	 * is written here; SherengaResults adds it after its own keys to end the header.
	 */
	void printToSheresFile(PrintWriter out) {
		out.println("sherengaVersion\t"+         sherengaVersion);
		out.println("learnedParametersFile\t"+ learnedParametersFile);
		out.println("parentMassAligning\t"+    parentMassAligning);
		out.println("sequenceDirection\t"+ sequenceDirection);
		out.println("useIntensityThresholds\t"+    useIntensityThresholds);
		out.println("includeGaps\t"+  includeGaps);
		out.println("scoreMissingIons\t"+  scoreMissingIons);
		out.println("vertexStackSize\t"+   vertexStackSize);
		out.println("maxHitsReported\t"+   maxHitsReported);
		out.println("ignoreFragmentCharges\t"+     ignoreFragmentCharges);
		out.println("includeNegativeVertices\t"+      includeNegativeVertices);
		out.println("vertexScoreFilter\t"+         vertexScoreFilter);
		out.println("instrument\t"+          instrument);
		out.println("doComb\t"+              doComb);
		out.println("combTopPeakCount\t"+      combTopPeakCount);
		out.println("topPeakCount\t"+       topPeakCount);
		out.println("normalization\t"+          normalization);
		out.println("aminoAcids\t"+           aminoAcids);
		out.println("cysteineModification\t"+ cysteineModification);
		out.println("cTerminus\t"+            cTerminus);
		out.println("nTerminus\t"+            nTerminus);
		out.println("massType\t"+             massType);
	}
	
	/**
	 * Stops at the first blank line or at end of input. Each line supplies a name and a value to
	 * Class2HtmlForm.setValue on this object, which may be a subclass.
	 */
	void readFrom(BufferedReader in) throws IOException {
		String s = in.readLine();
		while(s != null) {
			StringTokenizer tok = new StringTokenizer(s, "\t");
			
			// a blank line ends the options header
			if(tok.countTokens() == 0) return;
			
			// A line with a name but no tab holds one token, so the second nextToken throws
			// NoSuchElementException. Tokens after the second are ignored.
			Class2HtmlForm.setValue(this, tok.nextToken(), tok.nextToken());
			s = in.readLine();
		}
	}
	
	
	/**
	 * getFields returns every public field, including inherited ones, so on a SherengaResults the
	 * keys also include outputFileName, inputFileName and hits. Each value comes from
	 * Class2HtmlForm.getValue.
	 */
	public Properties getProperties() {
		Properties p = new Properties();
		Field[] f;
		f = this.getClass().getFields();
		if(f == null) return null;
		for(int i=0; i<f.length; i++) {
			String n = f[i].getName();
			p.put(n, Class2HtmlForm.getValue(this, n));
		}
		return p;
	}
	
	/**
	 * Passes nTerminus before cTerminus, the same argument order that SherengaResults uses.
	 */
	public Chem getChem() {
		return new Chem(aminoAcids, 
					cysteineModification,
					 nTerminus,
					 cTerminus,
				  	 massType);
	}
}
