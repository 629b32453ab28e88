package com.zendatix.proteomics.sherenga;

import com.zendatix.proteomics.filters.SpectrumModifier;
import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.sherenga.algorithm.Graph;
import com.zendatix.proteomics.sherenga.algorithm.Merger;
import com.zendatix.proteomics.sherenga.algorithm.Path;
import com.zendatix.proteomics.utils.KeyValuePrinter;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * Sherenga is a driver class for the core Sherenga algorithm. It allows creating
 * multiple instances of the algorithm.
 */
public class Sherenga implements Runnable {
    public static final String version = "2.3.1";
    
    /** The sherenga options file name. */
    public static final String optionsFileName = ".shrc";
    
    private Spectrum origSpectrum; //the input spectrum
    private Spectrum spectrum; //a combed and normalized derivative of origSpectrum
    private SherengaOptions options; //the run-time options of the algorithm
    
    private PrintWriter output; //output stream for printing the progress of the algorithm and final results
    
    private Graph bestGraph = null; //the last graph that spawned the best path
    private Graph currentGraph = null; //the last graph that was created
    
    //the top best paths
    private Path[] paths = null;
    //the number of paths stored
    private int nPaths = 0;
    
    private boolean isRunning = false; //whether sherenga is currently running
    
    private int stage = 0; //the current sherenga stage, for progress indication
    private int nStages = 1; //the total number of stages, for progress indication
    
    private boolean autoCloseOutput = false; //whether to automatically close the output stream
    
    /**
     * Creates a Sherenga instance using the given input spectrum, options, and
     * output stream.
     */
    public Sherenga(Spectrum origSpectrum, SherengaOptions options, PrintWriter output) {
        this.origSpectrum = origSpectrum;
        this.options = options;
        this.output = output;
    }
    
    /**
     * Creates a Sherenga instance with the given options following the format
     * of the sher command line after the spectrum file name. This effectively
     * allows then running sherenga with the given option string by simply calling
     * run(). Output and the spectrum are determined from the options.
     */
    public Sherenga(String optionString) {
        // Values from the options file are applied first, so the option string overrides them.
        options = getDefaultOptions();
        options.update(optionString);
        
        output = getOutput(options);
        
        // getSpectrum ends the process if the file cannot be read.
        origSpectrum = getSpectrum(options.spectFileName(), options.chem());
        
        // This instance created output itself, so printPaths closes it.
        autoCloseOutput = true;
    }
    
    /**
     * Creates a Sherenga instance with the given spectrum stream, options, and
     * output stream. The same as the first constructor except of that the spectrum
     * is taken from the given spectrum stream.
     */
    private Sherenga(InputStream spectrumStream, String optionString, OutputStream outputStream) {
        try {
            options = getDefaultOptions();
            options.update(optionString);
            
            output = new PrintWriter(outputStream, true);
            
            // On IOException origSpectrum stays null, which makes run() return at once; output is
            // already set by then. autoCloseOutput stays false, so the caller's stream is not
            // closed.
            origSpectrum = new Spectrum(spectrumStream, options.chem());
        } catch(IOException e) {
            System.err.println("Error reading spectrum data");
            
            spectrum = null;
        }
    }
    
    /** Returns true if Sherenga is still running, false otherwise. */
    public boolean isRunning() {
        return isRunning;
    }
    
    /**
     * Returns the current progress of the algorithm in the range from 0 to 1.
     */
    public double progress() {
        // Between graphs this returns 0 even mid-run. For example, stage 2 of 4 with the current
        // graph half done gives 0.625.
        // Read once: the run thread may clear currentGraph between a check and a use.
        Graph graph = currentGraph;
        if(graph == null) return 0;
        else return (stage + graph.progress())/nStages;
    }
    
    /** Runs the core sherenga algorithm. */
    public synchronized void run() {
        // run and the result getters are synchronized, so the getters block until run ends.
        // isRunning and progress are not synchronized, so they can be polled meanwhile.
        isRunning = true;
        
        //check if the original spectrum has really been computed successfully
        if(origSpectrum == null) return;
        
        if(options.antiSym()) runAntiSym();
        else runHeuristics();
        
        output.println("originalParentMoverZ\t" + origSpectrum.parentMoverZ());
        // spectrum is only set by runHeuristics, so these lines must follow it.
        output.println("correctedParentMoverZ\t" + spectrum.parentMoverZ());
        
        output.println("originalParentMHplus\t" + origSpectrum.parentMHplus());
        output.println("correctedParentMHplus\t" + spectrum.parentMHplus());
        
        // printPaths may close an owned output, so nothing may be written after it.
        printPaths();
        
        isRunning = false;
    }
    
    /**
     * Runs the heuristical core sherenga algorithm by running the core algorithm
     * for every value of fitParentMass and every value of reflectedGraph, that is
     * by building a graph for each pair of such values. The best paths are then
     * merged.
     */
    private void runHeuristics() {
        if(options.doLog() && options.doComb()) output.println("Combing spectrum ...");
        spectrum = comb(origSpectrum, options);
        
        String[] fitParent = options.getFitParent();
        String[] reflectedGraph = options.getReflectedGraph();
        
        paths = new Path[options.topScoreMax()];
        nPaths = 0;
        
        stage = 0;
        nStages = fitParent.length*reflectedGraph.length;
        
        for(int i = 0; i < fitParent.length; i++) {
            for(int j = 0; j < reflectedGraph.length; j++) {
                // Mutates the shared options, so the flags of the last combination remain after
                // the loop.
                options.update_pap_grr(fitParent[i]);
                options.update_pap_grr(reflectedGraph[j]);
                
                if(options.doLog()) output.println(fitParent[i] + " " + reflectedGraph[j]);
                    
                // Built from the resulting flags, e.g. fitParentMass true and reflectedGraph false
                // give "-pap -%grr".
                String graphOptions = (options.fitParentMass()?"-pap":"-%pap") + " " + (options.reflectedGraph()?"-grr":"-%grr");
                
                currentGraph = new Graph(new Merger(spectrum, options, output));
                currentGraph.setOptions(graphOptions);
                
                currentGraph.scorePathes();
                
                // This local array shadows the field; insertPath writes the field.
                Path[] paths = currentGraph.getPaths(options.topScoreMax());
                for(int k = 0; k < paths.length; k++) {
                    paths[k].addOptions(graphOptions);
                    insertPath(paths[k]);
                    
                    if(options.doLog()) output.println(paths[k].sequence() + '\t' + paths[k].score());
                }
                
                stage++;
                
                // Cleared so that progress() falls back to 0 between graphs; this comes after
                // insertPath, which reads it.
                currentGraph = null;
            }
        }
    }
    
    /**
     * Combs the given spectrum if the combing options specify so, normalizes and
     * removes small peaks from it. The options also specify how.
     * @param spectrum the spectrum to comb
     * @param options the options that specify spectrum preprocessing
     */
    public static Spectrum comb(Spectrum spectrum, SherengaOptions options) {  
        // Without combing only normalization is applied; the rank filters are skipped even if
        // their counts are set.
        if(!options.doComb())
            return Spectrum.normalize(spectrum, options.normalization());
        
        SpectrumModifier modifier = new SpectrumModifier(options.instrument(), options.chem());
        
        // Instruments other than 'L' and 'Q' get no combing but still pass through the rank
        // filters.
        if(options.instrument() == 'L') spectrum = modifier.comb(spectrum);
        if(options.instrument() == 'Q') spectrum = modifier.qtofComb(spectrum);
        
        // combTopPeakCount filters before normalization, topPeakCount after it.
        if(options.combTopPeakCount() > 0) spectrum = modifier.filterPeaksByRank(spectrum, options.combTopPeakCount());
        
        spectrum = Spectrum.normalize(spectrum, options.normalization());
        
        if(options.topPeakCount() > 0) spectrum = modifier.filterPeaksByRank(spectrum, options.topPeakCount());
                
        return spectrum;
    }
    
    /** 
     * Inserts the given path into the paths array, keeping it sorted by path
     * scores. If the array is full, the last path is discarded. Paths that are
     * the same as an existing one are not inserted, instead, the options of the
     * new one are added to the existing path.
     * @param path the path to insert
     */
    private void insertPath(Path path) {
        if(path == null) return;
            
        int pos;
        // paths is kept in descending score order. The scan passes every entry the new score does
        // not beat by more than scoreMergePrec, so near-ties land after existing ones, and only
        // those entries are checked for duplicates.
        for(pos = 0; pos < nPaths && pos < paths.length && path.score() <= paths[pos].score() + options.scoreMergePrec(); pos++) {
            if(path.theSameAs(paths[pos], options.scoreMergePrec())) {
                paths[pos].addOptions(path.getOptions());                
                return;
            }
        }
                
        //not new now
        if(pos >= paths.length) return; //and not good enough
        if(path.theSameAs(paths[pos], options.scoreMergePrec())) {
            paths[pos].addOptions(path.getOptions());
            return;
        }
                
        // When the array is full, nPaths stays the same and the shift overwrites the last slot,
        // dropping the lowest path. For example, capacity 3 holding 10, 8, 5 and a new 9
        // (precision 0) gives pos 1 and the result 10, 9, 8.
        if(nPaths < paths.length) nPaths++;
        for(int k = nPaths-1; k > pos; k--) paths[k] = paths[k-1];
        
        paths[pos] = path;
        // currentGraph must still be set here; runHeuristics clears it only after all its paths
        // are inserted.
        if(pos == 0) bestGraph = currentGraph;
    }
    
    /**
     * Runs the anti-symmetrical core sherenga algorithm. Only the heuristic
     * runs are performed so far.
     */
    private void runAntiSym() {
        runHeuristics();
    }
   
    /** Prints the best paths discovered. */
    private synchronized void printPaths() {
        if(output == null) return;
        if(options.outputStyle() == SherengaOptions.OS_EMPTY) {
            // Only the writer opened on an output file is closed; standard output stays open.
            if(autoCloseOutput && options.outputFileName() != null) output.close();
            return;
        }
        
        // OS_EMPTY prints nothing, OS_KVF key-value results, OS_PATHS a sheres file, and OS_LOG
        // a blank line and then the table. Any other style prints only the table.
        if(options.outputStyle() == SherengaOptions.OS_KVF) {
            SherengaResults results = new SherengaResults(options, paths, nPaths);
            KeyValuePrinter printer = new KeyValuePrinter(results, output);
            printer.printKVObject(results);
            
            if(autoCloseOutput) output.close();
            return;
        }
        
        if(options.outputStyle() == SherengaOptions.OS_PATHS) {
            SherengaResults results = new SherengaResults(options, paths, nPaths);
            results.printToSheresFile(output);
            
            if(autoCloseOutput) output.close();
            return;
        }
        
        if(options.outputStyle() == SherengaOptions.OS_LOG) 
            output.println();
        
        // One tab-separated line per path: sequence, score, options.
        for(int i = 0; i < nPaths && i < options.topScoreMax(); i++) {
            output.print(paths[i].sequence());
            output.print('\t');
            output.print(paths[i].score());
            output.print('\t');
            output.println(paths[i].getOptions());
        }
        
        if(autoCloseOutput) output.close();
    }
    
    /**
     * Returns all the data obtained from the experiments made by this Sherenga
     * instance.
     */
    public synchronized SherengaResults getResults() {
        return new SherengaResults(options, paths, nPaths);
    }
    
    /** Returns a reference to the compacted spectrum derived from the original. */
    public Spectrum getSpectrum() {
        return spectrum;
    }
    
    /** Returns a reference to the original spectrum. */
    public Spectrum getOrigSpectrum() {
        return origSpectrum;
    }
    
    /** 
     * Returns the given number of the top-scoring hits obtained so far
     */
    public synchronized Peptide[] getHits(int hitNumber) {
        // Capped by the number of paths found.
        int n =  hitNumber < nPaths ? hitNumber : nPaths;
        
        Peptide[] peptides = new Peptide[n];
        for(int k = 0; k < n; k++) peptides[k] = paths[k].peptide(options.chem());
        
        return peptides;
    }
    
    /**
     * Returns the given number of the top-scoring paths obtained so far.
     * @param pathNumber the number of paths to return. If this is
     * greater than the size of the paths array, then the whole array is returned.
     */
    public synchronized Path[] getPaths(int pathNumber) {
        // Capped by capacity, not by nPaths, so slots past nPaths come back as null.
        int n =  (pathNumber < paths.length)?pathNumber:paths.length;
        
        Path[] result = new Path[n];
        for(int k = 0; k < n; k++) result[k] = paths[k];
        
        return result;
    }
    
    /**
     * Returns the stored path number i.
     * @param i the index of the path to return
     * @return the stored path number i
     */
    public synchronized Path getPath(int i) {
        // Also returns null for an unfilled slot below capacity.
        if(i >= paths.length) return null;
        else return paths[i];
    }
    
    /**
     * Returns a reference to the graph of the best path obtained during the experiment.
     * If there are no paths for some reason, only null is returned.
     */
    public synchronized Graph getGraph() {
        return bestGraph;
    }
    
    public SherengaOptions getOptions() {
        return options;
    }
    
    public static void main(String[] arg) {
        SherengaOptions options = getDefaultOptions();    
        options.update(arg);
        
        PrintWriter output = getOutput(options);
        
        Spectrum spectrum = getSpectrum(options.spectFileName(), options.chem());
      
        Sherenga sher = new Sherenga(spectrum, options, output);
        sher.run();
        
        // This path does not set autoCloseOutput, so main closes the writer itself.
        output.close();
    }
    
    private static SherengaOptions getDefaultOptions() {
        SherengaOptions options = new SherengaOptions();
        try {
            // A missing options file is ignored and the built-in defaults stay.
            options.updateFromFile(optionsFileName);
        }
        catch(FileNotFoundException e) {} //nothing is to be done here
        
        return options;
    }
   
    private static PrintWriter getOutput(SherengaOptions options) {
        try {
            // OS_JAVA always writes to standard output, even when a file name is given. The file
            // writer does not autoflush, so its text appears on flush or close.
            if(options.outputStyle() != SherengaOptions.OS_JAVA && options.outputFileName() != null)
                return new PrintWriter(new FileOutputStream(options.outputFileName()));
            else
                return new PrintWriter(System.out, true);
        }
        catch(IOException e) { 
            System.err.println("Error creating output file: " + options.outputFileName());
            
            // If the file cannot be created, output falls back to standard output.
            return new PrintWriter(System.out, true);
        }        
    }
    
    private static Spectrum getSpectrum(String spectName, Chem chem) {        
        try {
            return new Spectrum(spectName, Spectrum.FILE_FORMAT_FROM_EXTENSION, chem);
        }
        catch(FileNotFoundException e) {
            System.err.println("Spectrum file not found: " + spectName);
        }
        catch(IOException e) {
            System.err.println("Error reading spectrum file: " + spectName);
        }
        
        // Any read failure ends the process; the return below is never reached.
        System.exit(1);
        return null;
    }
}
