/*
 * Holds every tunable Sherenga setting and parses them from whitespace-separated option tokens.
 * Command-line strings, string arrays, readers and option files, where blank lines and lines
 * starting with '#' are skipped, all feed one dispatch loop over an Enumeration. Fields start at
 * defaults, and each recognized flag overwrites one or a few of them, so later flags win.
 * Accessors expose the results to the rest of the program. Ion-type scoring is assembled lazily
 * into a cached ScoringIonTypes, so options that change ion types or thresholds must be applied
 * before the first scoringIonTypes() or ionTypes() call.
 */
package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.IonTypes;
import com.zendatix.proteomics.massSpect.LearnableIonType;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.ScoringIonTypes;
import com.zendatix.proteomics.massSpect.Spectrum;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class SherengaOptions
{
   /**
    * Output style codes kept in outputStyle and chosen by -oss, -osj, -osg, -osp, -osi or -osn,
    * -oskvf and -oslog; forJava and doLog test for two of them.
    */
   public static final int OS_SEQ = 0;
   public static final int OS_JAVA = 1;
   public static final int OS_GRAPH = 2;
   public static final int OS_PATHS = 3;
   public static final int OS_EMPTY = 4;
   public static final int OS_KVF = 5;
   public static final int OS_LOG = 6;

   /**
    * PAP and GRR each pair a flag with its negation; getFitParent and getReflectedGraph return
    * them in mode 2, and otherwise return BLANK, whose single-space entry update(String[]) drops.
    */
   private static final String[] PAP = new String[]{"-pap","-%pap"};
   private static final String[] GRR = new String[]{"-%grr","-grr"};
   private static final String[] BLANK = new String[]{" "};

   // compute system-independent newline string
   public static String crlf = System.getProperties().getProperty("line.separator", "\n");

   // the file from which we are reading our current Sherenga parameters 
   private String learnedParametersFile = "none";

 // the ionType array holds information on different kinds of ions 
   // inside of the TMS.  
   private LearnableIonType[] ionType = null;
   /**
    * Built from ionType, mergeVerticesPrec and intensityThresholds on the first scoringIonTypes
    * call and reused after that.
    */
   private ScoringIonTypes ionTypes;
   
   /**
    * Both stay null until -nith allocates them: one threshold per column, and one row of threshold
    * scores per ion type.
    */
   private double[] intensityThresholds = null;
   private double[][] intensityThresholdScore = null;

   private String spectFileName = null;
   private String outputFileName = null;

   // Variable for the type of output we want
   // various possibilities:
   // -OS_SEQ indicates output only of the sequence
   // -OS_EMPTY indicates output only of the empty graph
   // -OS_GRAPH indicates output of the graph to an .xgdf file
   // -OS_PATHS indicates output of k-best peptide paths
   // -OS_JAVA indicates java class/object stream output
   private int outputStyle = OS_SEQ;

   // Variables for the definition of the scoring metric.
   private boolean doGaps = true;
   private boolean doThresholds = true;
   private boolean ignoreCharge = true;

   // Variables for assessing the iteration of SA to SZ to EP/EPS
   // veriables defining how many peaks per mass are retained on each edge
   // after the grouping and scoring.  Integer minimum is OMEGA and integer maximum is TAU
   private int topScoreMin = 10;
   private int topScoreMax = 10;

   // defining how large a range of similar scoring peaks will be tested
   // in the subsequent scoring tie breaker.
   private int topScoreWidth = 100;

   // the true indicates that the path can start and end anywhere. False indicates that
   // the path must start near the parent mass, so that the path + the parent mass
   // add up uniquely to jump to the parent mass (distSP).
   private boolean pathCanStartAnywhere = false;

   //precision parameters
   private double mergeVerticesPrec = 0.5;
   private double edgePrec = 0.3;
   private double bridgeEdgePrec = 0.0;
   private boolean printMinScores = false;

   // boolean used when recording the edges retained in the graph &/or
   // moved to the STUFF lattice when filtering the graph.
   private boolean reflectGraph = false;
   /**
    * Three-way mode: 1 after -%grr, 2 after -grr2 and by default; only 2 makes getReflectedGraph
    * return both flags.
    */
   private int reflectGraphInt = 2;    // -grr option makes this be 0
   
   // boolean used when SA is being processed to assess whether a vertex score is
   // determined solely by its symbol, based on the original peak position (SW insertion)
   // or if the original peak postion has a bearing on the scoring (SC insertion).
   private boolean scorePositions = true;

   // boolean used when assembling the SW assemblage of vertices to
   // indicate whether negative mass or position vertices should be
   // inserted in SW, TAU, or TAI
   private boolean includeNegVertices = true;
   private double vertexScoreFilter = 0.0;

   // keep only the N most intense peaks
   private int topPeakCount = 0;

   // if true, then combine all forward ions on the spectrum onto the
   // forward TMS lattice, and vice versa
   private boolean doComb = false;

   // instrument symbol, 'L' for LCQ,'F' for FT-ICR 
   private char instrument = 'L';
   
   // keep only the N most intense peaks per region when combining
   private int combTopPeakCount = 0;

   // "ave" means peak intensities should be normalized
   // by the average peak&gap height over which they're averaged.
   // "tic" means they should be normalized by the Total Ion Current in the
   // larger spectrum.
   // anything else means no normalization.
   private String normalization = "ave";

   /** fitParentMass is true if we estimate the parent MH from within the spectrum */
   private boolean fitParentMass = false;
   /**
    * 1 after -pap, 2 after -pap2 and by default; only 2 makes getFitParent return both flags.
    */
   private int fitParentMassInt = 2;  // -%pap option makes this be 0
   
   /**
    * The offset is subtracted in parentMassOf when no fit runs or the fit fails; the From, To,
    * Step, Width and Thresh values are passed unchanged to ParentMassFit.
    */
   private double parentMassOffset = 0.0;
   private double parentMassFrom = -1.0;
   private double parentMassTo = 1.5;
   private double parentMassStep = 0.02;
   private double parentMassWidth = 0.3;
   private double parentMassThresh = 0.7;
   
   /** asymmetrical is true if we register the spectrum relative to the center */
   private boolean antiSym = false;

   /**
    * Default chemistry; -aa, -cys, -nterm, -cterm and -mass each replace it with a new Chem that
    * copies the other settings from the current one.
    */
   private Chem chem
      = new Chem("Ala.Cys.Asp.Glu.Phe.Gly.His.Lys.Leu.Met.Asn.Pro.Arg.Ser.Thr.Val.Trp.Tyr",
		 "carbamidomethylation", "Hydrogen", "Free Acid",
		 0
		 ); 
   
   /**
    * Raw peptide text set by -pep; peptide() builds a new Peptide from it with the current chem on
    * every call.
    */
   public String peptide = null;

   /**
    * Starts with two ion types, 'b' in slot 0 and 'y' in slot 1; a successful fit in parentMassOf
    * reads the offsets of these first two slots, so a replacement set from -itn needs at least two
    * entries.
    */
   public SherengaOptions()
   {
      ionType = new LearnableIonType[2];
      ionType[0] = new LearnableIonType( 'b', "b", "b", 0, 1, 1,  1,  true, true, true, 1, 10, 2.5, -1, 2, -1 );
      ionType[1] = new LearnableIonType( 'y', "y", "y", 1, 1, 19, 19, true, true, true, 1, 10, 2.5, -1, 2, -1 );
   }
   /**
    * Skips any element that is not a String, and throws NoSuchElementException once the source
    * runs out, which is how update detects the end of input.
    */
   private String nextToken(Enumeration enumeration)
   {
      Object o = enumeration.nextElement();
      while ( ! ( o instanceof String ) )
        o = enumeration.nextElement();
      return (String)o;
   }
   /**
    * A malformed number throws NumberFormatException after its token has already been consumed.
    */
   private double nextDouble(Enumeration enumeration)
   {
      return Double.valueOf(nextToken(enumeration)).doubleValue();
   }
   private int nextInt(Enumeration enumeration)
   {
      return Integer.parseInt(nextToken(enumeration));
   }

   /**
    * Runs until nextToken throws outside the inner try. A value missing at the end of input is
    * reported inside the inner try, then the loop header's next read throws again and the outer
    * catch returns. Any other failure only skips the current option, so later options still apply
    * in order.
    */
   private void update(Enumeration enumeration)
   {
      try {
	 // This first read sits outside the inner try, so empty input returns at once through the
	 // outer catch.
	 String optionToken = nextToken(enumeration);
	 for ( ; ; optionToken = nextToken(enumeration) )
	 {
	    try {
	       if ( optionToken.equals("-aa") ) {	
		  // -aa derives the new residue list from the current chem through Chem.newAminoAcids.
		  chem = Chem.newAminoAcids( chem, nextToken(enumeration) );
	       } else
		  if ( optionToken.equals("-vsf") ) {
		     vertexScoreFilter = nextDouble(enumeration);
		  } else
		     if ( optionToken.equals("-asym") ) {
			antiSym = true;
		     } else
			if ( optionToken.equals("-%asym") ) {
			   antiSym = false;
			} else
			   if ( optionToken.equals("-comb") ) { doComb = true; } else
			      if ( optionToken.equals("-%comb") ) { doComb = false; } else
				 if ( optionToken.equals("-cterm") ) {
				    // Each rebuild keeps the other four Chem settings, so -cterm, -cys, -nterm and
				    // -mass combine in any order.
				    chem = new Chem( chem.aminoAcidList(), chem.cysMod(),
						     chem.nTerm().name(), nextToken(enumeration),
						     chem.massType() );
				 } else
				    if ( optionToken.equals("-ctop") ) {
				       combTopPeakCount = nextInt(enumeration);
				    } else
				       if ( optionToken.equals("-cys") ) {
					  chem = new Chem( chem.aminoAcidList(), nextToken(enumeration),
							   chem.nTerm().name(), chem.cTerm().name(),
							   chem.massType() );
				       } else
					  if ( optionToken.equals("-gbr") ) { doGaps = true; } else // to force branch point edges
					     if ( optionToken.equals("-%gbr") ) { doGaps = false; } else
						if ( optionToken.equals("-gep") ) { edgePrec = nextDouble(enumeration); } else
						   if ( optionToken.equals("-gei") ) { bridgeEdgePrec = nextDouble(enumeration); } else
						      if ( optionToken.equals("-gmp") ) { mergeVerticesPrec = nextDouble(enumeration); } else
							 if ( optionToken.equals("-grr") ) {
							    reflectGraph = true; reflectGraphInt = 0;
							 } else
							    if ( optionToken.equals("-%grr") ) {
							       reflectGraph = false; reflectGraphInt = 1;
							    } else
							       if ( optionToken.equals("-grr2") ) {
								  reflectGraph = false; reflectGraphInt = 2;
							       } else
								  if ( optionToken.equals("-gth") ) { doThresholds = true; } else
								     if ( optionToken.equals("-%gth") ) { doThresholds = false; } else
									if ( optionToken.equals("-ifc") ) { ignoreCharge = true; } else
									   if ( optionToken.equals("-%ifc") ) { ignoreCharge = false; } else
									      if ( optionToken.equals("-instr") ) { instrument = nextToken(enumeration).charAt(0); } else
										 if ( optionToken.equals("-inv") ) { includeNegVertices = true; } else
										    if ( optionToken.equals("-%inv") ) { includeNegVertices = false; } else
										       if ( optionToken.equals("-ita") ) {
											  // Ion type numbers in the -it options and in -sic,
											  // -sil, -sit, -%sit and -sith are one-based: "-itc 2
											  // 1" sets the charge of ionType[1], which is 'y' by
											  // default.
											  int iTNumber = nextInt(enumeration);
											  ionType[iTNumber-1].setSymbol( nextToken(enumeration).charAt(0) );
										       } else
											  if ( optionToken.equals("-itb") ) {
											     int iTNumber = nextInt(enumeration);
											     ionType[iTNumber-1].setBotThresh( nextInt(enumeration) );
											  } else
											     if ( optionToken.equals("-itc") ) {
												int iTNumber = nextInt(enumeration);
												ionType[iTNumber-1].setCharge( nextInt(enumeration) );
											     } else
												if ( optionToken.equals("-itd") ) {
												   int iTNumber = nextInt(enumeration);
												   ionType[iTNumber-1].setOffset( nextDouble(enumeration) );
												} else
												   if ( optionToken.equals("-itg") ) {
												      int iTNumber = nextInt(enumeration);
												      // Any nonzero value turns graph use on, and zero
												      // turns it off.
												      ionType[iTNumber-1].setGraph( nextInt(enumeration) != 0 );
												   } else
												      if ( optionToken.equals("-ith") ) {
													 int iTNumber = nextInt(enumeration);
													 // Here the threshold index is zero-based and writes
													 // into the array -nith created, so -nith must come
													 // first.
													 intensityThresholds[iTNumber] = nextDouble(enumeration);
												      } else
													 if ( optionToken.equals("-itm") ) {
													    int iTNumber = nextInt(enumeration);
													    ionType[iTNumber-1].setName( nextToken(enumeration) );
													 } else
													    if ( optionToken.equals("-itn") ) { 
													       // Discards every current ion type, including the
													       // default b and y, for '?' placeholders, so it must
													       // come before the per-type options that fill them
													       // in.
													       int arrayLength = nextInt(enumeration);
													       ionType = new LearnableIonType[arrayLength];
													       for ( int i = 0; i < ionType.length; i++ ) {
														  ionType[i] = new LearnableIonType( '?', "?", "?", 0, 0, 0 );
													       }
													       // The score table is reallocated zero-filled at the
													       // new ion count, which drops any -sith values set so
													       // far.
													       if (intensityThresholdScore != null) {
														  // keep the number of thresholds, resize only the ion type dimension
														  intensityThresholdScore = new double[arrayLength][intensityThresholds.length];
													       }
													    } else
													       if ( optionToken.equals("-ito") ) {
														  int iTNumber = nextInt(enumeration);
														  ionType[iTNumber-1].setOrient( nextInt(enumeration) );
													       } else
														  if ( optionToken.equals("-itt") ) {
														     int iTNumber = nextInt(enumeration);
														     ionType[iTNumber-1].setTopThresh( nextInt(enumeration) );
														  } else
														     if ( optionToken.equals("-nith") ) {
															int iTNumber = nextInt(enumeration);
															// For example, "-nith 3" with two ion types gives
															// three zero thresholds and a 2 by 3 score table.
															intensityThresholds = new double[iTNumber];
															intensityThresholdScore = new double[ionType.length][iTNumber];
														     } else
															if ( optionToken.equals("-norm") ) {
															   normalization = nextToken(enumeration);
														} else
														   if ( optionToken.equals("-mass") ) {
														      chem = new Chem( chem.aminoAcidList(), chem.cysMod(),
																       chem.nTerm().name(), chem.cTerm().name(),
																       nextToken(enumeration) );
														} else
														   if ( optionToken.equals("-nterm") ) {
														      chem = new Chem( chem.aminoAcidList(), chem.cysMod(),
																       nextToken(enumeration), chem.cTerm().name(),
																       chem.massType() );
														} else
														   if ( optionToken.equals("-ntop") ) {
														      topPeakCount = nextInt(enumeration);
														} else
														   if ( optionToken.equals("-o") ) {
														      outputFileName = nextToken(enumeration);
														      // A value starting with '-' clears the output file
														      // name; that token is still consumed.
														      if ( outputFileName.charAt(0) == '-' )
															 outputFileName = null;
														} else
														   if ( optionToken.equals("-oms") ) {
														      printMinScores = true;
														} else
														   if ( optionToken.equals("-%oms") ) {
														      printMinScores = false;
														} else
														   if ( optionToken.equals("-opt") ) {
														      // Reads a further options file through
														      // updateFromFile, which also records it as
														      // learnedParametersFile; its settings take effect
														      // before the tokens that follow.
														      updateFromFile(nextToken(enumeration));
														} else
														   if ( optionToken.equals("-osi") ) {
														      // Both -osi and -osn select OS_EMPTY.
														      outputStyle = OS_EMPTY;
														} else
														   if ( optionToken.equals("-osj") ) {
														      outputStyle = OS_JAVA;
														} else
														   if ( optionToken.equals("-osg") ) {
														      outputStyle = OS_GRAPH;
														} else
														   if ( optionToken.equals("-osn") ) {
														      outputStyle = OS_EMPTY;
														} else
														   if ( optionToken.equals("-osp") ) {
														      outputStyle = OS_PATHS;
														} else
														   if ( optionToken.equals("-oss") ) {
														      outputStyle = OS_SEQ;
														} else
														   if ( optionToken.equals("-oskvf") ) {
														      outputStyle = OS_KVF;
														} else
														   if ( optionToken.equals("-oslog") ) {
														      outputStyle = OS_LOG;
														} else
														   if ( optionToken.equals("-pao") ) {
														      parentMassOffset = nextDouble(enumeration);
														} else
														   if ( optionToken.equals("-paf") ) {
														      parentMassFrom = nextDouble(enumeration);
														} else
														   if ( optionToken.equals("-pat") ) {
														      parentMassTo = nextDouble(enumeration);
														} else
														   if ( optionToken.equals("-pas") ) {
														      parentMassStep = nextDouble(enumeration);
														} else
														   if ( optionToken.equals("-paw") ) {
														      parentMassWidth = nextDouble(enumeration);
														} else
														   if ( optionToken.equals("-pab") ) {
														      parentMassThresh = nextDouble(enumeration);
														} else
														   if ( optionToken.equals("-pap") ) {
														      fitParentMass = true;	
														      fitParentMassInt = 1;
														} else
														   if ( optionToken.equals("-%pap") ) {
														      fitParentMass = false;
														      fitParentMassInt = 0;
														} else
														   if ( optionToken.equals("-pap2") ) {
														      fitParentMass = false;
														      fitParentMassInt = 2;
														} else
														   if ( optionToken.equals("-pep" ))
														      peptide = nextToken(enumeration);
														   else if (optionToken.equals("-s")) {
														      spectFileName = nextToken(enumeration);
														      // A lone "-" means no spectrum file name.
														      if (spectFileName.equals("-")) spectFileName = null;
														   } else
														      if ( optionToken.equals("-sic") ) {
															 int iTNumber = nextInt(enumeration);		
															 ionType[iTNumber-1].setConstantScore( nextDouble(enumeration) );
														      } else
															 if ( optionToken.equals("-sil") ) {
															    int iTNumber = nextInt(enumeration);		
															    ionType[iTNumber-1].setLinearScore( nextDouble(enumeration) );
															 } else
															    if ( optionToken.equals("-sit") ) {
															       int iTNumber = nextInt(enumeration);		
															       ionType[iTNumber-1].setPresenceScore( nextDouble(enumeration) );
															    } else
															       if ( optionToken.equals("-%sit") ) {
																  int iTNumber = nextInt(enumeration);		
																  ionType[iTNumber-1].setAbsenceScore( nextDouble(enumeration) );
															       } else
																  if ( optionToken.equals("-sith") ) {
																     int iTNumber = nextInt(enumeration);
																     int tresholdNum = nextInt(enumeration);
																     // Takes a one-based ion type and a zero-based
																     // threshold: "-sith 1 0 2.5" sets the first
																     // threshold score of ionType[0].
																     intensityThresholdScore[iTNumber-1][tresholdNum] = nextDouble(enumeration);
																  } else
																     if ( optionToken.equals("-sma") ) { topScoreMax = nextInt(enumeration); } else
																	if ( optionToken.equals("-smi") ) { topScoreMin = nextInt(enumeration); } else
																	   if ( optionToken.equals("-spo") ) { scorePositions = true; } else
																	      if ( optionToken.equals("-%spo") ) { scorePositions = false; } else
																		 if ( optionToken.equals("-swi") ) { topScoreWidth = nextInt(enumeration); }
																		 else {
																	 // Unknown tokens, including stray values, are
																	 // reported and skipped.
																	 System.err.println( "Unknown Sherenga option: " + optionToken );
				    }
	    } catch ( NoSuchElementException e )
	    {
	       System.err.println( "Option " + optionToken + " requires more parameters" );
	    }
	    catch ( FileNotFoundException e )
	    {
	       System.err.println( "Options file " + e.getMessage() + " not found" );
	    }
	    catch ( Exception e ) 
	    {
	       // Other failures, such as a bad number or an index outside the arrays, are printed and
	       // the loop moves on to the next token.
	       System.err.println( e );
	       e.printStackTrace();	       
	    }
	 }
      }
      catch ( NoSuchElementException e ) { return; }
   }

   /**
    * learnedParametersFile is set before the file is opened, so it names the file even when
    * opening throws. Failures while closing are ignored.
    */
   public void updateFromFile( String file ) throws FileNotFoundException
   {
      learnedParametersFile = file;
      FileReader reader = new FileReader(file);
      update( reader );
      try { reader.close(); } catch ( IOException e ) { }
   }

   /**
    * TokenEnumeration reads lines on demand and skips blank lines and lines starting with '#'.
    */
   public void update( Reader reader )
   {
      update( new TokenEnumeration(reader) );
   }

   /**
    * Null and single-space entries, such as BLANK, are dropped; every other entry is kept as one
    * whole token and not split further.
    */
   public void update( String[] lineTokens )
   {
      Vector tokens = new Vector(lineTokens.length);
      for ( int i = 0; i < lineTokens.length; i++ )
      {
	 if ( lineTokens[i] != null && !lineTokens[i].equals(" ") )
	 {
	     tokens.addElement( lineTokens[i] );
	 }
      }
      update( tokens.elements() );
   }

   /**
    * Splits on default whitespace; '#' lines get no special handling here.
    */
   public void update( String line )
   {
      update( new StringTokenizer( line ) );
   }
   
   /**
    * Writes the ion type count, then one brief line per ion type.
    */
   public void printIonTypes(PrintWriter out) {
      out.println(ionType.length);
      for ( int i = 0; i < ionType.length; i++ )
	 out.println(ionType[i].toBriefString());
   }

   /**
    * Only the booleans change here; reflectGraphInt and fitParentMassInt keep their values, and
    * any other string is ignored.
    */
   public void update_pap_grr(String aLine) {
      if (aLine.equals("-grr")) { reflectGraph = true;
      } else if (aLine.equals("-%grr")) { reflectGraph = false;
      } else if (aLine.equals("-pap")) { fitParentMass = true;
      } else if (aLine.equals("-%pap")) { fitParentMass = false;
      }
   }
   public String[] getReflectedGraph() {
      if (reflectGraphInt==2) return GRR;
      else return BLANK;
   }
   public String[] getFitParent() {
      if (fitParentMassInt==2) return PAP;
      else return BLANK;
   }  
   
   public String learnedParametersFile() { return learnedParametersFile; }

   public boolean antiSym() { return antiSym; }

   public int outputStyle() { return outputStyle; }
   
   public boolean forJava() { return outputStyle==OS_JAVA; }  
   
   public boolean doLog() { return outputStyle==OS_LOG; }  

   public String outputFileName() { return outputFileName; }
   
   public String spectFileName() { return spectFileName; }

   /**
    * Built once, so later option changes do not reach the cached object. When thresholds exist,
    * each ion type gets a presence score of 0, an absence score from its last threshold column
    * (with three thresholds, intensityThresholdScore[i][2]) and its whole row as intensity scores;
    * this overrides -sit and -%sit.
    */
   public ScoringIonTypes scoringIonTypes() {
      if ( ionTypes==null ) {
         if ( intensityThresholds != null ) {
            int i;
            for ( i = 0; i < ionType.length; i++ ) {
               ionType[i].setPresenceScore(0.0);
               double lastIntensityScore = intensityThresholdScore[i][intensityThresholds.length-1];
               ionType[i].setAbsenceScore(lastIntensityScore);
               ionType[i].setIntensityScore(intensityThresholdScore[i]);
            }
         }
         ionTypes = new ScoringIonTypes( ionType, mergeVerticesPrec, intensityThresholds );
      }
      return ionTypes;
   }
   
   // plain IonTypes view of the scoring ion types
   public IonTypes ionTypes() {
      return scoringIonTypes().ionTypes();
   }

   public boolean doThresholds() { return doThresholds; }
   
   public boolean scorePositions() { return scorePositions; }

   public boolean ignoreFragmentCharge() { return ignoreCharge; }

   public double mergePrec() { return mergeVerticesPrec; }

   public boolean reflectedGraph() { return reflectGraph; }
   public int reflectedGraphInt() { return reflectGraphInt; }
   public double edgePrec() { return edgePrec; }   
   public double bridgeEdgePrec() { return bridgeEdgePrec; }   
   public boolean doGapEdges() { return doGaps; }
   
   public int topScoreWidth() { return topScoreWidth; }
   public int topScoreMax() { return topScoreMax; }

   /**
    * Fixed tolerance that no option sets.
    */
   public double scoreMergePrec() { return 0.000000001; }

   public boolean includeNegativeVertices() { return includeNegVertices; }
   public double vertexScoreFilter() { return vertexScoreFilter; }   
   
   public char instrument() { return instrument; }
   public boolean doComb() { return doComb; }
   public int combTopPeakCount() { return combTopPeakCount; }
   public int topPeakCount() { return topPeakCount; }
   public String normalization() { return normalization; }   
   
   public String peptideString() { return peptide; }

   public Peptide peptide() { return new Peptide(peptide, chem); }
   
   public Chem chem() { return chem; }
   
   public boolean fitParentMass() {
      return fitParentMass;
   }
   public int fitParentMassInt() {
      return fitParentMassInt;
   }
   
   /**
    * Subtracts the C-terminal, N-terminal and cation masses from MH+. For example, if those three
    * sum to 19.0 and MH+ is 1000.0, mass is 981.0, and without a fit "-pao 0.5" gives 980.5.
    */
   public double parentMassOf( Spectrum spectrum ) {
         double mass;
         mass = spectrum.parentMHplus() - chem.mass(chem.cTerm())
            - chem.mass(chem.nTerm()) - chem.mass(chem.cation());
         if (!fitParentMass) return  mass - parentMassOffset;
         double guess = new ParentMassFit(parentMassFrom, parentMassTo, parentMassStep,
               parentMassWidth, parentMassThresh).guessParentMass(spectrum);
         // A negative guess counts as a failed fit and falls back to the unfitted value; a
         // non-negative guess has the offsets of the first two ion types subtracted instead.
         if (guess<0) {
            return  mass - parentMassOffset;
         } else {
            return (guess - ionType[0].offset() - ionType[1].offset());
         }
   } 
 
   
   /**
    * Yields the whitespace-separated tokens of a reader, reading a new line only when the current
    * one is used up.
    */
   private class TokenEnumeration implements Enumeration
   {
      private BufferedReader input;
      private StringTokenizer tokenizer;

      TokenEnumeration( Reader reader )
      {
	 if ( reader instanceof BufferedReader ) {
	    input = (BufferedReader)reader;
	 } else {
	   input = new BufferedReader( reader );
	 }  
	 // The empty tokenizer makes the first hasMoreElements call read a line.
	 tokenizer = new StringTokenizer("");
      }

      public Object nextElement() throws NoSuchElementException
      {
	 if ( hasMoreElements() )
	    return tokenizer.nextElement();
	 throw new NoSuchElementException();
      }

      public boolean hasMoreElements()
      {
	 // Moves past empty, whitespace-only and '#' lines; end of stream or an IOException yields
	 // false, which nextElement turns into NoSuchElementException.
	 while ( ! tokenizer.hasMoreElements() )
	 {
	    try {
	       String nextLine = input.readLine();
	       if ( nextLine==null ) return false;
	       if ( nextLine.length() > 0 &&
		  nextLine.charAt(0) != '#' )
	       {
		  tokenizer = new StringTokenizer(nextLine);
	       } 
	    }
	    catch ( IOException e ) {
	       return false;
	    }
	 }
	 return true;
      }
   }
}
