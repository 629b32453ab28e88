package com.zendatix.proteomics.utils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * Static helpers that place text relative to a reference point (x, y).
 */
public class GraphicsUtils {

	/**
	 * Used by centreTextTop and centreTextBottom.
	 */
	private static int textYGap = 2; // gap in pixels between text and line beneath
	/**
	 * Used by centreTextLeft.
	 */
	private static int textXGap = 3; // horizontal gap in pixels between text and reference point

	// Constants defining the y-positions against text
	// which may be plotted
	public static final double TOP = 0.0;
	public static final double CENTER = 0.5;
	public static final double BOTTOM = 1.0;

	// Constants defining the x-positions against text
	// which may be plotted
	public static final double LEFT = 0.0;
	public static final double RIGHT = 1.0;

	/**
	 * hPos and vPos are fractions of the text width and line height (0 to 1). The returned
	 * rectangle's y is the computed baseline, not the top. It matches createPositionedBox.
	 */
	public static Rectangle textSpace(Graphics g, double hPos, double vPos, String text, int x, int y) {
		// initialise rectangle to surround the text
		if (text == null) return (new Rectangle(x, y, 1, 1));

		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		int totalWidth = fm.stringWidth(text);
		int leftX = x - (int) Math.round(hPos * totalWidth);
		// TOP puts the glyph tops at y. For BOTTOM with height 15 and ascent 12, the baseline is y
		// - 3.
		int baseY = y - (int) Math.round(vPos * elementHeight) + fm.getAscent();
		return (new Rectangle(leftX, baseY, totalWidth, elementHeight));
	}

	/**
	 *  Draw text at the (x,y) position of the graphics object.
	 *
	 * 	@param hPos, how the label is oriented horizontaly, LEFT,CENTER,RIGHT
	 * 	@param vPos, how the label is oriented verticaly TOP,CENTER,BOTTOM
	 */
	public static void text(Graphics g, double hPos, double vPos, String text, int x, int y) {

		// Tags and '|' are drawn literally here. Use formatText for markup.
		if (text == null) return;

		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		int totalWidth = fm.stringWidth(text);

		int leftX = x - (int) Math.round(hPos * totalWidth);
		int baseY = y - (int) Math.round(vPos * elementHeight) + fm.getAscent();

		g.drawString(text, leftX, baseY);
	}

	/**
	 * Parse the text for tags sub and /sub.
	 * This is a big hack. We need proper html parsing!
	 *
	 * 	@param hPos, how the label is oriented horizontaly, LEFT,CENTER,RIGHT
	 * 	@param vPos, how the label is oriented verticaly TOP,CENTER,BOTTOM
	 */
	public static void formatText(Graphics g, double hPos, double vPos, String text, int x, int y) {

		if (text == null) return;

		// Tokenize the text using | as a delimeter
		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		// Example: line height 16 gives an 8-pixel shift, down for SUB and up for SUP.
		int supHeight = elementHeight / 2;
		StringTokenizer token = new StringTokenizer(text, "|");
		int posY = y - (int) Math.round(vPos * elementHeight) + fm.getAscent();
		int shiftY = 0;

		while (token.hasMoreTokens()) {

			// If there is another token dump the text
			text = token.nextToken();

			// tokenize the text using < or > as the delimeter
			StringTokenizer subToken = new StringTokenizer(text, "<>");
			// Each line is aligned by its own width with the tags stripped, so the tags don't
			// widen it.
			int totalWidth = fm.stringWidth(removeMarkupTags(text));
			int leftX = x - (int) Math.round(hPos * totalWidth);
			// An unclosed tag does not carry over to the next line.
			shiftY = 0;

			while (subToken.hasMoreTokens()) {

				// Check all tokens for the tags "sub" and "sup"
				text = subToken.nextToken();

				if (text.equalsIgnoreCase("SUB")) {
					shiftY = supHeight;
				} else if (text.equalsIgnoreCase("/SUB")) {
					shiftY = 0;
				} else if (text.equalsIgnoreCase("SUP")) {
					shiftY = -supHeight;
				} else if (text.equalsIgnoreCase("/SUP")) {
					shiftY = 0;
				} else {
					g.drawString(text, leftX, posY + shiftY);
					leftX += fm.stringWidth(text);
				}

			}
			posY += elementHeight;
		}

		return;
	}

	/**
	 * Simple method to plot text centre top adjust for the
	 * character height.
	 */
	private static void centreTextTop(Graphics g, String text, int x, int y) {

		if (text == null) return;

		// Tokenize the text using | as a delimeter
		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		int supHeight = elementHeight / 2;
		StringTokenizer token = new StringTokenizer(text, "|");
		int shiftY = 0;
		int lineOffset = 0;

		while (token.hasMoreTokens()) {

			// If there is another token dump the text
			text = token.nextToken();
			StringTokenizer subToken = new StringTokenizer(text, "<>");
			int leftX = x - fm.stringWidth(removeMarkupTags(text)) / 2;
			shiftY = 0;

			while (subToken.hasMoreTokens()) {
				text = subToken.nextToken();

				if (text.equalsIgnoreCase("SUB")) {
					shiftY = supHeight;
				} else if (text.equalsIgnoreCase("/SUB")) {
					shiftY = 0;
				} else if (text.equalsIgnoreCase("SUP")) {
					shiftY = -supHeight;
				} else if (text.equalsIgnoreCase("/SUP")) {
					shiftY = 0;
				} else {
					g.drawString(text, leftX, (y - textYGap) + shiftY - lineOffset);
					leftX += fm.stringWidth(text);
				}
			}
			// each further line is drawn above the previous one
			lineOffset += elementHeight;
		}
		return;

	}

	/**
	 * Simple method to plot text centre left adjust for character
	 * height and specified gap.
	 */
	private static void centreTextLeft(Graphics g, String text, int x, int y) {

		if (text == null) return;

		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		int totalWidth = fm.stringWidth(text);
		int supHeight = elementHeight / 2;
		// The right edge sits textXGap left of x. The baseline is half a line height below y.
		g.drawString(text, (x - totalWidth - textXGap) , y + supHeight);

	}


	/**
  	 * Plots text centre and by elements.
     * <pre>
     *  * = dot point
     *          ?
     *          |
	 *      <-textlen-> text
	 *          /
	 *         /
	 *        *
     * </pre>
     */
    public static void centreTextCenter(Graphics g, String text, int x, int y) {

		if (text == null) return;

		// use the helper class to get the element dimensions
		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		int totalWidth = fm.stringWidth(text);
		int supHeight = elementHeight / 2;
		// Centred horizontally on x. The baseline is half a line height below y, so the text sits
		// roughly vertically centred on y.
		g.drawString(text, x - totalWidth / 2, y + supHeight);

	}


	/**
  	 * Plots text below the specified elements and central to this reference.
     * <pre>
     *  * = dot point
     *          ?
     *          | text
	 *      <======>
	 *         /
	 *        *
     * </pre>
     */
	private static void centreTextBottom(Graphics g, String text, int x, int y) {

		if (text == null) return;

        // use the helper class to get the element height
        FontMetrics fm = g.getFontMetrics();
        int ht = fm.getAscent();

        // draw the text centrally plus the aboves specified element height
        g.drawString(text, x - fm.stringWidth(text)/2,
						   y + ht + textYGap);
	}

	/**
  	 * Plots text above the specified elements and central to this reference.
     * <pre>
     *  * = dot point
     *          ?
     *          | text
	 *      <======>
	 *         /
	 *        *
     * </pre>
     */
	private static void centreTextTopTop(Graphics g, String text, int x, int y) {

		if (text == null) return;

        // use the helper class to get the element height
        FontMetrics fm = g.getFontMetrics();
        int ht = fm.getHeight();

        // draw the text centrally plus the aboves height
		text = removeMarkupTags(text);
        g.drawString(text, x - fm.stringWidth(text)/2, y - ht);
	}

	/**
	 *	Remove marked up information from the text
	 *
	 *	Example this string:
	 *		"De<SUB>novo</SUB>:GGIVAR|Cross<SUB>?</SUB>:GT<SUP>4</SUP>L|G"
	 *	Becomes:
	 *		"Denovo:GGIVAR|Cross?:GT4L|G"
	 */
	public static String removeMarkupTags(String text) {

		// Loop through each character and remove all the mark up <SUP>,<SUB>
		int index = 0;
		String newText = "";
		boolean writeOut = true;

		while (index < text.length()) {
			if (text.charAt(index) == '<') {
				writeOut = false;
			} else if (text.charAt(index) == '>') {
				writeOut = true;
			} else {
				if (writeOut == true) {
					newText += text.charAt(index);
				}
			}
			index++;
		}
		return newText;
	}

	/**
  	 * Returns the box surrounding the text when positioned as by text().
     */
    public static Rectangle createPositionedBox(Graphics g, double hPos, double vPos, String text, int x, int y) {
		// initialise rectangle to surround the text
		if (text == null) return (new Rectangle(x, y, 1, 1));

		FontMetrics fm = g.getFontMetrics();
		int elementHeight = fm.getHeight();
		int totalWidth = fm.stringWidth(text);

		int leftX = x - (int) Math.round(hPos * totalWidth);
		int baseY = y - (int) Math.round(vPos * elementHeight) + fm.getAscent();
		return (new Rectangle(leftX, baseY, totalWidth, elementHeight));
	}

    /**
     * Same placement as createPositionedBox, but the box is three line heights tall.
     */
    public static Rectangle createDoubleHighPositionedBox(Graphics g, double hPos, double vPos, String text, int x, int y) {
		// initialise rectangle to surround the text
		if (text == null) return (new Rectangle(x, y, 1, 1));
		FontMetrics fm = g.getFontMetrics();

		int elementHeight = fm.getHeight();
		int totalWidth = fm.stringWidth(text);

		int leftX = x - (int) Math.round(hPos * totalWidth);
		int baseY = y - (int) Math.round(vPos * elementHeight) + fm.getAscent();
		return (new Rectangle(leftX, baseY, totalWidth, elementHeight * 3));

	}

}
