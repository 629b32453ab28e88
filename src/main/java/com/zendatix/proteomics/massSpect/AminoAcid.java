/*
 * Builds a fixed catalogue of amino acid residues, including chemically modified variants, once
 * during class initialization, and answers lookups into it by index, full name, abbreviation or
 * symbol string. getDefaultAminoAcids appends the standard residues, further variants and one
 * cysteine per named cysteine modification to a Vector, copies them into the shared array and
 * fills three hashtables from that array. Each residue hands its name and formula to Molecule and
 * keeps fragmentation flags plus an optional set of immonium ion molecules. The static queries
 * only read this shared state and never change it.
 */
package com.zendatix.proteomics.massSpect;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Describes an amino acid.
 * <p>
 * Provides additional information relevant to the fragmentation process, e.g.
 * if a residue can be detected in immonium ions.
 *
 */
public class AminoAcid extends Molecule {
	// Shorthand for boolean values
	private static final boolean NOT_BASIC = false;
	private static final boolean BASIC = true;
	private static final boolean NO_NH3_LOSS = false;
	private static final boolean NH3_LOSS = true;
	private static final boolean NO_H2O_LOSS = false;
	private static final boolean H2O_LOSS = true;
	private static final boolean NOT_PHOSPHORYLATED = false;
	private static final boolean PHOSPHORYLATED = true;
	private static final boolean NOT_OXIDIZED = false;
	private static final boolean OXIDIZED = true;

	// One letter nomenclature
	private char symbol;
	// String representation of one letter nomenclature
	// Needed to represent more than #symbols amino acids
	private String symbolStr;
	// Three letter nomenclature
	private String abbrev;
	// one, two or three letter nomenclature, depending on whether the amino acid is
	// considered to be a modification or not
	private String code;
	private boolean isBasic;
	private boolean nh3Loss;
	private boolean h2oLoss;
	private boolean phosphorylated;
	private boolean oxidized;
	private Molecule substituentA;
	private Molecule substituentB;
	private Molecule mod;
	/**
	 * Stays null for residues with no immonium ions, such as Glycine and every modified cysteine;
	 * nImmoniumIons turns that null into 0.
	 */
	private Molecule[] immoniumIons;
	private double pkCTerm;
	private double pkNTerm;
	private double pkAcidicSC;
	private double pkBasicSC;

	public char symbol() {
		return this.symbol;
	}

	public String symbolStr() {
		return this.symbolStr;
	}

	public String abbrev() {
		return this.abbrev;
	}

	public boolean isBasic() {
		return this.isBasic;
	}

	public boolean hasNH3Loss() {
		return this.nh3Loss;
	}

	public boolean hasH2OLoss() {
		return this.h2oLoss;
	}

	public boolean isPhosphorylated() {
		return this.phosphorylated;
	}

	public boolean isOxidized() {
		return this.oxidized;
	}

	/**
	 * n must lie in 0 to nImmoniumIons() - 1; when the residue has no ions the array is null and
	 * this call throws NullPointerException, so check nImmoniumIons first.
	 */
	public Molecule immoniumIon(int n) {
		return this.immoniumIons[n];
	}

	/**
	 * Counts every catalogue entry: 20 standard residues, 10 further variants and 17 modified
	 * cysteines, giving 47.
	 */
	public static int nAminoAcids() {
		return aminoAcids.length;
	}

	/**
	 * Indexes follow insertion order in getDefaultAminoAcids, so 0 is Alanine, 1 is Cysteine and
	 * the modified cysteines occupy the last 17 slots.
	 */
	public static AminoAcid aminoAcid(int n) {
		return aminoAcids[n];
	}

	public static AminoAcid aminoAcidByName(String name) {
		return (AminoAcid) aminoAcidsByName.get(name);
	}

	public static AminoAcid aminoAcidByAbbrev(String abbrev) {
		return (AminoAcid) aminoAcidsByAbbrev.get(abbrev);
	}

	/**
	 * Several entries share a symbol string and only the first one added is reachable here: "K"
	 * gives Lysine rather than pygmalianLysineD0, and "C*" gives the acrylamide cysteine, the
	 * first modified cysteine appended.
	 */
	public static AminoAcid aminoAcidBySymbol(String symbol) {
		return (AminoAcid) aminoAcidsBySymbol.get(symbol);
	}

	/** Gets amino acid by name or abbreviation. */
	public static AminoAcid aminoAcid(String nameOrAbbrev) {
		// Names win over abbreviations, so the abbreviation table is consulted only when no
		// residue has this exact, case-sensitive name; a null argument makes Hashtable.get throw
		// NullPointerException.
		AminoAcid aa = (AminoAcid) aminoAcidsByName.get(nameOrAbbrev);

		if (aa == null) {
			aa = (AminoAcid) aminoAcidsByAbbrev.get(nameOrAbbrev);
		}

		return aa;
	}

	public int nImmoniumIons() {
		if (this.immoniumIons == null) {
			return 0;
		} else {
			return this.immoniumIons.length;
		}
	}

	/**
	 * Returns the modification names in table order, including "unmodified", which has no residue
	 * of its own.
	 */
	public static String[] getCysteineModifications() {
		String[] names = new String[cysModifications.length];

		for (int n = 0; n < cysModifications.length; n++) {
			names[n] = cysModifications[n][0];
		}

		return names;
	}

	public static AminoAcid getModifiedCysteine(String mod) {
		String abbrev = null;

		// Linear search on the modification name; it stops at the first matching row.
		for (int n = 0; n < cysModifications.length; n++) {
			if (cysModifications[n][0].equals(mod)) {
				abbrev = cysModifications[n][1];

				break;
			}
		}

		// Reached both for an unknown or null name and for "unmodified", whose row carries a null
		// abbreviation; for example getModifiedCysteine("unmodified") and
		// getModifiedCysteine("foo") both return the plain Cysteine entry.
		if (abbrev == null) {
			// assume unmodified Cys
			abbrev = "Cys";
		}

		return aminoAcidByAbbrev(abbrev);
	}

	/**
	 * Package-private, so residues are created only within this package; the immonium array is
	 * stored as given, not copied.
	 */
	AminoAcid(String name, char symbol, String symbolStr, String abbrev,
		String formula, boolean isBasic, boolean nh3Loss, boolean h2oLoss,
		boolean phosphorylated, boolean oxidized, Molecule[] immoniumIons) {
		super(name, formula);
		this.symbol = symbol;
		this.symbolStr = symbolStr;
		this.abbrev = abbrev;
		this.isBasic = isBasic;
		this.nh3Loss = nh3Loss;
		this.h2oLoss = h2oLoss;
		this.phosphorylated = phosphorylated;
		this.oxidized = oxidized;
		this.immoniumIons = immoniumIons;
	}

	// Cysteine modifications: name, abbreviation, formula
	private static final String[][] cysModifications = {
		// Acrylamide
		{ "acrylamide", "Cac", "C6 H10 N2 O2 S1" },

		// Unmodified
		{ "unmodified", null, "C3 H5 N1 O1 S1" },

		// Carboxymethyl
		{ "carboxymethylation", "Cmc", "C5 H7 N1 O3 S1" },

		// Carbamidomethyl
		{ "carbamidomethylation", "Cam", "C5 H8 N2 O2 S1" },

		// Pyridylethyl
		{ "pyridylethylation", "Cpe", "C10 H12 N2 O1 S1" },

		// DTE/DTT
		{ "DTT", "Cdt", "C7 H11 N1 O2 S3" },

		// Biotin
		{ "biotin-HPDP", "Cbh", "C22 H37 N5 O4 S3" },

		// Acetyl Biotin
		{ "Acetyl-PEO-Biotin", "Cpb", "C21 H35 N5 O6 S2" },

		// Partially oxidized
		{ "oxidized_linear", "Cox", "C3 H4 N1 O1 S1" },

		// ICAT
		{ "ICAT-D0", "Cd0", "C23 H39 N5 O6 S2" },
		{ "ICAT-D8", "Cd8", "C23 H31 D8 N5 O6 S2" },

		// N-ethyl-acetamide
		{ "N-ethyl-acetamide-D0", "nd0", "C7 H12 N2 O2 S1" },
		{ "N-ethyl-acetamide-D5", "nd5", "C7 H7 D5 N2 O2 S1" },

		// Leucine CAT
		{ "leuCAT-C12", "lc0", "C11 H19 N3 O3 S" },
		{ "leuCAT-C13", "lc6", "C5 c6 H19 N3 O3 S" },

		// Cleavable ICAT
		{ "cICAT-C12", "Cc0", "C13 H22 N4 O4 S" },
		{ "cICAT-C13", "Cc9", "C4 c9 H22 N4 O4 S" },

		// Partially oxidized
		// Other should go above
		{ "sulfoxide", "Csu", "C3 H5 N1 O2 S1" },
	};

	/**
	 * Static fields initialize in textual order, so cysModifications above is already set when
	 * this call runs; setHashtables, called from inside it, assigns the three tables below, which
	 * must keep no initializer or they would be reset to null afterwards.
	 */
	private static AminoAcid[] aminoAcids = getDefaultAminoAcids();
	private static Hashtable aminoAcidsByName;
	private static Hashtable aminoAcidsByAbbrev;
	private static Hashtable aminoAcidsBySymbol;

	private static AminoAcid[] getDefaultAminoAcids() {
		Vector aa = new Vector();
		// fragions is still null for Alanine and Cysteine, so both get no immonium ions.
		Molecule[] fragions = null;

		// Alanine
		aa.addElement(new AminoAcid("Alanine", 'A', "A", "Ala", "C3 H5 N1 O1",
				NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Cysteine
		aa.addElement(new AminoAcid("Cysteine", 'C', "C", "Cys",
			"C3 H5 N1 O1 S1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Aspartic Acid
		fragions = new Molecule[1];
		// A fresh array is allocated for each residue because the constructor keeps the reference;
		// refilling one shared array would change the ions of residues already added.
		fragions[0] = new Molecule("C3 H6 N O2");
		aa.addElement(new AminoAcid("AsparticAcid", 'D', "D", "Asp",
			"C4 H5 N1 O3", NOT_BASIC, NO_NH3_LOSS, H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Glutamic Acid
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C4 H8 N O2");
		aa.addElement(new AminoAcid("GlutamicAcid", 'E', "E", "Glu",
			"C5 H7 N1 O3", NOT_BASIC, NO_NH3_LOSS, H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Phenylalanine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C8 H10 N");
		aa.addElement(new AminoAcid("Phenylalanine", 'F', "F", "Phe",
			"C9 H9 N1 O1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Glycine
		aa.addElement(new AminoAcid("Glycine", 'G', "G", "Gly",
			"C2 H3 N1 O1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Histidine
		fragions = new Molecule[2];
		fragions[0] = new Molecule("C5 H8 N3");
		fragions[1] = new Molecule("C6 H8 N3 O");
		aa.addElement(new AminoAcid("Histidine", 'H', "H", "His",
			"C6 H7 N3 O1", BASIC, NO_NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Isoleucine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C5 H12 N");
		aa.addElement(new AminoAcid("Isoleucine", 'I', "I", "Ile",
			"C6 H11 N1 O1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Lysine
		fragions = new Molecule[3];
		fragions[0] = new Molecule("C5 H13 N2");
		fragions[1] = new Molecule("C5 H10 N");
		fragions[2] = new Molecule("C6 H13 N2 O");
		aa.addElement(new AminoAcid("Lysine", 'K', "K", "Lys",
			"C6 H12 N2 O1", BASIC, NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Leucine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C5 H12 N");
		aa.addElement(new AminoAcid("Leucine", 'L', "L", "Leu", "C6 H11 N1 O1",
				NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Methionine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C4 H10 N S");
		aa.addElement(new AminoAcid("Methionine", 'M', "M", "Met",
			"C5 H9 N1 O1 S1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Asparagine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C3 H7 N2 O");
		aa.addElement(new AminoAcid("Asparagine", 'N', "N", "Asn",
			"C4 H6 N2 O2", NOT_BASIC, NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Proline
		fragions = new Molecule[2];
		fragions[0] = new Molecule("C4 H8 N");
		fragions[1] = new Molecule("C6 H8 N O2");
		aa.addElement(new AminoAcid("Proline", 'P', "P", "Pro",
			"C5 H7 N1 O1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Glutamine
		fragions = new Molecule[3];
		fragions[0] = new Molecule("C4 H9 N2 O");
		fragions[1] = new Molecule("C4 H12 N O");
		fragions[2] = new Molecule("C5 H9 N2 O2");
		aa.addElement(new AminoAcid("Glutamine", 'Q', "Q", "Gln",
			"C5 H8 N2 O2", NOT_BASIC, NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Arginine
		fragions = new Molecule[4];
		fragions[0] = new Molecule("C4 H8 N");
		fragions[1] = new Molecule("C4 H11 N2");
		fragions[2] = new Molecule("C4 H10 N3");
		fragions[3] = new Molecule("C5 H10 N3");
		aa.addElement(new AminoAcid("Arginine", 'R', "R", "Arg",
			"C6 H12 N4 O1", BASIC, NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Serine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C2 H6 N O");
		aa.addElement(new AminoAcid("Serine", 'S', "S", "Ser",
			"C3 H5 N1 O2", NOT_BASIC, NO_NH3_LOSS, H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Threonine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C3 H8 N O");
		aa.addElement(new AminoAcid("Threonine", 'T', "T", "Thr",
			"C4 H7 N1 O2", NOT_BASIC, NO_NH3_LOSS, H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Valine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C4 H10 N");
		aa.addElement(new AminoAcid("Valine", 'V', "V", "Val", "C5 H9 N1 O1",
				NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS, NOT_PHOSPHORYLATED,
				NOT_OXIDIZED, fragions));

		// Tryptophan
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C10 H11 N2");
		aa.addElement(new AminoAcid("Tryptophan", 'W', "W", "Trp",
			"C11 H10 N2 O1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Tyrosine
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C8 H10 N O");
		aa.addElement(new AminoAcid("Tyrosine", 'Y', "Y", "Tyr",
			"C9 H9 N1 O2", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Homoserine Lactone
		aa.addElement(new AminoAcid("Homoserine Lactone", 'h', "h", "h",
			"C4 H6 N O2", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, null));

		// carbamylated Lysine
		aa.addElement(new AminoAcid("carbamylated Lys", 'k', "k", "k",
			"C13 H17 N3 O1 S1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Methionine Sulfoxide
		aa.addElement(new AminoAcid("Met Sulfoxide", 'm', "m", "Mox",
			"C5 H9 N O2 S", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, OXIDIZED, null));

		// Pyroglutamic Acid (cyclic imide)
		aa.addElement(new AminoAcid("Pyroglutamic Acid", 'q', "q", "Pyr",
			"C5 H5 N O2", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Serine-phosphorylation
		aa.addElement(new AminoAcid("Phosphorylated Serine", 's', "s", "Sph",
			"C3 H6 N1 O5 P", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Threonine-phosphorylation
		aa.addElement(new AminoAcid("Phosphorylated Threonine", 't', "t", "Tph",
			"C4 H8 N1 O5 P", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Tyrosin-phosphorylation
		aa.addElement(new AminoAcid("Phosphorylated Tyrosine", 'y', "y", "Yph",
			"C9 H10 N1 O5 P", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Aspartic Acid methylester
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C4 H8 N O2");
		aa.addElement(new AminoAcid("AsparticAcidMethylEster", 'd', "d", "Asm",
			"C5 H7 N1 O3", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// Glutamic Acid methylester
		fragions = new Molecule[1];
		fragions[0] = new Molecule("C5 H10 N O2");
		aa.addElement(new AminoAcid("GlutamicAcidMethylEster", 'e', "e", "Glm",
			"C6 H9 N1 O3", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
				NOT_PHOSPHORYLATED, NOT_OXIDIZED, fragions));

		// pygmalian lysine (D0), no immonium ions
		aa.addElement(new AminoAcid("pygmalianLysineD0", 'K', "K", "K",
				"C9 N4 H16 O1", NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
					NOT_PHOSPHORYLATED, NOT_OXIDIZED, null));

		// Each appended cysteine has symbol 'C' but symbol string "C*", so none of them displaces
		// plain Cysteine under "C" in the symbol table.
		addModifiedCysteines(aa);

		// The array order becomes the index space used by aminoAcid(int) and nAminoAcids.
		AminoAcid[] aminoAcids = new AminoAcid[aa.size()];
		aa.copyInto((java.lang.Object[]) aminoAcids);

		// The tables are built from the same array, so every lookup method returns the same
		// instances as index access.
		setHashtables(aminoAcids);

		return aminoAcids;
	}

	private static void addModifiedCysteines(Vector aa) {
		for (int n = 0; n < cysModifications.length; n++) {
			// Skips the "unmodified" row, whose null abbreviation would make Hashtable.put throw
			// in setHashtables; plain Cysteine already stands for it.
			if (cysModifications[n][1] != null) {
				// Each variant is named "Cysteine-" plus the modification name, for example
				// "Cysteine-DTT" with abbreviation "Cdt" and the formula from the same row.
				aa.addElement(new AminoAcid("Cysteine-" +
						cysModifications[n][0], 'C', "C*",
						cysModifications[n][1], cysModifications[n][2],
						NOT_BASIC, NO_NH3_LOSS, NO_H2O_LOSS,
						NOT_PHOSPHORYLATED, NOT_OXIDIZED, null));
			}
		}
	}

	/**
	 * Name and abbreviation entries use plain put, so a later duplicate key would replace an
	 * earlier one; the symbol table instead keeps the first entry for each key.
	 */
	private static void setHashtables(AminoAcid[] aminoAcids) {
		aminoAcidsByName = new Hashtable();
		aminoAcidsByAbbrev = new Hashtable();
		aminoAcidsBySymbol = new Hashtable();

		for (int n = 0; n < aminoAcids.length; n++) {
			aminoAcidsByName.put(aminoAcids[n].name(), aminoAcids[n]);
			aminoAcidsByAbbrev.put(aminoAcids[n].abbrev, aminoAcids[n]);
			// The first residue keeps its symbol: a later variant such as pygmalianLysineD0 for K
			// does not replace it.
			if (aminoAcidsBySymbol.get(aminoAcids[n].symbolStr) == null)
				aminoAcidsBySymbol.put(aminoAcids[n].symbolStr, aminoAcids[n]);
		}
	}
}
