/*
 * Holds a fixed table of elements and labelled isotopes, built once at class load and keyed by
 * case-sensitive symbol. Each Element derives its monoisotopic, average and nominal masses from
 * its isotope arrays in the constructor.
 */
package com.zendatix.proteomics.massSpect;

import java.util.Hashtable;

/**
 * Describes an element.
 * <p>
 * Contains information about known isotopes.
 *
 */
public final class Element {
	private String symbol;
	private int valency;
	private double[] isotopeMasses;
	private double[] isotopeAbundances;
	private double monoisotopicMass;
	private double averageMass;
	private double nominalMass;

	public String getSymbol() {
		return this.symbol;
	}

	public int getValency() {
		return this.valency;
	}

	public double getMonoisotopicMass() {
		return this.monoisotopicMass;
	}

	public double getAverageMass() {
		return this.averageMass;
	}

	public double getNominalMass() {
		return this.nominalMass;
	}

	public int numIsotopes() {
		return isotopeMasses.length;
	}

	/**
	 * Both arrays must have equal length, with index 0 holding the isotope reported as
	 * monoisotopic; abundances are fractions, so values summing to 1 give a weighted mean.
	 */
	Element(String symbol, int valency, double[] isotopeMasses,
		double[] isotopeAbundances) {
		this.symbol = symbol;
		this.valency = valency;
		this.isotopeMasses = isotopeMasses;
		this.isotopeAbundances = isotopeAbundances;

		this.averageMass = 0.00;

		// Abundance-weighted mean mass: for carbon, 12 × 0.989 + 13.003354826 × 0.011 ≈ 12.0110.
		for (int n = 0; n < isotopeMasses.length; n++) {
			this.averageMass += isotopeMasses[n] * isotopeAbundances[n];
		}

		this.monoisotopicMass = isotopeMasses[0];
		// Rounds the first mass to the nearest integer; for hydrogen, 1.007825035 + 0.5 floors to
		// 1.
		this.nominalMass = Math.floor(isotopeMasses[0] + 0.5);
	}

	private static Hashtable elements = getElements();

	/**
	 * Returns null for a symbol not in the table; lookup is case-sensitive, so "C" is carbon while
	 * "c" is the single-isotope 13C label.
	 */
	public static Element getElement(String symbol) {
		return (Element) elements.get(symbol);
	}

	private static void addElement(Hashtable elements, Element e) {
		elements.put(e.getSymbol(), e);
	}

	private static Hashtable getElements() {
		Hashtable elements = new Hashtable(6);

		// Carbon
		double[] c_m = { 12, 13.003354826 };
		double[] c_a = { .98900, .01100 };
		addElement(elements, new Element("C", 4, c_m, c_a));

		// Hydrogen
		double[] h_m = { 1.007825035, 2.014101779 };
		double[] h_a = { .9998500, .00015 };
		addElement(elements, new Element("H", 1, h_m, h_a));

		// Nitrogen
		double[] n_m = { 14.003074002, 15.00010897 };
		double[] n_a = { .9963000, .00370 };
		addElement(elements, new Element("N", 3, n_m, n_a));

		// Oxygen
		double[] o_m = { 15.994914630, 17.9991312, 16.9991312 };
		double[] o_a = { .99760, .00200, .00040 };
		addElement(elements, new Element("O", 2, o_m, o_a));

		// Phosphorus
		double[] p_m = { 30.9737620 };
		double[] p_a = { 1.00000 };
		addElement(elements, new Element("P", 3, p_m, p_a));

		// Sulfur
		double[] s_m = { 31.972070698, 33.967866650, 32.971458428,
				35.967080620 };
		double[] s_a = { .95020, .04210, .00750, .00020 };
		addElement(elements, new Element("S", 2, s_m, s_a));

		//Deuterium
		double[] d_m = { 2.014101779 };
		double[] d_a = { 1.0 };
		addElement(elements, new Element("D", 1, d_m, d_a));

		//18O
		double[] a_m = { 20.00334777 };
		double[] a_a = { 1.0 };
		// Lowercase symbols mark single-isotope labels, so "o" and "c" never collide with "O" and
		// "C".
		addElement(elements, new Element("o", 1, a_m, a_a));

		//13C label
		double[] b_m = { 13.003354826 };
		double[] b_a = { 1.0 };
		addElement(elements, new Element("c", 4, b_m, b_a));

		return elements;
	}
}
