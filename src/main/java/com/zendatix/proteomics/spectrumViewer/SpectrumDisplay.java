package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.Peak;
import com.zendatix.proteomics.massSpect.Peptide;
import com.zendatix.proteomics.massSpect.Spectrum;
import com.zendatix.proteomics.utils.GraphicsUtils;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Stack;

/**
 * Displays a spectrum vs search program hits.
 */
public class SpectrumDisplay extends Canvas
    implements ActionListener, MouseListener, MouseMotionListener {

    public final static String DESELECT_HIT = "Deselect hit";

    /**
     * Labelling levels, cycled in this order by cycleLabelingLevel.
     */
    public final static int NO_LABELS = 0;
    public final static int SUPPLIED_LABELS = 1;
    public final static int SUPPLIED_PLUS_ALL_X_LABELS = 2;
    public final static int SUPPLIED_PLUS_SUPPLIED_X_LABELS = 3;
    public final static int NUM_LABEL_CYCLES = 4;
    /**
     * Above this many peaks over the threshold, paint skips the pairwise overlap check, except at
     * SUPPLIED_LABELS.
     */
    public final static int MAX_NUM_PEAKS_FOR_DEOVERLAPPING = 1000;

    private int yGap = 11;      // Graph margins
    private int xGap = 10;
    private int textYGap = 3;
    private int textXGap = 3;   // Gap between text and graph (vertical and horiz)

    private Font hitFont = new Font("SansSerif", Font.BOLD, 12);
    private Font peakLabelFont = new Font("SansSerif", Font.PLAIN, 10);
    private Font axesFont = new Font("SansSerif", Font.PLAIN, 12);
    private Font filenameFont = new Font("SansSerif", Font.PLAIN, 9);
    private int majorTickLength = 5;
    private int minorTickLength = 2;
    private int axisWidth = 2;

    private int hitTickWidth = 2;
    private int peakWidth = 1;

    private boolean showEmptyHits = true;
    private int arrowHeadSize = 6;
    private double intenBoundForMassLabel = 0.1;

    private Color hitBackgroundColor = Color.lightGray;
    private Color hitForegroundColor = Color.black;
    private Color hitSelectedColor = Color.white;
    private Color defaultPeakColor = Color.black;
    private Color[] peakColor = {Color.blue};
    private Color plotBackgroundColor = Color.white;
    private Color predictionColor = Color.lightGray; // background color for prediction;

    private Color axesColor = Color.black;
    private Color parentTickColor = Color.red;
    private Color thresholdTickColor = Color.red;

    private String xAxisLabel = "M/z";

    private Spectrum spectrum;

    private double initialStartX = 0;
    private double initialEndX = 2000;
    /**
     * Upper cap for the initial x end; values of 0 or below mean no cap.
     */
    private double maxEndX = -1;

    private double initialEndY = 1000;

    private double currentStartX;
    private double currentEndX;
    private long currentEndY;

    private String[] programName = new String[0];
    private Peptide[] hit = new Peptide[0];
    /**
     * Per hit, the pixel x of each ladder tick; null for an empty hit.
     */
    private int[][] hitTick = new int[0][];
    private int selectedHit = 1;
    private double parentTickX = 500;
    /**
     * A pixel row, like yGraph.
     */
    private double thresholdTickY = 150;  // initial position for the threshold tick
    private int thresholdTickInitialized = 0;
    private int numPeaksAboveThreshold = MAX_NUM_PEAKS_FOR_DEOVERLAPPING;
    /**
     * -1 keeps the secondary tick hidden.
     */
    private double secondaryTickX = -1;
    private int labelingLevel = SUPPLIED_LABELS;
    private boolean predictionIsShowed = false;
    private int numPrograms = 0;

    /**
     * Pixel rows grow downward, so ymin is the bottom row of the plot (the x axis) and ymax the
     * top row.
     */
    private int xmin,ymin, xmax,ymax;       // Limits of the graph (in pixels)

    /**
     * Only entries from startPeakIndex up to endPeakIndex are valid after resetDisplayCache.
     */
    private int[] xGraph;           // X position of peak tops (cached for speed)
    private int[] yGraph;           // Y position of peak tops (cached for speed)

    private int graphWidth;         // Cached sizes (in pixels)
    private int graphHeight;

    /**
     * The visible peaks are those with index in [startPeakIndex, endPeakIndex).
     */
    private int startPeakIndex,
        endPeakIndex;
    private int hitBarHeight;

    public void setNumPrograms(int n) {
        numPrograms = n;
    }

    public int getNumPrograms() {
        return numPrograms;
    }

    /**
       Find the bounding rectangle of the actual peak graph.
    */
    public Rectangle getPlotBounds() {
        // Null until a spectrum is set. The top is ymax, and the height ymin-ymax is positive
        // because ymin is the lower edge.
        if (spectrum != null) {
            return new Rectangle(xmin, ymax, (xmax-xmin), (ymin-ymax));
        } else {
            return null;
        }
    }

//  Array indexed by hit containing a string label to be displayed on the left side of the hit.
//  setSearchPrograms sets the labels to the program names; setHit may add a number.
//  This array must not be null, though its individual entries can be

    private String[] hitLabels = new String[0];

    private String spectrumNameLabel;
    private boolean showSpectrumNameLabel = true;
    private String troubleShootingLabel = "here comes center trouble";
    private String troubleShootingLabel2 = "here comes left trouble";
    public String troubleShootingLabel3;
    private String topIntenLabel;
    private String percentLabel;

    private Polygon parentTick;
    private Polygon secondaryTick;
    private Polygon thresholdTick;

    private Rectangle selectionRectangle;
    private Rectangle thresholdRectangle;

    private Frame parent;
    private PopupMenu popup;

/**

   Set frame for menu popup.

   @param inFrame frame in which the menu appears.

*/
    public void setParent( Frame inFrame ) {
        parent = inFrame;
        parent.add( popup );
    }

/**
   Returns 2-element array containing minimum and maximum values of 
   the x boundaries of the currently displayed portion of the spectrum.

*/

    public double[] getDisplayInterval() {
        return new double[] {currentStartX, currentEndX};
    }


    private boolean ScientificNotFlag = true;

/**
    Sets whether to display y-axis values in scientific notation.  True by default.
*/
    public void setScientificNotFlag( boolean inBoolean ) {
        ScientificNotFlag = inBoolean;
    }

/**
    Determines whether large y-axis values are displayed in scientific notation.
*/
    public boolean getScientificNotFlag() {
        return ScientificNotFlag;
    }

    private boolean checkOverlap = false;
// Flag that turns off display of overlapping labels.  Defaults to false, that is,
// no checking for overlap.
    public void checkOverlap( boolean inFlag ) {
        checkOverlap = inFlag;
    }



/**
 * SpectrumView initialization.
 *
 */
    public SpectrumDisplay() {
        // The display listens to its own action events, so commands it posts are also fed to
        // actionPerformed.
        addMouseListener(this);
        addMouseMotionListener(this);
        addActionListener(this);
        popup = SpectrumViewerPopup.newMenu( this );
    }

/**
 * Return a preffered minimum size.
 *
 */
    public Dimension getMinimumSize() {
        return new Dimension(300,150);
    }

/**
 * Return a preffered size.
 *
 */
    public Dimension getPrefferedSize() {
        return new Dimension(300,150);
    }

/**
 * Return a preffered size.
 *
 */
    public Dimension prefferedSize() {
        return new Dimension(300,150);
    }

/**
 * Resets the display to the interval set by setDisplayInterval.
 *
 */
    public void resetToOriginalSettings() {
        currentStartX = initialStartX;
        currentEndX = initialEndX;
        // The y top is kept as a whole number; e.g. 812.4 becomes 813. Zoom history is cleared.
        currentEndY = (long)Math.ceil(initialEndY);
        resetDisplayCache();
        resetRangeStack();
        repaint();
    }

/**
 * Sets the spectrum to be displayed and refresh picture.
 *
 */
    public void setSpectrum(Spectrum spectrum) {
        this.spectrum = spectrum;
        // A null spectrum leaves the old caches, and paint then draws only the background.
        if (spectrum == null) {
            return;
        } else {

            xGraph = new int[spectrum.size()];
            yGraph = new int[spectrum.size()];

            // With a known charge the x axis ends at the parent MH+; otherwise it ends at the last
            // peak's mass, which needs a non-empty spectrum.
            if (spectrum.parentCharge() > 0) {
                setDisplayInterval(0,spectrum.parentMHplus(), spectrum.maxIntensity());
            } else {
                setDisplayInterval(0,spectrum.peak(spectrum.size()-1).mass(), spectrum.maxIntensity());
            }

            setParentTick(spectrum.parentMoverZ());
            // ymin is current from the cache reset done by setDisplayInterval. The threshold
            // starts just above the x axis, so nearly every visible peak counts as above it.
            setThresholdTick(ymin-axisWidth);
            repaint();
        }
    }

    /**
     * Sets the same state as setSpectrum, with the interval set inline so no repaint is requested;
     * the maxEndX cap applies as in setDisplayInterval.
     */
    public void setSpectrumNoPaint(Spectrum spectrum) {
        this.spectrum = spectrum;
        if (spectrum == null) {
            return;
        } else {

            xGraph = new int[spectrum.size()];
            yGraph = new int[spectrum.size()];

            if (spectrum.parentCharge() > 0) {
                initialEndX = spectrum.parentMHplus();
            } else {
                initialEndX = spectrum.peak(spectrum.size()-1).mass();
            }
            initialStartX = 0;
            if (maxEndX > 0 && initialEndX > maxEndX) {
                initialEndX = maxEndX;
            }
            initialEndY = spectrum.maxIntensity();
            currentStartX = initialStartX;
            currentEndX = initialEndX;
            currentEndY = (long)Math.ceil(initialEndY);
            resetDisplayCache();
            resetRangeStack();
            setParentTick(spectrum.parentMoverZ());
            setThresholdTick(ymin-axisWidth);
        }
    }

    /**
     * Number of hit bar rows: all hits, or only the non-null ones when empty hits are hidden.
     */
    private int nHits() {
        if (showEmptyHits) {
            return hit.length;
        } else {
            int nHits = 0;
            for (int hitNum=0; hitNum<hit.length; hitNum++) {
                if (hit[hitNum] != null) nHits++;
            }
            return nHits;
        }
    }

/*
   Set range of plot in terms of x and y values.
   x values extend between startX and endX.
   y values extend between 0 and yMax.
   endX must be greater than startX.
   yMax must be greater than 0.

   @param in maxEndX maximum x value of spectrum over all displays (used for zooming)

*/

    public void setDisplayInterval(double startX, double endX, double endY, double maxEndX){
        // Stored before delegating so the three-argument form caps endX with it. Values of 0 or
        // below disable the cap.
        this.maxEndX = maxEndX;
        setDisplayInterval( startX, endX, endY );
    }

/**
     Set range of plot in terms of x and y values.
     x values extend between startX and endX.
     y values extend between 0 and yMax.
     endX must be greater than startX.
     yMax must be greater than 0.
*/

    public void setDisplayInterval(double startX, double endX, double endY ) {
        initialStartX = startX;
        initialEndX = endX;
        if (maxEndX > 0 && initialEndX > maxEndX) {
            initialEndX = maxEndX;
        }
        initialEndY = endY;

        resetToOriginalSettings();
    }

/**
     Set range of plot in terms of x and y values.
     x values extend between startX and endX.
     y values extend between 0 and maxIntensity in the spectrum.
     endX must be greater than startX.
*/

    public void setDisplayInterval(double startX, double endX) {
        // No maxEndX cap here, unlike the three-argument form. initialEndY is kept unchanged when
        // no spectrum is set.
        initialStartX = startX;
        initialEndX = endX;

        if (spectrum != null) {
            initialEndY = spectrum.maxIntensity();
        }

        resetToOriginalSettings();
    }

/**
     Recalculate the values cached for increased screen resolution
     when screen size is changed.
*/

    private void resetDisplayCache () {
        if (spectrum == null) {
            return;
        }

        double curRange = currentEndX - currentStartX;

        // A window that starts below zero, as moveEnd or moveCenter can produce, is shifted to
        // start at 0 with its width kept; e.g. -300..700 becomes 0..1000.
        if (currentStartX < 0) {
            currentStartX = 0;
            currentEndX = curRange;
        }

        // The order below matters. The peak index range bounds every cache loop. setPlotAreaY sets
        // the ymin and ymax that cacheInten scales into. cacheInten builds the y-axis label
        // strings whose widths setPlotAreaX reads to place xmin. xmin and xmax must be final
        // before x positions and ticks are cached.
        startPeakIndex = firstPeakAfter ( currentStartX );
        endPeakIndex = firstPeakAfter ( currentEndX );
        setPlotAreaY();
        cacheInten();
        setPlotAreaX();
        cacheMass();
        parentTick = getParentTick(parentTickX);
        secondaryTick = getParentTick(secondaryTickX);
        thresholdTick = getThresholdTick(thresholdTickY);
        for (int i=0; i<hit.length; i++) resetHitTicks(i, hit[i]);
        cacheFilename();
    }

/**
     Return index of the first peak with mass greater than x.
     Returns 0 if x is below the mass of the first peak.
     Returns spectrum.size() if x >= maximum mass value.
*/

    private int firstPeakAfter( double x ) {
        // A spectrum with at least one peak is required here.
        double min = spectrum.peak(0).mass();
        double max = spectrum.peak(spectrum.size()-1).mass();
        if (x < min) {
            return 0;
        } else if (max <= x ) {
            return (spectrum.size());
        } else {    // Signal is within peak range.
            // Requires peak masses in ascending order. The loop keeps peak(low).mass() <= x <
            // peak(high).mass(), which the range checks above establish. Example with masses 100,
            // 200, 300 and x = 150: low 0, high 2; mid 1 has 200 > 150, so high becomes 1, and 1
            // is returned.
            int low = 0;
            int high = (spectrum.size()-1);
            // Binary search between the last peak <= x and the first peak > x:
            while (low+1 < high) {
                int mid = (low + high)/2;
                if (spectrum.peak(mid).mass() <= x) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            return(high);
        }
    }

/**
     Set the vertical pixel limits of the plot area.
*/

    private void setPlotAreaY() {
        // ymax is the top pixel row of the plot and ymin the bottom one, so ymin > ymax. Above the
        // plot sit the margin, one peak label line, one file name line and one bar per hit row.
        // Below it sit a major tick, two axes-font lines and gaps.
        int nHits;
        // Without search programs no hit bar space is reserved.
        if (numPrograms == 0) {
            nHits = 0;
            hitBarHeight = 0;
        } else {
            hitBarHeight = getFontMetrics(hitFont).getHeight() + textYGap;
            nHits = nHits();
        }
        /* Get lower part of graph */
        ymax = yGap + getFontMetrics(peakLabelFont).getHeight() + getFontMetrics(filenameFont).getHeight() + nHits*hitBarHeight;
        int ymid = getSize().height - ymax - majorTickLength - 2*getFontMetrics(axesFont).getHeight() - 2*textYGap - yGap;
        ymin = ymax + ymid;
    }

    private void cacheInten() {
        double   highestPeak = 0;
        long endY = currentEndY;

        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if ( highestPeak < spectrum.peak(i).intensity() ){
                highestPeak = spectrum.peak(i).intensity();
            }
        }
        // The y scale tops out at the tallest visible peak when that is below currentEndY, so
        // visible peaks fill the plot height; e.g. currentEndY 5000 with a visible maximum of
        // 812.4 gives endY 813.
        if (highestPeak < currentEndY) {
            endY = (long)Math.ceil(highestPeak);
        }

        // Pixel rows grow downward: intensity 0 maps to ymin and endY to ymax.
        double scaleY = (ymin-ymax)*1.0/endY;

        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            Peak peak = spectrum.peak(i);
            if (peak.intensity() < endY){
                yGraph[i] = ymin - (int)(peak.intensity() * scaleY);
            } else {
                yGraph[i] = ymax;
            }
        }

        // Example: endY 12345 gives expon 4 and mantissa ".23", so the label is "1.23e+4". Further
        // digits are cut, not rounded. endY 57 gives "5.70e+1", and endY 1 keeps an empty mantissa
        // and becomes "1e+0".
        topIntenLabel = String.valueOf(endY);
        if (ScientificNotFlag && topIntenLabel.length() > 0) {
// Reformat large numbers:
            int expon = 0;
            String mantissa = "";
            if (endY > 1) {
// Strip mantissa to single digit:
                expon = topIntenLabel.length() - 1;
                mantissa = ".00";
            }
            if (endY > 10) {
                mantissa = "." + topIntenLabel.substring(1,2) + "0";
            }
            if (endY > 100) {
                mantissa = "." + topIntenLabel.substring(1,3);
            }
            topIntenLabel = topIntenLabel.substring(0,1) + mantissa + "e+" + expon;
        }

        // The percentage is relative to the whole spectrum's maximum, not the visible one. Below
        // 0.001 String.valueOf would give exponent form, so such values are forced to "0.00".
        // Other values are cut to four characters, e.g. 12.3456 becomes "12.3%".
        double percent = endY*100.0/spectrum.maxIntensity();
        if (percent < 0.001) {
            percentLabel = "0.00";
        } else {
            percentLabel = String.valueOf(percent);
        }
        if (percentLabel.length() > 4) {
            percentLabel = percentLabel.substring(0,4);
        }
        percentLabel = percentLabel + '%';
    }

/**
     Set range of plot in terms of x values.
*/

    private void setPlotAreaX() {

        FontMetrics metrics = getFontMetrics(axesFont);

        // Width available for labels on the left side of the graph...
        int wideLabel = metrics.stringWidth(topIntenLabel);
        int wideLabel2 = metrics.stringWidth(percentLabel);
        if (wideLabel2 > wideLabel) wideLabel = wideLabel2;
        // The left margin fits the wider of the two y-axis labels plus tick and gaps. Hit labels,
        // right-aligned left of xmin, may widen it further.
        int minX = wideLabel + (xGap + textXGap + majorTickLength);

        metrics = getFontMetrics(hitFont);
        // Now check hit names...
        if (hitLabels != null) {
            for (int i=0; i<hitLabels.length; i++) {
                if (hitLabels[i] != null) {
                    int wideHit = metrics.stringWidth(hitLabels[i]) + textXGap;
                    if (minX < wideHit) minX = wideHit;
                }
            }
        }
        xmin = minX + xGap;


// Make sure we don't have labels cut off on the right side:

        FontMetrics metrics2 = getFontMetrics(axesFont);
        // Half the width of the widest possible x tick label is kept free on the right, since tick
        // labels are centred on their tick. The cast binds before the multiplication: initialEndX
        // 2000.7 gives 200000, measured as a six-digit string.
        int wideLabelRight = metrics2.stringWidth(String.valueOf((int)initialEndX * 100));
        xmax = getSize().width - xGap - wideLabelRight / 2;
    }


/**
     Set cached values for x position of peaks.
*/

    private void cacheMass() {
        double scaleX = (xmax-xmin)/(currentEndX-currentStartX);
        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            xGraph[i] = xmin + (int)((spectrum.peak(i).mass() - currentStartX) * scaleX);
        }
    }

/**
     Check filename and set cached value.
*/

    private void cacheFilename() {
        String fileName = spectrum.fileName();
        if ((fileName != null) && (showSpectrumNameLabel)) {
            // Either separator is accepted, so "C:\runs\a.dta" and "/runs/a.dta" both give
            // "a.dta". This replaces any label given to setSpectrumNameLabel.
            int slashIndex = Math.max(fileName.lastIndexOf('/'),fileName.lastIndexOf('\\'));

            if (slashIndex > -1) {
                spectrumNameLabel = fileName.substring(slashIndex+1);
            } else {
                spectrumNameLabel = fileName;
            }
        } else spectrumNameLabel = null;
    }

    private Polygon getParentTick( double x) {
        Polygon mp = null;
        double scaleX = (xmax-xmin)/(currentEndX-currentStartX);
        // Returns null, drawing nothing, when x lies outside [currentStartX, currentEndX). A
        // secondary x of -1 is always outside, because resetDisplayCache keeps the start at 0 or
        // more.
        if (x >= currentStartX && x < currentEndX){
            mp = new Polygon();
            int xPixel = xmin +(int)((x-currentStartX)*scaleX);
            mp.addPoint(xPixel,    ymin );
            mp.addPoint(xPixel+3, ymin + 2*majorTickLength);
            mp.addPoint(xPixel-3, ymin + 2*majorTickLength);
        }
        return mp;
    }


    private int thresholdTickInitialized2 = 0;

    private Polygon getThresholdTick( double y ) {
        Polygon mp = null;
        // The triangle sits left of the y axis, pointing right at row y.
        int xPixel = xmin - xGap - axisWidth;
        int yPixel = (int) y;
        troubleShootingLabel = "in getThresholdTick times: " + String.valueOf(thresholdTickInitialized2++) + " ymin: " + String.valueOf(ymin);
        // Before the component has a usable size, ymin can be negative. The fallback row is also
        // written to thresholdTickY, which the labelling tests read.
        if (ymin < 0 || y < 0) {
            yPixel = 151;  // just anything to ensure a legal position to draw th threshold tick.
            thresholdTickY = yPixel;
        }
        mp = new Polygon();
        mp.addPoint(xPixel,    yPixel );
        mp.addPoint(xPixel - majorTickLength,    yPixel + majorTickLength );
        mp.addPoint(xPixel - majorTickLength,    yPixel - majorTickLength );
        return mp;
    }

    private int timesPainted = 0;

    public void paint(Graphics g){
        // Adjust to resize
        Dimension d = getSize();
        // graphWidth and graphHeight start at 0, so the first paint with a real size builds the
        // caches. drawBackground reads these sizes, so this must come first.
        if (graphWidth != d.width || graphHeight != d.height) {
            graphWidth = d.width;
            graphHeight = d.height;
            resetDisplayCache();
        }

        drawBackground(g);
        // With no spectrum only the framed background is drawn.
        if (spectrum == null) {
            return;
        }
        paintAxes(g);
        paintHits(g);

        // SUPPLIED_LABELS always uses the overlap-removing painter. Other levels use it only up to
        // MAX_NUM_PEAKS_FOR_DEOVERLAPPING peaks above the threshold, as counted by
        // setThresholdTick, because its overlap check compares label pairs.
        if ( labelingLevel == SUPPLIED_LABELS ) {
            paintSpectrumNoOverlapingLabels(g);
        } else if ( numPeaksAboveThreshold <= MAX_NUM_PEAKS_FOR_DEOVERLAPPING ) {
            paintSpectrumNoOverlapingLabels(g);
        } else {
            paintSpectrum(g);
        }

//      Draw the lines marking the current selection:
        if (selectionRectangle != null) {
            Rectangle r = getDrawableRect(selectionRectangle, d);
            g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
        }
        if (thresholdRectangle != null) {
            Rectangle r = getDrawableRect(thresholdRectangle, d);
            g.drawLine(r.x, r.y, r.x + r.width - 1, r.y);
        }
    }

    private void paintAxes(Graphics g) {

        g.setColor(axesColor);
        g.setFont(axesFont);

        g.fillRect(xmin, ymin-1, xmax-xmin, axisWidth);
        GraphicsUtils.text( g, GraphicsUtils.CENTER, GraphicsUtils.TOP, xAxisLabel, (xmax + xmin)/2,
                            ymin + majorTickLength + getFontMetrics(axesFont).getHeight() );
        putOnXTicks(g);

        int xleft = xmin - textXGap;

        g.fillRect(xleft-1, ymax, axisWidth, ymin-ymax);   // y-axis
        g.fillRect(xleft - majorTickLength, ymin-1, majorTickLength, axisWidth);   // y-axis bottom tick
        g.fillRect(xleft - majorTickLength, ymax-1, majorTickLength, axisWidth);   // y-axis top tick

        GraphicsUtils.text( g, GraphicsUtils.RIGHT, GraphicsUtils.CENTER, topIntenLabel, xleft - majorTickLength, ymax );
        GraphicsUtils.text( g, GraphicsUtils.RIGHT, GraphicsUtils.CENTER, percentLabel, xleft - majorTickLength,
                            ymax + 3* getFontMetrics(axesFont).getHeight() / 2 );
        GraphicsUtils.text( g, GraphicsUtils.RIGHT, GraphicsUtils.CENTER, "0", xleft - majorTickLength, ymin );
        // Draw markers:
        g.setColor(parentTickColor);
        if (parentTick != null) g.fillPolygon(parentTick);
        if (secondaryTick != null) g.fillPolygon(secondaryTick);
        g.setColor(thresholdTickColor);
        if (thresholdTick != null) {
            g.fillPolygon(thresholdTick);
        }

        // Spectrum name at top of graph:
        if (spectrumNameLabel != null && !spectrumNameLabel.equals("")) {
            g.setFont(filenameFont);
            GraphicsUtils.text( g, GraphicsUtils.LEFT, GraphicsUtils.BOTTOM, spectrumNameLabel, xleft + majorTickLength,
                                ymax + textYGap - getFontMetrics(filenameFont).getHeight() );
        }

        GraphicsUtils.text( g, GraphicsUtils.RIGHT, GraphicsUtils.BOTTOM, getParentLabel(), xmax,
                            ymax + textYGap - getFontMetrics(filenameFont).getHeight() );
    }
/**
 * Displays search program names, hits and hit labels along left side.
 *
 */
    private void paintHits(Graphics g) {

    if (numPrograms == 0) {
        return;
    }

    g.setFont(hitFont);
    FontMetrics metrics = g.getFontMetrics();
    int hitlabelSize = metrics.getMaxAdvance();

    int row = 0;
    // row advances only for displayed hits, matching nHits() and the row mapping in mouseClicked.
    for (int index=0; index<hit.length; index++) {
        if (showEmptyHits || hit[index] != null) {
            if (index == selectedHit) {
                g.setColor(hitSelectedColor);
            } else {
                g.setColor(hitBackgroundColor);
            }
            g.fillRect(xmin, yGap + row * (textYGap + hitBarHeight),
                        xmax - xmin, hitBarHeight);
            g.setColor(hitForegroundColor);     // For bars in hit.

            if (hit[index] != null) {
                // Runs to length() inclusive, since there is one more tick than residues.
                for (int i=0; i<=hit[index].length(); i++) {
                    if (xmin <= hitTick[index][i] && hitTick[index][i] <= xmax) {
                        // For the selected hit with predictions on, each tick also gets a band
                        // through the full plot height, drawn before the bar tick.
                        if (index == selectedHit && predictionIsShowed){
                            g.setColor(predictionColor);
                            g.fillRect(hitTick[index][i], ymax, hitTickWidth, ymin - ymax);
                            g.setColor(hitForegroundColor);
                        }
                        g.fillRect(hitTick[index][i],
                            yGap + row * (textYGap + hitBarHeight), hitTickWidth, hitBarHeight);
                    }
                }
            }
            if (hit[index] != null) {
                for (int i=0; i<hit[index].length(); i++) {
                    String hitLabel = hit[index].charAt(i);
                    int labelSize = g.getFontMetrics().stringWidth(hitLabel);
                    // A letter is dropped when 1.5 times its width exceeds the gap between its
                    // ticks; e.g. width 8 needs a gap of at least 12.
                    if (labelSize > (hitTick[index][i+1] - hitTick[index][i]) - labelSize / 2) {
                        hitLabel = "";
                    }
                    GraphicsUtils.text(g, GraphicsUtils.CENTER, GraphicsUtils.CENTER,
                        hitLabel,
                                       ((hitTick[index][i+1] + hitTick[index][i]) / 2),
                        yGap + row * (textYGap + hitBarHeight) + hitBarHeight / 2);
                }
            }
            // Display name of hit on left:
            GraphicsUtils.text(g, GraphicsUtils.RIGHT, GraphicsUtils.CENTER, hitLabels[index], xmin - textXGap,
                                          yGap + row * (textYGap + hitBarHeight) + hitBarHeight / 2 - textYGap);
            row++;
        }
    }
    }

    private void paintSpectrum(Graphics g) {
        g.setFont(peakLabelFont);
        g.setColor(defaultPeakColor);
        int peakLabelSize = g.getFontMetrics().getHeight();

        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if (spectrum.peak(i).isInterpreted()) {
                int peakType = spectrum.peak(i).interpretId();
                Color myColor = defaultPeakColor;
                if (0<=peakType && peakType < peakColor.length) {
                    myColor = peakColor[peakType];
                }
                g.setColor(myColor);
            } else {
                    g.setColor(defaultPeakColor);
            }
            g.fillRect(xGraph[i]-1, yGraph[i], peakWidth, ymin-yGraph[i]);
            // A larger pixel y means a lower peak, so peaks below the threshold tick get a bar but
            // no label.
            if (yGraph[i] > thresholdTickY) continue;
            String massLabel = getPeakMassLabel(i);
            String peakLabel = getPeakLabel(i);
            // getPeakMassLabel is null at NO_LABELS and SUPPLIED_LABELS, so then the
            // interpretation label takes the lower slot.
            if (massLabel == null) {
                massLabel = peakLabel;
                peakLabel = null;
            }
            if (massLabel != null) {
                GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i] - peakLabelSize / 2);
                if (peakLabel != null) {
                    GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, peakLabel, xGraph[i], yGraph[i] - peakLabelSize * 2);
                }
            }
        }
        paintArrow(g);
    }

    /**
     * One candidate label. unpainted is 1 once an overlap hides the label, 0 otherwise. leftX and
     * rightX give the text's horizontal extent around the peak.
     */
    private class LabelBox {
        int unpainted;
        int peakIndex;
        double yGraph;
        Rectangle positionedBox;
        int leftX;
        int rightX;

        LabelBox( int inUnPainted, int inPeakIndex, double inYGraph,
            Rectangle inPositionedBox, int inLeftX, int inRightX ) {
            unpainted = inUnPainted;
            peakIndex = inPeakIndex;
            yGraph = inYGraph;
            positionedBox = inPositionedBox;
            leftX = inLeftX;
            rightX = inRightX;
        }
    }

    private void paintSpectrumNoOverlapingLabels(Graphics g) {
        g.setFont(peakLabelFont);
        g.setColor(defaultPeakColor);
        FontMetrics fontMetrics = g.getFontMetrics();
        int peakLabelSize = g.getFontMetrics().getHeight();
        // Sized for all peaks, though only the visible ones are added; numLabelBoxes counts the
        // used entries.
        LabelBox[] labelBox = new LabelBox[spectrum.getNumPeaks()];
        int numLabelBoxes = 0;

        Rectangle labelBoxDim = null;
        // Draw peaks...
        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if (spectrum.peak(i).isInterpreted()) {
                int peakType = spectrum.peak(i).interpretId();
                Color myColor = defaultPeakColor;
                if (0<=peakType && peakType < peakColor.length) {
                    myColor = peakColor[peakType];
                }
                g.setColor(myColor);
            } else {
                    g.setColor(defaultPeakColor);
            }
            g.fillRect(xGraph[i]-1, yGraph[i], peakWidth, ymin-yGraph[i]);
            if (labelingLevel == NO_LABELS) continue;
            // Peaks below the threshold tick get no label:
            if (yGraph[i] > thresholdTickY) continue;
            // SUPPLIED_LABELS boxes interpreted peaks only, sized from the label text without
            // markup. SUPPLIED_PLUS_ALL_X_LABELS boxes every peak, double height when an
            // interpretation label goes above the mass. SUPPLIED_PLUS_SUPPLIED_X_LABELS boxes
            // interpreted peaks only.
            if (labelingLevel == SUPPLIED_LABELS) {
                if (spectrum.peak(i).isInterpreted()) {
                    String massLabel = GraphicsUtils.removeMarkupTags(getPeakLabel(i));
                    labelBoxDim = GraphicsUtils.createPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i] - peakLabelSize / 2);
                    int stringWidth2 = fontMetrics.stringWidth(massLabel)/2;
                    labelBox[numLabelBoxes++] = new LabelBox(0, i, yGraph[i], labelBoxDim, (xGraph[i] - stringWidth2), (xGraph[i] + stringWidth2));
                }
            } else if (labelingLevel == SUPPLIED_PLUS_ALL_X_LABELS) {
                String massLabel = getPeakMassLabel(i);
                if (spectrum.peak(i).isInterpreted()) {
                    labelBoxDim = GraphicsUtils.createDoubleHighPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i]);
                } else {
                    labelBoxDim = GraphicsUtils.createPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i]);
                }
                int stringWidth2 = fontMetrics.stringWidth(massLabel)/2;
                labelBox[numLabelBoxes++] = new LabelBox(0, i, yGraph[i], labelBoxDim, (xGraph[i] - stringWidth2), (xGraph[i] + stringWidth2));
            }
            else if (labelingLevel == SUPPLIED_PLUS_SUPPLIED_X_LABELS) {
                if (spectrum.peak(i).isInterpreted()) {
                    String massLabel = getPeakMassLabel(i);
                    labelBoxDim = GraphicsUtils.createDoubleHighPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i]);
                    int stringWidth2 = fontMetrics.stringWidth(massLabel)/2;
                    labelBox[numLabelBoxes++] = new LabelBox(0, i, yGraph[i], labelBoxDim, (xGraph[i] - stringWidth2), (xGraph[i] + stringWidth2));
                }
            }
        } // End for


        if (labelingLevel == NO_LABELS) return;
        if (numLabelBoxes == 0) return;

        // For each label, check if it intersects with another label and if so...
        for (int i=0; i < numLabelBoxes; i++) {
            // Boxes are added in peak order, so their centres move right with the index. Once box
            // i ends left of box j's start, later boxes are skipped. Of two overlapping labels the
            // lower peak (larger yGraph) loses; a losing box i stops being compared, and hidden
            // boxes are skipped on both sides.
            if (labelBox[i].unpainted == 1) continue;
            for (int j=i+1; j < numLabelBoxes; j++) {
                if (labelBox[j].unpainted == 1) continue;
                if (labelBox[i].rightX < labelBox[j].leftX) break; // no further overlap can occur
                if (labelBox[i].positionedBox.intersects( labelBox[j].positionedBox ) ) {
                    if (labelBox[i].yGraph > labelBox[j].yGraph) {
                        labelBox[i].unpainted = 1;
                        break; // Not label painted, so don't compare with others
                    } else {
                        labelBox[j].unpainted = 1;
                    }
                }
            }
        }

// Paint labels that don't intersect

        for (int i=0; i < numLabelBoxes; i++) {
            if (labelBox[i].unpainted == 1) continue;
            int index = labelBox[i].peakIndex;
            if (spectrum.peak(index).isInterpreted()) {
                int peakType = spectrum.peak(index).interpretId();
                Color myColor = defaultPeakColor;
                if (0<=peakType && peakType < peakColor.length) {
                    myColor = peakColor[peakType];
                }
                g.setColor(myColor);
            } else {
                g.setColor(defaultPeakColor);
            }
            if (labelingLevel == SUPPLIED_LABELS) {
                GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM,
                        getPeakLabel(index),  xGraph[index],  yGraph[index] - peakLabelSize / 2);
            } else if (labelingLevel == SUPPLIED_PLUS_ALL_X_LABELS ||
                    labelingLevel == SUPPLIED_PLUS_SUPPLIED_X_LABELS) {
                String massLabel = getPeakMassLabel(index);
                String peakLabel = getPeakLabel(index);
                GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[index], yGraph[index]);
                if (peakLabel != null) {
                    GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, peakLabel, xGraph[index],  yGraph[index] - peakLabelSize - peakLabelSize / 2);
                }
            }
        }
        paintArrow(g);

    }

    /**
     * Per-peak variant of the method above: arrays are indexed by peak index, and a true
     * paintPeakFlag means the label is not painted. Labels are drawn here only at SUPPLIED_LABELS
     * and SUPPLIED_PLUS_ALL_X_LABELS.
     */
    private void paintSpectrumNoOverlapingLabels1(Graphics g) {
        g.setFont(peakLabelFont);
        g.setColor(defaultPeakColor);
        int peakLabelSize = g.getFontMetrics().getHeight();
        Rectangle[] labelBox = new Rectangle[spectrum.getNumPeaks()];
        boolean[] paintPeakFlag = new boolean[spectrum.getNumPeaks()];

        Rectangle labelBoxDim = null;
        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if (spectrum.peak(i).isInterpreted()) {
                int peakType = spectrum.peak(i).interpretId();
                Color myColor = defaultPeakColor;
                if (0<=peakType && peakType < peakColor.length) {
                    myColor = peakColor[peakType];
                }
                g.setColor(myColor);
            } else {
                    g.setColor(defaultPeakColor);
            }
            g.fillRect(xGraph[i]-1, yGraph[i], peakWidth, ymin-yGraph[i]);
            if (labelingLevel == NO_LABELS) continue;
            paintPeakFlag[i] = false;
            if (yGraph[i] > thresholdTickY) {
                paintPeakFlag[i] = true;
            } else if (labelingLevel == SUPPLIED_LABELS) {
                if (spectrum.peak(i).isInterpreted()) {
                    String massLabel = GraphicsUtils.removeMarkupTags(getPeakLabel(i));
                    labelBoxDim = GraphicsUtils.createPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i] - peakLabelSize / 2);
                    labelBox[i] = labelBoxDim;
                } else {
                    paintPeakFlag[i] = true;
                }
            } else if (labelingLevel == SUPPLIED_PLUS_ALL_X_LABELS) {
                String massLabel = getPeakMassLabel(i);
                if (spectrum.peak(i).isInterpreted()) {
                    String peakLabel = GraphicsUtils.removeMarkupTags(getPeakLabel(i));
                    labelBoxDim = GraphicsUtils.createDoubleHighPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i]);
                    labelBox[i] = labelBoxDim;
                } else {
                    labelBoxDim = GraphicsUtils.createPositionedBox(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i]);
                    labelBox[i] = labelBoxDim;
                }
            }
        } // End for


        if (labelingLevel == NO_LABELS) return;

        // For each label, check if it intersects with another label and if so...
        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if (paintPeakFlag[i]) continue;
            for (int j=i+1; j<endPeakIndex; j++ ) {
                if (paintPeakFlag[j]) continue;
                if (labelBox[i].intersects(labelBox[j])) {
                    if (yGraph[i] > yGraph[j]) {
                        paintPeakFlag[i] = true;
                        break; // Not label painted, so don't compare with others
                    } else {
                        paintPeakFlag[j] = true;
                    }
                }
            }
        }

// Paint labels that don't intersect

        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if (paintPeakFlag[i]) continue;
            if (spectrum.peak(i).isInterpreted()) {
                int peakType = spectrum.peak(i).interpretId();
                Color myColor = defaultPeakColor;
                if (0<=peakType && peakType < peakColor.length) {
                    myColor = peakColor[peakType];
                }
                g.setColor(myColor);
            } else {
                g.setColor(defaultPeakColor);
            }
            if (labelingLevel == SUPPLIED_LABELS) {
                GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM,
                    getPeakLabel(i), xGraph[i], yGraph[i] - peakLabelSize / 2);
            } else if (labelingLevel == SUPPLIED_PLUS_ALL_X_LABELS) {
                String massLabel = getPeakMassLabel(i);
                String peakLabel = getPeakLabel(i);
                GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, massLabel, xGraph[i], yGraph[i]);
                if (peakLabel != null) {
                    GraphicsUtils.formatText(g, GraphicsUtils.CENTER, GraphicsUtils.BOTTOM, peakLabel, xGraph[i], yGraph[i] - peakLabelSize);
                }
            }
        }
        paintArrow(g);

    }

/**
 * Format and return the mass for peak i label as a String.
 *
 */

    private String getPeakMassLabel( int i ){
        String massLabelString = null;
        // Null at the two lowest labelling levels. "#.###" keeps at most three decimals:
        // 1234.56789 becomes "1234.568" and 500.0 becomes "500".
        if (labelingLevel == NO_LABELS || labelingLevel == SUPPLIED_LABELS) return null;
        Peak peak = spectrum.peak(i);
        NumberFormat nf = new DecimalFormat("#.###");
        if (peak.isInterpreted()) {
            massLabelString = String.valueOf(nf.format(peak.mass()));
        } else {
            massLabelString = String.valueOf(nf.format(peak.mass()));

        }
        return massLabelString;
    }

/**
 * Format and return the label for peak i label as a String.
 *
 */

    private String getPeakLabel( int i ){
        if (labelingLevel == NO_LABELS) return null;
        return spectrum.peak(i).interpretLabel();
    }

/**
 * Return formatted MH+, m/z and charge labels.
 *
 */

    private String getParentLabel(){
        NumberFormat nf = new DecimalFormat("#.###");
        String retString = "MH+: " + String.valueOf(nf.format(spectrum.parentMHplus()));
        retString = retString + "   m/z: ";
        retString = retString + String.valueOf(nf.format(spectrum.parentMoverZ()));
        retString = retString + "   z: ";
        retString = retString + String.valueOf(nf.format(spectrum.parentCharge()));
        return retString;
    }

/**
 * Paint an arrow at the lower right of the graph when peaks
 * extend beyond the displayed range.
 *
 */
    private void paintArrow(Graphics g) {
        g.setColor(axesColor);
        // Shown only when peaks lie beyond currentEndX.
        if (endPeakIndex < spectrum.size()) {
            int endx = xmax;
            int endy = graphHeight - 2*yGap;
            g.fillRect(endx - 2*xGap, endy - 1, 2*xGap, arrowHeadSize/2);
            g.fillPolygon(
                new int[] {endx, endx+arrowHeadSize, endx},
                new int[] {endy-arrowHeadSize, endy, endy+arrowHeadSize},
                3);
        }
    }

/**
 * Normalize a rectangle with negative sizes and clip it to the given dimension.
 *
 */
    private Rectangle getDrawableRect(Rectangle r, Dimension d) {
        // A negative width means the drag went left: x 100 with width -30 becomes x 71 with width
        // 30, covering pixels 71 to 100. The result is then clipped to the component.
        int x = r.x;
        int y = r.y;
        int w = r.width;
        int h = r.height;

        if (w < 0) {
            w = 0-w;
            x = x - w + 1;
            if (x < 0) {
                w += x;
                x = 0;
            }
        }
        if (h < 0) {
            h = 0-h;
            y = y - h + 1;
            if (y < 0) {
                h += y;
                y = 0;
            }
        }
        if (x + w > d.width) w = d.width - x;
        if (y + h > d.height) h = d.height - y;
        return new Rectangle(x,y,w,h);
    }
/**
 * Prints background area with bevels.
 *
 */
    private void drawBackground(Graphics g) {
        /* do border: */
        g.setColor(getBackground());

        // Nested bevel frames 4 to 8 pixels in, then the plot background inside them, sized from
        // the values cached in paint.
        g.draw3DRect(4,4,graphWidth-9,graphHeight-9,true);
        g.drawRect(5,5,graphWidth-11,graphHeight-11);
        g.draw3DRect(6,6,graphWidth-13,graphHeight-13,false);

        g.setColor(plotBackgroundColor);
        g.fillRect(9,9,graphWidth-19,graphHeight-19);
    }


/**
     Put ticks on x-axis.
     Pass in the Graphics context for the graph.
*/

    private void putOnXTicks(Graphics g) {

        FontMetrics metrics = g.getFontMetrics();
        int maxLabelWidth = getFontMetrics(axesFont).stringWidth(String.valueOf((int)initialEndX * 100));
        int maxNumX = ( (xmax-xmin)/(maxLabelWidth*2));   // separate labels by at least one label width
        int[] incrementList = {
            1, 1, 1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000,
            10000, 20000, 50000, 100000, 200000, 500000, 1000000, 2000000};

        // Tick positions are counted in hundredths of an x unit, so integer math can be used:
        double xRange = (currentEndX-currentStartX);
        // Picks the smallest increment that gives at most maxNumX labelled ticks. i starts at 2 so
        // that i-2 stays valid; minor ticks use the increment two entries finer. Example: range
        // 1000 with maxNumX 10 needs 100*1000/inc <= 10. That gives inc 10000 (a label every 100
        // units) and minor ticks at 2000 (every 20 units).
        int i = 2;
        while (i < incrementList.length && 100*xRange/(double)incrementList[i] > maxNumX) i++;

        // Skip a value so as not to write over labels:
        int xGridIncrement = incrementList[i];
        int xTickIncrement = incrementList[i-2];
        double scaleX = (xmax-xmin)/(currentEndX - currentStartX);

        // The first tick is rounded up to a multiple of the tick increment, in hundredths; e.g.
        // currentStartX 12.34 with increment 50 gives 1250.
        int start = ((int)(currentStartX*100/xTickIncrement))*xTickIncrement;
        if (start < currentStartX*100) {
            start += xTickIncrement;
        }

        for (int gridPos = start; gridPos <= ((int)(currentEndX*100/xTickIncrement))*xTickIncrement; gridPos += xTickIncrement) {
            int xPos = (xmin + (int)((gridPos/100.0 - currentStartX) * scaleX));
            int tickLength = minorTickLength;
            // Ticks on a multiple of the grid increment are major and labelled.
            if (gridPos%xGridIncrement==0) {
                tickLength = majorTickLength;
            }
            g.fillRect(xPos-1, ymin, axisWidth, tickLength);   // x-axis tick
            if (tickLength == majorTickLength) {
                String tickLabel = String.valueOf(gridPos/100);
                // Below one unit per labelled tick the hundredths are appended, e.g. gridPos 1250
                // becomes "12.50".
                if (xGridIncrement<100) {
                    tickLabel = tickLabel + "." + String.valueOf(gridPos%100);
                }
                GraphicsUtils.text( g, GraphicsUtils.CENTER, GraphicsUtils.TOP, tickLabel, xPos, ymin + tickLength );
            }
        }
    }

/**
 * Cycle labelingLevel showing and not showing x labels.
 *
*/

    public void cycleLabelingLevel() {
        // Steps 0, 1, 2, 3 and back to 0; NUM_LABEL_CYCLES must equal the number of level
        // constants.
        labelingLevel = (labelingLevel+1)%NUM_LABEL_CYCLES;
        repaint();
    }

/**
 * Show or do not show  the marks in the hit bars that
 * predict peaks in the spectrum.
 *
 */
    public void showPrediction(boolean show) {
        predictionIsShowed= show;
    }

/**
 * Zoom the x range to the given pixel interval.
 */
private void xZoom(int startX, int endX) {
    // Takes pixel positions. The XOR swap puts the smaller first and works because the two are
    // separate variables.
    if (startX > endX)  {
        //      swap values:
        startX ^= endX;
        endX ^= startX;
        startX ^= endX;
    }

    // Drags of 10 pixels or less leave the range unchanged but still recalculate, post "Zoom" and
    // repaint. Example: xmin 50, xmax 550, range 0..2000 and a drag over 150..300 give 400..1000.
    if (endX-startX > 10){
        // Saving the old range lets a double click or "Back" undo the zoom through popRange.
        pushRange(currentStartX,currentEndX);
        double range = currentEndX - currentStartX;
        currentStartX +=  range * (startX-xmin)/(xmax-xmin);
        currentEndX -=  range * (xmax-endX)/(xmax-xmin);
    }

    // range may have changed, so recalculate map:
    resetDisplayCache();
    postActionEvent("Zoom");
    repaint();
}


    public void moveDown() {
        // Lowering the y top by a quarter makes peaks taller. Integer math takes 3 to 2, 2 to 1
        // and 1 to 0, which is raised back to 1. At least 1 is kept because currentEndY can become
        // the divisor of the y scale.
        currentEndY = 3*currentEndY/4;
        if (currentEndY < 1)
            currentEndY = 1;

    // was just height changed, so recalculate display cache:
        resetDisplayCache();
    }

    public void moveUp() {
        // Below 4 the 4/3 step would stall in integer math (4*2/3 is 2), so those values step by
        // 1. The top never exceeds the initial maximum.
        if (currentEndY < 4) {
            currentEndY += 1;
        } else {
            currentEndY = 4*currentEndY/3;
        }
        if (currentEndY > (long)Math.ceil(initialEndY)) {
            currentEndY = (long)Math.ceil(initialEndY);
        }

    // was just height changed, so recalculate display cache:
        resetDisplayCache();
    }

    public void moveStart() {
        double range = currentEndX - currentStartX;
            currentStartX = 0;
            currentEndX = range;
        // was just x range changed, so recalculate display cache:
        resetDisplayCache();
    }

    public void moveEnd() {
        double range = currentEndX - currentStartX;
            // For a window wider than the spectrum this puts the start below 0; resetDisplayCache
            // then shifts it back to 0.
            currentEndX = initialEndX;
            currentStartX = initialEndX - range;
        // was just x range changed, so recalculate display cache:
        resetDisplayCache();
    }

    public void moveCenter() {
        double range = currentEndX - currentStartX;
        // Centres the current width on the middle of the initial interval; e.g. initial 0..2000
        // with width 400 gives 800..1200.
        currentEndX = (initialStartX + initialEndX + range) /2;
        currentStartX = (initialStartX + initialEndX - range) /2;
        // was just x range changed, so recalculate display cache:
        resetDisplayCache();
    }

    public void moveLeft() {
        double range = currentEndX - currentStartX;
        // Shifts by one full window. At the left edge the window is pinned to start at 0 with its
        // width kept.
        currentStartX -=  range;
        currentEndX -=  range;

        if (currentStartX < 0)  {
            currentStartX = 0;
            currentEndX = range;
        }
    // was just x range changed, so recalculate display cache:
        resetDisplayCache();
    }

    public void moveRight() {
        double range = currentEndX - currentStartX;
        currentStartX +=  range;
        currentEndX +=  range;

    // was just x range changed, so recalculate display cache:
        resetDisplayCache();
    }


    public void processMouseEvent ( MouseEvent e ) {
        if ( e.isPopupTrigger() ) {
            try {
                // The viewer calls setParent with the Frame that holds it. Until then parent is
                // null, PopupMenu.show throws NullPointerException, and that is ignored so the
                // event still reaches the superclass.
                popup.show(parent, e.getX(), e.getY());
            } catch (NullPointerException npe) {
            }
        }

 // Now pass event to superclass:
        super.processMouseEvent(e);
        }

/*
 * Mouse Events
*/

    // Click Behavior Events

    public void mouseClicked(MouseEvent e){
        int y = e.getY();
        if (yGap <= y && y < ymax) {
            // Hit or program has been selected
            int hitRow = -1;
            // Rows repeat every textYGap+hitBarHeight pixels from yGap, the same layout paintHits
            // draws; clicks in the gap between bars deselect. Example: yGap 11, bar 18 and gap 3
            // turn y 35 into 24, and 24 % 21 = 3 < 18 gives row 1.
            if ((y-yGap)%(textYGap+hitBarHeight) < hitBarHeight) {    // Mouse Point values are passed zero based.
                hitRow = (y-yGap)/(textYGap+hitBarHeight);
            }
            if (hitRow < 0 || hitRow >= nHits()) {
                hitRow = -1;
            }

            if (hitRow == -1) {
                postActionEvent(DESELECT_HIT);
            } else {
                int index = hitRow;
                // Hidden empty hits take no row, so the row number is mapped to the hitRow-th
                // non-null hit.
                if (!showEmptyHits) {     // need mapping from row to index
                    int row = 0;
                    for (int i=0; i<hit.length; i++) {
                        if (hit[i] != null) {
                            if (row == hitRow) index = i;
                            row++;
                        }
                    }
                }
                postActionEvent(programName[index]);
            }
        }

        // AWT reports the first click of a double click on its own, so hit selection above also
        // runs for it.
        if (e.getClickCount() == 2) {
            popRange();
        }

    }

    public void mousePressed(MouseEvent e){
        int x = e.getX();
        int y = e.getY();
        // A press inside the plot starts a zoom selection. A press left of the plot, within its
        // height, starts moving the threshold tick.
        if (xmin < x && x < xmax && ymin > y && y > ymax) {
            selectionRectangle = new Rectangle(x,y,0,0);
            repaint();
        } else if (xmin > x &&  x < xmax && ymin > y && y > ymax) {
            thresholdRectangle = new Rectangle(xmin,y, xmax - xmin,0);
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e){

        // The threshold becomes the pixel row of the release, a pixel value like yGraph, not an
        // intensity.
        if (thresholdRectangle != null){
            thresholdRectangle = null;
                setThresholdTick(e.getY());
            repaint();
        }


        if (selectionRectangle == null) return;

        int x = e.getX();
        int y = e.getY();
        selectionRectangle.setSize(x - selectionRectangle.x, y - selectionRectangle.y);
        // Only the x extent of the drag is used.
        xZoom(selectionRectangle.x,selectionRectangle.x + selectionRectangle.width);
        selectionRectangle = null;
        repaint();
    }

    public void mouseEntered(MouseEvent e){
    }
    public void mouseExited(MouseEvent e){
    }


    public void mouseDragged(MouseEvent e){
        if (selectionRectangle != null) {
            int x = e.getX();
            int y = e.getY();

            Rectangle old = getDrawableRect(selectionRectangle,getSize());
            // Height stays 0 so the selection is one horizontal line. Only the 1-pixel strip
            // covering the old and new line is repainted.
            selectionRectangle.setSize(x - selectionRectangle.x,0);
            Rectangle n = getDrawableRect(selectionRectangle,getSize()); // new
            int xleft = (n.x < old.x) ? n.x : old.x;
            int width = (n.width > old.width) ? n.width : old.width;
            repaint(xleft-1, n.y, width + 2, 1);
        }
    }

    public void mouseMoved(MouseEvent e){
        int x = e.getX();
        int y = e.getY();
        if (yGap <= y && y < ymax) {
            // Cursors match the press and click areas: hand over the hit bars and left of the
            // plot, crosshair inside the plot.
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else if (xmin < x && x < xmax && ymin > y && y > ymax) {
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else if (xmin > x && ymin > y && y > ymax) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }





/**
      Specify program names for the hits.
      This method initializes the hitLabels array to the input values and
      clears any pre-existing hits in this display.

      A table entry is maintained for each possible hit as part of this call
      to simplify display.
      This updates the label displayed on the left-hand side of the graph.

      @param newProgramName An array with a program names.

 */

    public void setSearchPrograms(String[] newProgramName) {

        // All per-hit arrays are rebuilt to the same length, dropping previous hits, and no hit is
        // left selected.
        programName = new String[newProgramName.length];
        System.arraycopy(newProgramName, 0, programName, 0, newProgramName.length);

        hit = new Peptide[newProgramName.length];

        hitLabels = new String[newProgramName.length];
        System.arraycopy(newProgramName, 0, hitLabels, 0, newProgramName.length);

        hitTick = new int[newProgramName.length][];

        unsetHit();
    }

/**
     Set hit and hitLabel
     @param  search program index, peptide
*/

    public void setHit(int index, Peptide thisHit) {

        // index must be below the length given to setSearchPrograms.
        hit[index] = thisHit;
        resetHitTicks(index, thisHit);
        selectedHit = index;
        hitLabels[index] =  programName[index];
    }

/**
     Set hit and hitLabel with label number in case
     of ties.
     @param  search program index, peptide, order within peptides of identical rank, whether to refresh the display cache
*/

    public void setHit(int index, Peptide thisHit, int tieNumber, boolean refreshImmediately) {
        setHit(index, thisHit, tieNumber);
        if (refreshImmediately) resetDisplayCache();
    }


/**
     Set hit and hitLabel with label number in case
     of ties.
     @param  search program index, peptide, order within peptides of identical rank
*/

    public void setHit(int index, Peptide thisHit, int tieNumber) {
        // Unlike the two-argument form, hitTick[index] is not recalculated here. resetHitTicks()
        // or resetDisplayCache() must run before the next paint, as the four-argument form does
        // when asked. Ties are numbered from 1: tieNumber 0 appends " 1" to the program name.
        selectedHit = index;
        hit[index] = thisHit;
        hitLabels[index] =  programName[index] + ' ' + (tieNumber+1);
    }

/**
     Unset selected hit.
*/

    public void unsetHit(){
        selectedHit = -1;
    }

/**
     Recalc ticks for all hits.
*/

    public void resetHitTicks() {
        for (int i=0; i<hit.length; i++) resetHitTicks(i, hit[i]);
    }

/**
     Recalc ticks.
*/

    private void resetHitTicks(int hitNumber, Peptide hit) {
        // Uses xmin, xmax and the current range, so it must run after setPlotAreaX.
        double scaleX = (xmax-xmin)/(currentEndX-currentStartX);

        if (hit == null) {
            hitTick[hitNumber] = null;
        } else {
            // One tick per ladder boundary, length()+1 in all. Ladder values outside the window go
            // to xmin-1 or xmax+1, so paintHits skips the tick but still centres residue letters
            // between neighbouring ticks.
            hitTick[hitNumber] = new int[hit.length()+1];
            for (int i=0; i<=hit.length(); i++) {
                if (hit.ladder(i) < currentStartX) {
                    hitTick[hitNumber][i] = xmin -1;
                } else if (hit.ladder(i) > currentEndX) {
                    hitTick[hitNumber][i] = xmax +1;
                } else {
                    hitTick[hitNumber][i] = (int)(((hit.ladder(i)-currentStartX)*scaleX) + xmin);
                }
            }
        }
    }

    /**
     * Zoom history of earlier x ranges, cleared by resetToOriginalSettings.
     */
    private Stack rangeStack = new Stack();

    private class PlotRange {
        double startX,endX;
    }

    void pushRange(double startX, double endX) {
        PlotRange r = new PlotRange();
        r.startX = startX;
        r.endX = endX;
        rangeStack.push(r);
    }

    void popRange() {
        // With no saved zoom, returns to the initial interval.
        if (rangeStack.empty()) {
            currentStartX = initialStartX;
            currentEndX = initialEndX;
        } else {
            PlotRange r = (PlotRange)rangeStack.pop();
            currentStartX = r.startX;
            currentEndX = r.endX;
        }
        resetDisplayCache();
        repaint();
    }

    void resetRangeStack() {
        rangeStack = new Stack();
    }


/*
  Handles incoming action events by their command string and repaints
  for known commands; unknown commands are ignored.
*/

    public void actionPerformed(ActionEvent event) {

        // Commands not listed, such as the "Zoom" this class posts to itself, reach the final
        // return without a repaint. A program name equal to one of these commands runs that
        // command when its hit bar is clicked.
        String command = event.getActionCommand();

        if (command.equals("Labels")) {
            cycleLabelingLevel();
            } else if (command.equals("Reset")) {
            resetToOriginalSettings();
            } else if (command.equals("Back")) {
                // Listeners receive "Zoom" before the range changes.
                postActionEvent("Zoom");
            popRange();
        } else if (command.equals("Left")) {
            postActionEvent("Zoom");
            moveLeft();
        } else if (command.equals("Right")) {
            postActionEvent("Zoom");
            moveRight();
        } else if (command.equals("Start")) {
            postActionEvent("Zoom");
            moveStart();
        } else if (command.equals("End")) {
            postActionEvent("Zoom");
            moveEnd();
        } else if (command.equals("Center")) {
            postActionEvent("Zoom");
            moveCenter();
        } else if (command.equals("Shrink")) {
            // Shrink raises the y top so peaks get shorter; Grow lowers it.
            moveUp();
        } else if (command.equals("Grow")) {
            moveDown();
        } else if (command.equals("Thick")) {
            if (peakWidth == 1){
                setPeakWidth(2);
            } else {
                setPeakWidth(1);
            }
        } else if (command.equals("Full")) {
            setDisplayInterval(50,2050);
        } else {
            return;
        }
        repaint();
    }

    private ActionListener listeners = null;

    public void addActionListener(ActionListener newListener) {
        listeners = AWTEventMulticaster.add(listeners,newListener);
    }

    public void removeActionListener(ActionListener newListener) {
        listeners = AWTEventMulticaster.remove(listeners,newListener);
    }

    /**
     * Listeners run directly on the calling thread. The constructor registers this display as its
     * own listener, so every posted command also passes through actionPerformed. That includes the
     * program names posted from mouseClicked.
     */
    private void postActionEvent(String command) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
        if (listeners != null) {
            listeners.actionPerformed(event);
        }
    }


/**
     Set whether empty hits are displayed in the hit bars.
     @param show whether empty hits are displayed in the hit bars.
*/

    public void showEmptyHits(boolean show) {
        showEmptyHits = show;
    }


    public void setXAxisLabel(String label) {
        xAxisLabel = label;
    }

    public void setSpectrumNameLabel(String label) {
        // Replaced by the file name, or null, on the next resetDisplayCache.
        spectrumNameLabel = label;
    }

    public void showSpectrumNameLabel(boolean show) {
        showSpectrumNameLabel = show;
    }

/**
     Set display characteristics for the graph.
     @param bg Background color of graph.
*/
    public void setPlotBackgroundColor(Color bg) {
        plotBackgroundColor = bg;
    }

    public void setAxesColor(Color color) {
        axesColor = color;
    }

    /**
     * Indexed by a peak's interpretId; ids outside the array use the default peak colour.
     */
    public void setPeakColors(Color[] color) {
        peakColor = color;
    }

    public void setDefaultPeakColor(Color color) {
        defaultPeakColor = color;
    }

    public void setHitBackgroundColor(Color color) {
        hitBackgroundColor = color;
    }

    public void setHitForegroundColor(Color color) {
        hitForegroundColor = color;
    }

    public void setHitSelectedColor(Color color) {
        hitSelectedColor = color;
    }

    public void setHitFont(Font font) {
        hitFont = font;
    }

    public void setAxesFont(Font font) {
        axesFont = font;
    }

    public void setPeakLabelFont(Font font) {
        peakLabelFont = font;
    }

    public void setPeakWidth(int width) {
        peakWidth = width;
    }

    public void setTickColor(Color color) {
        parentTickColor = color;
    }

    public void setThresholdTick(double y) {
        // y is a pixel row. The count reads yGraph, so it is current only after resetDisplayCache;
        // peaks with a smaller y, drawn higher, count as above the threshold.
        thresholdTickY = y;
        thresholdTick = getThresholdTick(thresholdTickY);
        numPeaksAboveThreshold = 0;
        for (int i=startPeakIndex; i<endPeakIndex; i++ ) {
            if (yGraph[i] < thresholdTickY) ++numPeaksAboveThreshold;
        }
    }

    public void setParentTick(double x) {
        parentTickX = x;
    }

    // Use this method to provide a custom secondary tick
    // and/or set it to -1 to remove it.
    public void setParentTicks(double x, double y) {
        parentTickX = x;
        secondaryTickX = y;
    }

/**
     Set display boundaries for the graph and scale.
     @param spacing An array of 4 values: [graph margin x-axis, graph margin y-axis, gap between text and graph x, gap between text and graph y].
*/
    public void setGaps(int[] spacing) {
        // spacing needs at least four entries. It takes effect on the next cache reset.
        xGap = spacing[0];
        yGap = spacing[1];
        textXGap = spacing[2];
        textYGap = spacing[3];
    }



}
