package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Chem;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.Spectrum;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The main interface to the Spectrum Viewer package.
 * Runs as an <tt>Applet</tt> or as a standalone "application"
 * (<tt>main</tt> runs the standalone version).
 */
public class SpectrumViewer extends Applet implements ActionListener {
  /**
   * Assigned only by buildViewer. It is used by update and printWindow, so neither may run before
   * the viewer is built.
   */
  private SpectrumDisplay  spectrumDisplay;
  private SVControlPanel    controlPanel;
  /**
   * Non-null only in ViewMaster mode (buildViewer) or after setSpectrum2. Every use is
   * null-guarded except start's spectrum request, which runs only when loadSpectrum is set.
   */
  private ViewMasterClient  annotationPanel = null;
  protected Frame          frame = null;
  /**
   * Starts with no spectrum and no hits so the field is never null. init and the data-taking
   * constructors replace it before buildViewer reads it.
   */
  protected SVData         data = new SVData( null, null );
  private String[]         searchPrograms = null;
  protected int[]           defaultHits;
  private SpectrumViewer   paramSource = null;
  protected Properties     properties = null;
  protected boolean        standalone = false;
  protected String[]       labels = null;
  protected int[]          peakColorId = null;
  /**
   * Field initializers run before any constructor body. This default is therefore in place when
   * getChem reads its fallbacks and when the single-peptide constructor builds its Peptide.
   */
  private Chem             chem = Chem.defaultChem();
  private boolean          loadSpectrum = false;

  protected static final String X_AXIS_LABEL = "Mass (m/z)";
  protected static final int defaultPeakWidth = 1;
  protected static final boolean showEmptyHits = true;
  protected static final String buttonsSouth = "South";
  protected static final int defaultMaxRank = 10;
  protected static final boolean showIonTypes = true;
  protected static final boolean includeAllBYButton = false;
  protected static final double defaultEndX = 2000.0;
  protected static final double defaultMaxX = -1.0;
  protected static final double defaultEndY = 100000.0;

  /**
   * Constructor for a <tt>SpectrumViewer</tt> <tt>Applet</tt>.
   */
  public SpectrumViewer() {
    // Builds nothing. For the applet the browser calls init, which reads the HTML parameters.
    paramSource = null;
    properties = null;
    standalone = false;
  }

  /**
   * Constructor for a <tt>SpectrumViewer</tt> <tt>Applet</tt>
   * that reads its parameters from <tt>paramSource</tt>.
   */
  SpectrumViewer( SpectrumViewer paramSource ) {
    this.paramSource = paramSource;
    properties = null;
    standalone = false;
    // No browser lifecycle drives this instance, so init is called here. Every parameter read is
    // forwarded to paramSource.
    init();
  }


  /**
   * Builds the viewer from the applet parameters.
   */
  public void init() {
    // Must come first, because getSpectrum and getHits pass chem into every Spectrum and Peptide
    // they create.
    chem = getChem();
    
    // Besides their return values, getSpectrum fills labels and peakColorId, and getHits fills
    // searchPrograms and defaultHits. buildViewer reads all four, so both calls must precede it.
    Spectrum spectrum = getSpectrum();
    Peptide[][] hits = getHits();

    // Update the spectrum data and the viewer with the spectrum and hits
    if( spectrum != null && hits[ 0 ] != null )
      spectrum.adjustParentChargeFromPeptideParentMHplus( hits[ 0 ][ 0 ].parentMHplus(), chem );
    // Must be set before buildViewer, which reads data.getSpectrum() for the display and the
    // interval.
    data = new SVData( spectrum, hits );
    buildViewer();
    
    // Tell the viewmaster client to start
    if( annotationPanel != null )
      annotationPanel.start( chem );
  }


  /**
   * Constructor.
   *
   * @param spectrum   The spectrum to be displayed
   */
  public SpectrumViewer( Spectrum spectrum ) {
    this.data = new SVData( spectrum, null );
    searchPrograms = null;
    // An empty Properties makes getParameter return null for every name, so every setting falls
    // back to its built-in default. searchPrograms stays null, so the interpretation choice box is
    // built.
    properties = new Properties ();
    buildViewer();
  }


  /**
   * Constructor.
   *
   * @param spectrum   The spectrum to be displayed
   * @param peptide    The sequence of the best hit peptide
   *                   according to a single search program
   */
  public SpectrumViewer( Spectrum spectrum, String peptide ) {
    // Without a peptide this matches the spectrum-only constructor. With one, there is a single
    // unnamed search program whose default hit is index 0.
    searchPrograms = null;
    Peptide[][] peptides = null;
    if ( peptide != null ) {
      searchPrograms = new String[ 1 ];
      searchPrograms[ 0 ] = "";
      peptides = new Peptide[ 1 ][ 1 ];
      peptides[ 0 ][ 0 ]  = new Peptide( peptide, chem );
      defaultHits = new int[ 1 ];
      defaultHits[ 0 ] = 0;
    }
    properties = new Properties ();
    // The display reserves a sequence bar per program named by this parameter.
    if ( peptide != null )
      properties.put( "n_search_programs", "1" );
    data = new SVData( spectrum, peptides );
    buildViewer();
  }


  /**
   * Constructor.
   *
   * @param spectrum   The spectrum to be displayed
   * @param parentTick The tick (m/z) to mark as the parent peak
   */
  public SpectrumViewer( Spectrum spectrum, double parentTick ) {
    // The delegated constructor builds the viewer first, so spectrumDisplay exists here. A
    // negative tick means no parent mark.
    this( spectrum );
    if ( parentTick >= 0 )
      spectrumDisplay.setParentTick( parentTick );
  }


  /**
   * Constructor.
   *
   * @param spectrum   The spectrum to be displayed
   * @param peptide    The sequence of the best hit peptide
   *                   according to a single search programs
   * @param parentTick The tick (m/z) to mark as the parent peak
   */
  public SpectrumViewer( Spectrum spectrum, String peptide,
                         double parentTick ) {
    this( spectrum, peptide );
    if ( parentTick >= 0 )
      spectrumDisplay.setParentTick( parentTick );
  }


  /**
   * Builds the spectrum viewer components from the
   * data contained in <tt>spectrum</tt> and <tt>hits</tt>.
   * Is called by the various non-default constructors
   * that pass data directly in lieu of reading from
   * an applet parameter file.
   */
  private void buildViewer() {

    setLayout( new BorderLayout() );
    setBackground( getColor( "background_color", backgroundColor ) );

    spectrumDisplay = buildSpectrumDisplay();

    // Control panel
    //
    // Get Applet parameters specific to the control panel.
    //
    Color[] applicationColors = getApplicationColors();
    // Control-panel settings. resolution defaults to 0.45, and buttons go South (inside the
    // control panel) unless buttons_position says otherwise.
    double resolution = getDoubleParameter( "resolution", 0.45 );
    String buttonsPosition = getParameter( "buttons_position",
                                           buttonsSouth );
    Hashtable buttons = whatButtons();

    // Determine if the panels are vertical or outside of the control panel.
    //
    boolean vertical =
      buttonsPosition.equals( "West" ) ||
      buttonsPosition.equals( "East" );
    // West and East lay the buttons out vertically. West, North and East put them in a separate
    // panel on that edge. South, or any other string, keeps them inside the control panel.
    boolean outside =
      buttonsPosition.equals( "West" ) ||
      buttonsPosition.equals( "North" ) ||
      buttonsPosition.equals( "East" );

    // Create the control panels
    //
    SVButtonsPanel buttonsPanel = null;
    // If the buttons panel is not to go outside then create it now.
    //
    if ( !outside )
      buttonsPanel =
        new SVButtonsPanel( spectrumDisplay, !vertical, buttons );

    // If there are no search programs specified then
    // add the interpretation scrolling choice box.
    //
    if ( searchPrograms == null ) {
      // Reached only through the Spectrum constructors without a peptide. init always sets
      // searchPrograms, falling back to three default names.
      controlPanel =
        new SVControlPanel( data.getSpectrum(), spectrumDisplay,
                            buttonsPanel, resolution );

      //___ default labels and colors
      controlPanel.setDefaultInterpretation( labels,
                                             peakColorId,
                                             applicationColors );
    }

    // Otherwise build the control panel with peptides hit lists
    // and an interpretation pane for each search program
    else {
      // Get parameters specific to the peptide hit lists
      boolean showIonTypes =
        getBoolParameter( "show_ion_types", SpectrumViewer.showIonTypes );
      String rankPosition =
        getParameter( "rank_position", "East" );
      int maxRank = getIntParameter( "max_rank", defaultMaxRank );
      // The panel is the same in both modes. Only a viewmaster value of exactly "false", or no
      // value, loads hits from parameters. Any other string switches to the ViewMaster client.
      controlPanel =
        new SVControlPanel( spectrumDisplay, searchPrograms,
                            defaultHits, buttonsPanel,
                            resolution, showIonTypes, maxRank );

      // if we are not in viewmaster mode
      // do it the old way
      if( getParameter( "viewmaster", "false" ).equals( "false" ) )
      {
        //
        // Old way
        //
        controlPanel.setData( data );
        controlPanel.setDefaultInterpretation( labels, peakColorId,
                                               applicationColors );
      
        // set the default interpretation
        String selectProgram =
          getParameter( "selectProgram", "first" );
        // Defaults to "first" when selectProgram is not given.
        controlPanel.selectProgram( selectProgram );
      }

      // Otherwise get the spectrum and interpretation
      //   from the ViewMaster server
      else
      {
        int numSearchPrograms = searchPrograms.length;
        // The host string starts at the host name, so it drops the scheme but keeps any port and
        // any path before "millscripts". It ends before the slash that precedes "millscripts".
        String urlString = getCodeBase().toExternalForm();
        // get everything from the host up to /millscripts
        String host = urlString.substring( urlString.indexOf( getCodeBase().getHost() ),
                                           urlString.indexOf( "millscripts" ) - 1 );
        // Defaults to "testSession" when no sessionId parameter is given.
        String sessionID = getParameter( "sessionId", "testSession" );
        annotationPanel =
          new ViewMasterClient( controlPanel, numSearchPrograms, host, sessionID );

        // The spectrum request is deferred to start(), which the applet lifecycle calls after
        // init.
        loadSpectrum = true;
      }
    }

    // Add the control panel and spectrum display
    // to the spectrum viewer applet
    //
    add( "Center", spectrumDisplay );
    // The control panel always takes South. An outside buttons panel therefore only ever uses
    // West, North or East, so the two never share a BorderLayout slot.
    add( "South", controlPanel );

    // If necessary, add a separate panel of buttons for manipulating
    // the spectrum display.
    if ( outside ) {
      SVButtonsPanel buttons2Panel =
        new SVButtonsPanel( spectrumDisplay, !vertical, buttons );
      // The combined button exists only in the outside panel. It needs both include_all_b_y_button
      // and show_ion_types, and each is read again here with its static default.
      if ( getBoolParameter( "include_all_b_y_button",
                             includeAllBYButton ) &&
           getBoolParameter( "show_ion_types", showIonTypes ) ) {
        Button allBButton = new Button( "All/b-y" );
        controlPanel.addIonTypesPanelToListeners( allBButton );
        buttons2Panel.add( allBButton );
      }
      // buttonsPosition is used directly as the BorderLayout constraint; outside guarantees it is
      // West, North or East.
      add( buttonsPosition, buttons2Panel );
    }

    // Set the display interval
    setDisplayInterval( spectrumDisplay );
  }


  /**
   * Creates the object for display of the spectra.
   * @return the spectrum display
   */
  protected SpectrumDisplay buildSpectrumDisplay() {
    // Every attribute is a parameter with a constant fallback. Colors need all three
    // _red/_green/_blue values, and fonts need family, style and points.
    SpectrumDisplay sd = new SpectrumDisplay();
    sd.setPlotBackgroundColor(
      getColor( "applet_background", plotBackgroundColor ) );
    sd.setAxesColor( getColor( "axes", axesColor ) );
    sd.setDefaultPeakColor(
      getColor( "default_peak", defaultPeakColor ) );
    sd.setHitBackgroundColor(
      getColor( "hit_background", hitBackgroundColor ) );
    sd.setHitForegroundColor(
      getColor( "hit_foreground", hitForegroundColor ) );
    sd.setHitSelectedColor(
      getColor( "hit_selected", hitSelectedColor ) );
    sd.setHitFont( getFont( "hit", defaultHitFont ) );
    sd.setAxesFont( getFont( "axes", defaultAxesFont ) );
    sd.setPeakLabelFont( getFont( "peak_label", defaultPeakLabelFont ) );
    sd.setXAxisLabel( getParameter( "x_axis_label", X_AXIS_LABEL ) );
    sd.setSpectrumNameLabel( getParameter( "spectrumNameLabel", "" ) );
    sd.showSpectrumNameLabel( getBoolParameter( "showSpectrumNameLabel", true ) );
    sd.setPeakWidth( getIntParameter( "peak_width", defaultPeakWidth ) );
    sd.showEmptyHits(
      getBoolParameter( "show_empty_hits", showEmptyHits ) );
    // Gap order is xGap, yGap, textXGap, textYGap, matching defaultGaps.
    sd.setGaps( new int[] {
      getIntParameter( "xGap", defaultGaps[ 0 ] ),
      getIntParameter( "yGap", defaultGaps[ 1 ] ),
      getIntParameter( "textXGap", defaultGaps[ 2 ] ),
      getIntParameter( "textYGap", defaultGaps[ 3 ] ) } );
    // Reads n_search_programs directly, so it stays 0 when getHits has fallen back to the three
    // default programs.
    sd.setNumPrograms(
      getIntParameter( "n_search_programs", 0 ) );
    sd.setSpectrum( data.getSpectrum() );
    return sd;
  }


  /**
   * Sets the visible range for the spectrum display
   */
  protected void setDisplayInterval( SpectrumDisplay display ) {
    // With a spectrum, end_x defaults to the parent MH+ but is never allowed above 2000, even when
    // given explicitly. For example, parent 2500 gives 2000, end_x=1500 gives 1500 and end_x=3000
    // gives 2000. Without a spectrum, end_x and end_y are used as given.
    double startX, endX, endY, maxX;
    startX = getDoubleParameter( "start_x", 75.0 );
    endX = SpectrumViewer.defaultEndX;
    endY = SpectrumViewer.defaultEndY;
    maxX = getDoubleParameter( "max_x",
                               SpectrumViewer.defaultMaxX );
    if ( data.getSpectrum() == null ) {
      endX = getDoubleParameter( "end_x", endX );
      endY = getDoubleParameter( "end_y", endY );
    }
    else {
      double dx =
        getDoubleParameter( "end_x", data.getSpectrum().parentMHplus() );
      if ( dx < endX )
        endX = dx;
      endY =
        getDoubleParameter( "end_y", data.getSpectrum().maxIntensity() );
    }
    display.setDisplayInterval( startX, endX, endY, maxX );
  }


  /**
   * Returns the peptide hits currently displayed
   * for each search program, as given by the control panel.
   */
  public int[] getCurrentHits() {
    return controlPanel.getCurrentHits();
  }


  /**
   * <tt>SpectrumViewer</tt>'s implementation of the
   * <tt>Applet</tt> method <tt>start()</tt>.
   * Hands the display the <tt>Frame</tt> that holds the applet.
   * Starts the ViewMaster client if there is one and, on the
   * first start in ViewMaster mode, requests the spectrum named
   * by the <tt>spectrumFileName</tt> parameter.
   */
  public void start() {
    // The display's popup menu shows on that Frame, once the applet is in one.
    Container holder = getParent();
    while ( holder != null && !( holder instanceof Frame ) )
      holder = holder.getParent();
    if ( holder != null )
      spectrumDisplay.setParent( ( Frame ) holder );
    // Runs on every start, so the client is restarted after each stop().
    if ( annotationPanel != null )
      annotationPanel.start( chem );
    System.out.println( "Applet started" );
    // loadSpectrum is set only by the ViewMaster branch of buildViewer and cleared below. The
    // spectrum is requested on the first start only, and only if spectrumFileName is given.
    if( loadSpectrum )
    {
      String fileName = getParameter( "spectrumFileName", null );
      String defaultHit = null;
      String[][] sequences =
        data.getPeptideSeq();
      if( fileName != null )
        annotationPanel.getSpectrum( fileName, sequences );
    }

    loadSpectrum = false;
  }


  /**
   * <tt>SpectrumViewer</tt>'s implementation of the
   * <tt>Applet</tt> method <tt>stop()</tt>.
   * Stops the ViewMaster client if there is one and
   * prints a message in the applet console.
   */
  public void stop() {
    if ( annotationPanel != null )
      annotationPanel.stop();
    System.out.println( "Applet stopped" );
  }


  /**
   * Un-supported method to set the spectrum being displayed
   * in this applet.
   */
  public void setSpectrum( String name ) {
    // The cast selects the String overload rather than the String[][] one.
    setSpectrum( name, ( String ) null );
  }


  /**
   * Unsupported method to set the spectrum beging displayed in
   * this applet.
   */
  public void setSpectrum( String name,
                           String peptide ) {
    // One row per search program. Only the first program receives the peptide; the other rows stay
    // null.
    String[][] peptides =
      new String[ searchPrograms.length ][];
    peptides[ 0 ] = new String[ 1 ];
    peptides[ 0 ][ 0 ] = peptide;
    setSpectrum( name, peptides );
  }


  /**
   * Allows a client of the spectrum viewer to specify
   * the peptide and modifications.
   */
  public void setSpectrum2( String spectrumName, String peptideSequence,
                            String modString, String annotString,
                            String nTerminalMod, String cTerminalMod ) {
    // The old client is stopped before it is replaced. This client gets the bare host name, unlike
    // the host and path built in buildViewer.
    if ( annotationPanel != null )
      annotationPanel.stop();
    spectrumDisplay.setSpectrumNameLabel( spectrumName );
    spectrumDisplay.showSpectrumNameLabel( true );
    String host = getCodeBase().getHost();
    annotationPanel = new ViewMasterClient( controlPanel, searchPrograms.length,
                                            host, getParameter( "sessionId", "testSession" ) );
    if ( annotationPanel != null ) {
      Chem defaultChem = Chem.defaultChem();
      // Null or empty terminal modifications fall back to Chem.defaultChem(), not to the current
      // chem.
      if ( nTerminalMod == null || nTerminalMod.length() == 0 )
        nTerminalMod = defaultChem.nTerm().name();
      if ( cTerminalMod == null || cTerminalMod.length() == 0 )
        cTerminalMod = defaultChem.cTerm().name();
      // Keeps the current amino acids and mass type, and replaces the rest with the given
      // modifications.
      chem = new Chem( chem.aminoAcidList(), modString, nTerminalMod,
                       cTerminalMod, chem.massType() );
      annotationPanel.start( chem );
      // Goes through the single-peptide overload, so only the first search program gets the
      // sequence.
      setSpectrum( spectrumName, peptideSequence );
    }
  }


  // for viewMaster mode set the spectrum name
  // and tell the client to fill
  public void setSpectrum( String name,
                           String[][] peptides ) {
    if ( annotationPanel != null )
      annotationPanel.getSpectrum( name, peptides );
  }


  /**
   * Builds the chemistry parameters from the applet parameters
   */
  private Chem getChem()
  {
    // Each fallback comes from the current chem. During init that is Chem.defaultChem() from the
    // field initializer.
    String aminoAcids = getParameter( "aminoAcids", chem.aminoAcidList() );
    String cysMod = getParameter( "cysMod", chem.cysMod() );
    String term = getParameter( "nTerm", chem.nTerm().name() );
    String cTerm =
      getParameter( "cTerm", chem.cTerm().name() );
    String massType =
      getParameter( "massType", chem.massTypeName() );

    return new Chem( aminoAcids, cysMod, term, cTerm, massType );
  } // getChem


  /**
   * The chemistry parameters may be changed so that they differ
   * from those that were set using the parameter file.
   * Returns current set of chemistry parameters.
   */
  public Chem getCurrentlySetChem()
  {
    // Returns the live instance. setSpectrum2 replaces it, so callers holding an older reference
    // keep the old parameters.
    return( chem );
  }


  /**
   * Creates the spectrum to be displayed.
   * @return the instantiated spectrum object.
   */
  private Spectrum getSpectrum() {
    // Returns null for zero or negative num_peaks, and in that case labels and peakColorId are
    // left untouched.
    int nPeaks = getIntParameter( "num_peaks", 0 );
    if ( nPeaks <= 0 )
      return null;
    double[] x = new double[ nPeaks ];
    double[] y = new double[ nPeaks ];
    String[] temp_labels = new String[ nPeaks ];
    int[] temp_peakColorId = new int[ nPeaks ];
    int gi = 0;
    for ( int i = 0; i < nPeaks; i++ ) {
      double xi = getDoubleParameter( "x" + i, -1 );
      double yi = getDoubleParameter( "y" + i, -1 );
      // Peaks with a missing or non-positive x or y are dropped, and the later peaks shift down.
      // For example, with num_peaks=3 and x1 missing, peak 2 lands at index 1 and gi ends at 2.
      if ( xi > 0 && yi > 0 ) {
        x[ gi ] = xi;
        y[ gi ] = yi;
        temp_labels[ gi ] = getParameter( "l" + i );
        temp_peakColorId[ gi ] =
          getIntParameter( "c" + i, -1 );
        gi++;
      }
      else
        System.err.println
          ( "WARNING!: incomplete peak #" + i );
    }
    // The arrays are trimmed to the gi kept peaks. labels and peakColorId stay index-aligned with
    // x and y, and a missing c<i> becomes color id -1.
    double[] gx = new double[ gi ];
    System.arraycopy( x, 0, gx, 0, gi );
    x = gx;
    double[] gy = new double[ gi ];
    System.arraycopy( y, 0, gy, 0, gi );
    y = gy;
    labels = new String[ gi ];
    System.arraycopy( temp_labels, 0, labels, 0, gi );
    peakColorId = new int[ gi ];
    System.arraycopy( temp_peakColorId, 0, peakColorId, 0, gi );

    // Create the spectrum
    double parent =
      getDoubleParameter( "parentMass", 0.0 );
    // parentMass and parentCharge both default to 0 when absent.
    int char_state = getIntParameter( "parentCharge", 0 );
    return new Spectrum( parent, char_state, x, y, chem );
  }


  /**
   * Gets all hits from all programs
   * @return the array of hits.
   */
  private Peptide[][] getHits() {
    // Also sets the searchPrograms and defaultHits fields. Hits are read from "n<program>Hits",
    // "<program>Hit0".. and "default<program>Hit", e.g. nSequestHits=2, SequestHit0, SequestHit1.
    int nSearchPrograms;
    String[] sp = getSearchPrograms();
    String[] dp = { "MSTag", "Sequest", "Sherenga" };
    // When n_search_programs is absent or not positive, the three default names are used.
    if ( sp == null )
      searchPrograms = dp;
    else
      searchPrograms = sp;
    nSearchPrograms = searchPrograms.length;
    Peptide[][] hits = new Peptide[ nSearchPrograms ][];
    defaultHits = new int[ nSearchPrograms ];
    for ( int pi = 0; pi < nSearchPrograms; pi++ ) {
      int numHits =
        getIntParameter( "n" + searchPrograms[ pi ] + "Hits", 0 );
      // A program with no hits gets a null row, and its default hit stays 0.
      if ( numHits != 0 ) {
        hits[ pi ] = new Peptide[ numHits ];
        for ( int hi = 0; hi < numHits; hi++ ) {
          String s = getParameter( searchPrograms[ pi ] + "Hit" + hi );
          hits[ pi ][ hi ] = new Peptide( s, chem );
        }
        defaultHits[ pi ] =
          getIntParameter( "default" + searchPrograms[ pi ] + "Hit", 0 );
      }
      else
        hits[ pi ] = null;
    }
    return hits;
  }


  /**
   * Obtains the names of the search programs.
   * @return list of search programs from which peptide hits were obtained.
   *         Returns <tt>null</tt> if HTML <tt>PARAM</tt> tag does not
   *         specify any.
   */
  protected String[] getSearchPrograms() {
    // Unnamed entries become "??", so every slot is non-null.
    int nSearchPrograms = getIntParameter( "n_search_programs", 0 );
    if ( nSearchPrograms <= 0 ) return null;
    String[] sp = new String[ nSearchPrograms ];
    for ( int i = 0; i < nSearchPrograms; i++ )
      sp[ i ] = getParameter( "search_program" + i, "??" );
    return sp;
  }


  /**
   * Obtains the buttons to be included in the <tt>SVButtonsPanel</tt>.
   *
   * @return a <tt>Hashtable</tt> containing the names of the
   *         <tt>SVButtonsPanel</tt> buttons that should be
   *         included in the applet.
   */
  protected Hashtable whatButtons() {
    // Only the keys matter. Every known button is included unless a parameter with its own name
    // turns it off.
    Hashtable allButtons = SVButtonsPanel.whatButtons();
    Hashtable buttons = new Hashtable();
    for ( Enumeration e = allButtons.keys();
          e.hasMoreElements(); ) {
      String b = ( String ) e.nextElement();
      boolean include = getBoolParameter( b, true );
      if ( include )
        buttons.put( b, "" );
    }
    return buttons;
  }


  /**
   * Obtains the colors given by the <tt>application0</tt>,
   * <tt>application1</tt>, ... parameters.
   * @return an ordered set of colors
   */
  protected Color[] getApplicationColors() {
    // A negative count is treated as 0. Each missing color falls back to the default peak color.
    int num_colors = getIntParameter( "num_application_colors", 0 );
    if ( num_colors < 0 )
      num_colors = 0;
    Color[] colors = new Color[ num_colors ];
    for ( int i = 0; i < num_colors; i++ )
      colors[ i ] = getColor( "application" + i, defaultPeakColor );
    return colors;
  }


  //////////////////////////////////////////////////////////////////
  //////////////////////    General Utilities    //////////////////
  ////////////////////////////////////////////////////////////////

  /**
   * Determines where to retrieve parameters.
   * It first determines if there is a properties object
   * to get the parameters from or if there is an applet
   * to get the parameters from. Then it determines if it
   * is running standalone with no applet
   *
   * @param name   name of parameter
   * @return value of parameter
   */
  public String getParameter( String name ) {
    // Precedence: a properties object, even an empty one, wins. Next, standalone yields null for
    // everything. Otherwise the browser is asked, or the request is forwarded to paramSource.
    if ( properties != null )
      return properties.getProperty( name );
    else if ( standalone )
      return null;
    else if ( paramSource == null )
      return super.getParameter( name );
    else
      return paramSource.getParameter( name );
  }


  /**
   * Returns the value of the parameter,
   * or the default if it is not set.
   *
   * @param name   name of parameter
   * @param def    default of parameter
   * @return value of parameter
   */
  public String getParameter( String name, String def ) {
    // Only null falls back. An empty string is returned as is.
    String val = getParameter( name );
    if ( val == null )
      val = def;
    return val;
  }


  /**
   * Finds the integer value of the parameter
   * otherwise returns default
   *
   * @param name   name of parameter
   * @param def    default of paramter
   * @return value of parameter
   */
  protected final int getIntParameter( String name, int def ) {
    // A value that is not an integer throws NumberFormatException instead of returning def.
    if ( getParameter( name ) != null )
      return Integer.parseInt( getParameter( name ) );
    else
      return def;
  }


  /**
   * Finds the boolean value of the parameter
   * otherwise returns default
   *
   * @param name   name of parameter
   * @param def    default of paramter
   * @return value of parameter
   */
  protected final boolean getBoolParameter( String name, boolean def ) {
    // Matching is case-sensitive, so "TRUE" or "Yes" is unrecognised and returns def.
    String val = getParameter( name );
    if ( val != null ) {
      if ( val.equals( "true" ) ||
           val.equals( "T" ) ||
           val.equals( "1" ) ||
           val.equals( "yes" ) ||
           val.equals( "on" ) )
        return true;
      else if ( val.equals( "false" ) ||
                val.equals( "F" ) ||
                val.equals( "0" ) ||
                val.equals( "no" ) ||
                val.equals( "off" ) )
        return false;
      else
        return def;
    }
    else
      return def;
  }


  /**
   * Finds the Double value of the parameter
   * otherwise returns default
   *
   * @param name   name of parameter
   * @param def    default of paramter
   * @return value of parameter
   */
  protected final double getDoubleParameter( String name, double def ) {
    // A value that is not a number throws NumberFormatException instead of returning def.
    if ( getParameter( name ) != null )
      return ( ( new Double( getParameter( name ) ) ).doubleValue() );
    else
      return def;
  }


  /**
   * Builds a color with the parameter values
   * or returns the default
   *
   * @param id         unique identifier denoting the purpose of the color
   * @param dft_color  default color if no color parameters found
   * @return a color
   */
  protected Color getColor( String id, Color dft_color ) {
    int red = getIntParameter( id + "_red", -1 );
    int green = getIntParameter( id + "_green", -1 );
    int blue = getIntParameter( id + "_blue", -1 );
    // Any missing or negative component gives the default. AWT's Color rejects components above
    // 255 with IllegalArgumentException.
    if ( red >= 0 && green >= 0 && blue >= 0 )
      return new Color( red, green, blue );
    else
      return dft_color;
  }


  /**
   * Builds a font with the parameter values
   * or returns the default
   *
   * @param id           unique identifier denoting the purpose of the font
   * @param dft_font     default font if no font parameters found
   * @return a new font
   */
  protected Font getFont( String id,
                          Font dft_font ) {
    String family = getParameter( id + "_font_family" );
    String style = getParameter( id + "_font_style" );
    int points = getIntParameter( id + "_font_points", -1 );
    if ( family != null && style != null && points > 0 ) {
      // Matching is case-sensitive. An unknown style falls back to PLAIN, and bold italic cannot
      // be chosen.
      int mode = Font.PLAIN;
      if ( style.equals( "PLAIN" ) )
        mode = Font.PLAIN;
      else if ( style.equals( "BOLD" ) )
        mode = Font.BOLD;
      else if ( style.equals( "ITALIC" ) )
        mode = Font.ITALIC;
      return new Font( family, mode, points );
    }
    else
      return dft_font;
  }


  /**
   * Handles the "Close" and "Print" buttons.
   *
   * @param event    <tt>ActionEvent</tt> from the action.
   */
  public void actionPerformed( ActionEvent event ) {
    if ( event.getSource() instanceof Button ) {
      String text = event.getActionCommand();
      if ( text.equals( "Close" ) )
        closeWindow();
      // Print is honoured only when standalone, the only case where launchInWindow has created
      // frame.
      if ( text.equals( "Print" ) && standalone )
        printWindow();
    }
  }


  /**
   *  Method used as part of redrawing the graph
   *
   * @param g    <tt>Graphics</tt> objects representing what is to be shown
   */
  public void update( Graphics g ) {
    // Replaces AWT's clear-then-paint with a direct paint of the display.
    spectrumDisplay.paint( g );
  }


  /**
   * Method used as part of redrawing the insets of the applet.
   *
   */
  public Insets getInsets() {
    // Top 6, left 5, bottom 0, right 5 pixels.
    return new Insets( 6, 5, 0, 5 );
  }


  /**
   * Method used to launch a standalone version of the spectrum viewer
   */
  public void launchInWindow() {
    frame = new Frame( getParameter( "spectrumID" ) );
    frame.addWindowListener( new WindowAdapter() {
      public void windowClosing( WindowEvent e ) {
        closeWindow();
      }
    } );
    // Construction already built the viewer, so only the frame is created here. init and start are
    // not called.
    frame.add( "Center", this );
    spectrumDisplay.setParent( frame );
    frame.setSize( 800, 500 );
    frame.show();
  }


  /**
   * Method used to cleanup from closing the window.
   */
  void closeWindow() {
    if ( frame != null ) {
      // Standalone, closing ends the JVM. Otherwise only this window is disposed. Without a frame,
      // nothing happens.
      if ( standalone )
        System.exit( 0 );
      else
        frame.dispose();
    }
  }


  /**
   * Method used to print the display
   */
  void printWindow() {
    PrintJob pjob = null;
    Graphics pg = null;
    if ( ( pjob = getToolkit().getPrintJob
                  ( frame, frame.getTitle(), null ) ) == null )
      System.err.println( "Not able to find printer" );
    else {
      if ( ( pg = pjob.getGraphics() ) == null )
        System.err.println( "Not able to find graphics" );
      else {
        spectrumDisplay.printAll( pg );
        pg.dispose();
      }
      // The job is ended even when no page graphics could be obtained.
      pjob.end();
    }
  }


  /**
   * Method to run directly via a main call.
   * @param args <tt>String[]</tt> of arguments on the command line.
   * <UL><LI><TT>args[0]</TT> contains the spectrum file name.
   * <LI><TT>args[1]</TT> contains the best hit's peptide sequence if present.</UL>
   */
  public static void main( String[] args ) {
    try {
      Spectrum spectrum = null;
      String peptide = null;
      Chem chem = Chem.defaultChem();

      // Reading the spectrum file if present
      if ( args != null && args.length >= 1 ) {
        spectrum = new Spectrum( args[ 0 ], Spectrum.FILE_FORMAT_FROM_EXTENSION, chem );
        if ( args != null && args.length >= 2 )
          peptide = args[ 1 ];
      }
      else {
        Frame f = new Frame( "LoadFile" );
        FileDialog fd = new FileDialog( f, "LoadFile",
                                        FileDialog.LOAD );
        fd.setDirectory( "." );
        fd.show();
        if ( fd.getFile() != null ) {
          String file = fd.getFile();
          String dir = fd.getDirectory();
          // A name beginning with the separator is used as is; any other name is joined to the
          // chosen directory.
          file = ( file.charAt( 0 ) == File.separatorChar ) ?
                 file : ( dir + file );
          spectrum = new Spectrum( file, Spectrum.FILE_FORMAT_FROM_EXTENSION, chem );
        }
        else
          System.exit( 0 );
      }

      // Creating the Applet from Console
      SpectrumViewer sw =
        new SpectrumViewer( spectrum, peptide );
      // Set after construction, so construction read its parameters from the empty Properties. The
      // flag affects only Close, Print and parameter reads made after this point.
      sw.standalone = true;
      sw.launchInWindow();
    }
    catch ( IOException e ) {
      System.err.println( e );
      e.printStackTrace();
    }
  }


  //////////////////////////////////////////////////////////////////////
  ////////////////////////////   Constants    ///////////////////////////
  //////////////////////////////////////////////////////////////////////

  // Gaps from axes and between lines of text
  private static final int[] defaultGaps =
    { 10, 11, 3, 3 };

  // Color constants
  protected static final Color backgroundColor =
    Color.lightGray;
  protected static final Color plotBackgroundColor =
    new Color( 255, 255, 200 );
  protected static final Color axesColor =
    Color.black;
  protected static final Color defaultPeakColor =
    Color.black;
  protected static final Color hitBackgroundColor =
    Color.lightGray;
  protected static final Color hitForegroundColor =
    Color.black;
  protected static final Color hitSelectedColor =
    Color.white;

  // Default font constants
  protected static final Font defaultHitFont =
    new Font( "SansSerif", Font.PLAIN, 12 );
  protected static final Font defaultAxesFont =
    new Font( "SansSerif", Font.PLAIN, 12 );
  protected static final Font defaultPeakLabelFont =
    new Font( "SansSerif", Font.PLAIN, 10 );
}
