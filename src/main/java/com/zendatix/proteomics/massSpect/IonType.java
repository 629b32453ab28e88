package com.zendatix.proteomics.massSpect;

import java.awt.Color;
import java.io.Serializable;

/**
 * Describes a type of ion.
 * <p>
 * Can be b/y types, z-dot types or a-c types.
 *
 */
public class IonType implements Serializable {
	/**
	* Constant that represents an N-terminal fragment ions.
	*/
	public static final int NTERM    = 0;

	/**
	* Constant that represents a C-terminal ion.
	*/
	public static final int CTERM    = 1;

	/**
	* Constant that represents an internal ions.
	*/
	public static final int INTERNAL = 2;

	/**
	 * Stays -1 until setIndex is called. InternalInterpretation uses this value as its id.
	 */
	private int index = -1;
	private char symbol;
	private String name;
	private String abbrev;
	// NTERM, CTERM or INTERNAL
	private int orient;
	private int charge;
	private double offset;
	private Color color;

	/**
	 * Offset that occurs due to phosphorylation.
	 */
	private int phosphorylation;

	public int index() {
		return this.index;
	}

	public char symbol() {
		return this.symbol;
	}

	public String name() {
		return this.name;
	}

	public String abbrev() {
		return this.abbrev;
	}

	public int orient() {
		return this.orient;
	}

	public int charge() {
		return this.charge;
	}

	public double offset() {
		return this.offset;
	}

	public int phosphorylation() {
		return this.phosphorylation;
	}

	public Color getColor(){
		return this.color;
	}

	public IonType(char symbol, String name, String abbrev, int orient,
		int charge, double offset) {
		this.symbol = symbol;
		this.name = name;
		this.abbrev = abbrev;
		this.orient = orient;
		this.charge = charge;
		this.offset = offset;
		this.color = Color.darkGray;
		this.phosphorylation = 0;	// phosphorylation offset is 0
	}

	/**
	 * constructor that also includes account for phosphorylaion related
	 * fragment masses
	 */
	public IonType(char symbol, String name, String abbrev, int orient,
		int charge, double offset, int phosphorylation) {
		this.symbol = symbol;
		this.name = name;
		this.abbrev = abbrev;
		this.orient = orient;
		this.charge = charge;
		this.offset = offset;
		this.phosphorylation = phosphorylation;
		this.color = Color.darkGray;
	}

	// Constructor for derived class
	IonType() {
	}
	void setSymbol(char symbol) {
		this.symbol = symbol;
	}
	void setName(String name) {
		this.name = name;
	}
	/**
	 * Only this setter truncates; the public constructors keep the abbreviation as given. A null
	 * abbreviation throws.
	 */
	void setAbbrev(String abbrev) {
		// Truncate to 4 characters
		if (abbrev.length() <= 4) {
			this.abbrev = abbrev;
		} else {
			this.abbrev = abbrev.substring(0, 4);
		}
	}
	void setOrient(int orient) {
		this.orient = orient;
	}
	void setCharge(int charge) {
		this.charge = charge;
	}
	void setOffset(double offset) {
		this.offset = offset;
	}
	public void setColor (Color color) {
		this.color = color;
	}
	void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Tab-separated in the order offset, orient, charge, symbol, name.
	 */
	public String toBriefString() {
		return ("" + this.offset + "\t" + this.orient + "\t" + this.charge +
			"\t" + this.symbol + "\t" + this.name);
	}
}
