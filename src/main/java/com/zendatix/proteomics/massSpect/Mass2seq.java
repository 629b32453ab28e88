/*
 * Counts and lists amino-acid sequences whose residue masses, rounded to whole daltons, add up to
 * a given integer mass. The constructor fills a counting table once. getSequences,
 * getRandomSequence and the print methods only read that table, so an instance answers masses from
 * 0 up to the maxMass it was built with. main picks one of four command-line actions, and each
 * action builds its own table.
 */
package com.zendatix.proteomics.massSpect;

import com.zendatix.proteomics.sherenga.SherengaOptions;
import com.zendatix.proteomics.utils.TextUtils;

import java.util.Vector;

public class Mass2seq {
    private Chem chem;
    /**
     * table[m][i] counts the sequences of rounded mass m that end in letter 'A'+i, for letters 'A'
     * through 'Y'. Row 0 stays all zero, and letters with no amino acid stay zero.
     */
    private long[][] table;
    private int maxMass;

    public Mass2seq() {
        this(2000, Chem.defaultChem());
    }
    
    public Mass2seq(int maxMass) {
        this(maxMass, Chem.defaultChem());
    }

    public Mass2seq(Chem chem) {
        this(2000, chem);
    }

    public Mass2seq(int maxMass, Chem chem) {
        this.chem = chem;
        this.maxMass = maxMass;
        // Rows are filled in increasing mass, so the lighter row read at thisMass is already
        // complete.
        this.table = new long[maxMass+1][25];
        for (int mass=1; mass <= maxMass; mass++){
            for (int index=0; index < 25; index++) {
                int thisMass = mass;
                if (chem.aminoAcidBySymbol((char)('A'+index)) != null){
                    thisMass -= (int)Math.round(chem.
                                                mass(chem.aminoAcidBySymbol
                                                     ((char)('A'+index))));
                    // A residue that weighs exactly the whole mass forms one sequence on its own;
                    // this replaces an empty-prefix count that row 0 does not hold.
                    if (thisMass == 0) {
                        table[mass][index] = 1L;
                    }
                    // Any sequence of the remaining mass, whatever its last letter, can be
                    // extended by this letter. For example, a residue of 57 gives row 114 for that
                    // letter the sum of row 57.
                    if (thisMass > 0) { 
                        long newVal = 0;
                        for (int y=0; y < 25; y++){
                            newVal += table[thisMass][y]; 
                        }
                        table[mass][index] = newVal;
                    }
                }
            }
        }
    }

    /**
     * The header row prints each residue mass truncated rather than rounded, or 0 for an unused
     * letter.
     */
    public void printTable() {
        System.out.print("0");
        for (int i=0; i< 25; i++) {
            AminoAcid cur = chem.aminoAcidBySymbol((char)('A'+i));
            if (cur != null){
                System.out.print("  " + (int)chem.mass(cur));
            } else {
                System.out.print("  0");
            }
        }
        System.out.println();
        for (int mass = 1; mass <= maxMass; mass++) {
            System.out.print(mass);
            for (int index=0; index < 25; index++) {
                System.out.print("  " + table[mass][index]);
            }
            System.out.println();
        }
    }

    public void printHowMany() {
        for (int mass = 0; mass < maxMass; mass++) {
            long sum = 0L;
            for (int index=0; index < 25; index++) {
                sum += table[mass][index];
            }
            // Below 190, a mass equal to a single residue's truncated mass prints -1 in place of
            // its count.
            if (mass < 190) {
                for (int index=0; index < 25; index++) {
                    AminoAcid cur = chem.aminoAcidBySymbol((char)('A'+index));
                    if (cur != null) {
                        if (mass == ((int)chem.mass(cur))) {
                            sum = -1;
                        }
                    }
                }
            }
            System.out.print(TextUtils.intToString(sum,3) + ','); 
            // Wraps the output after every 18 values.
            if (mass%18 == 17) System.out.println();
        }
        System.out.println();
    }

    /**
     * Every sequence of this rounded mass: the table walked as in getRandomSequence, taking every
     * branch. Gives {""} for 0.
     */
    public String[] getSequences(int mass) {
        Vector sequences = new Vector();
        if (mass == 0) {
            sequences.addElement("");
        }
        // The mass > 0 test keeps a negative mass from indexing the table, so a negative mass
        // yields an empty array.
        for (int x = 0; mass > 0 && x < table[mass].length; x++) {
            if (table[mass][x] > 0) {
                char letter = (char)('A'+x);
                String[] prefixes =
                    getSequences(mass - (int)Math.round(chem.mass(chem.aminoAcidBySymbol(letter))));
                for (int i = 0; i < prefixes.length; i++) {
                    sequences.addElement(prefixes[i] + letter);
                }
            }
        }
        String[] result = new String[sequences.size()];
        sequences.copyInto(result);
        return result;
    }

    public String getRandomSequence(int mass) {
        if (mass == 0) {
            return "";
        }
        if (mass > 0){
            long tot = 0;
            for (int x=0; x<table[mass].length; x++){
                tot += table[mass][x];
            }
            if (tot == 0) return "?";
            // Draws uniformly among all tot sequences: the last letter is picked in proportion to
            // its count, then the prefix is drawn the same way. For example, counts 2, 0, 3 give
            // tot 5, and choose 3 passes the first 2 and lands in the third letter.
            long choose = (long)Math.floor(tot * Math.random());
            // These clamps keep choose within 0..tot-1 if floating-point rounding of tot * random
            // strays.
            if (choose < 0) {
                choose = 0;
            }
            if (choose >= tot) {
                choose = tot - 1;
            }
            for (int x = 0; x < table[mass].length; x++){
                choose -= table[mass][x];
                if (choose < 0) {
                    AminoAcid chosen = chem.aminoAcidBySymbol((char)('A'+x));
                    int newMass = mass - (int)Math.round(chem.mass(chosen));
                    return getRandomSequence(newMass) + (char)('A'+x);
                }
            }
        }
        // Reached for a negative mass, or if no count brings choose below zero.
        System.err.println("TABLE ERROR!");
        return null;
    }

    public static void main(String args[]) {
        int maxMass = 1000;
        // args[0] sets both the table size and the mass that is queried. args[1] selects the
        // action, and an unknown action does nothing.
        if (args != null && args.length > 0){
            maxMass = Integer.parseInt(args[0]);
        }
        String option = "random";
        if (args != null && args.length > 1) {
            option = args[1];
        }
        if (option.equals("random")) {
            doRandom(maxMass);
        }
        if (option.equals("all")) {
            doAll(maxMass);
        }
        if (option.equals("howMany")) {
            doHowMany(maxMass);
        }
        if (option.equals("table")) {
            doTable(maxMass);
        }
    }
    private static void doHowMany(int maxMass) {
        // Only this action takes its chemistry from SherengaOptions; the others use
        // Chem.defaultChem().
        Chem chem = (new SherengaOptions()).chem();
        Mass2seq m2s = new Mass2seq(maxMass, chem);
        m2s.printHowMany();
    }
    private static void doRandom(int maxMass) {
        Chem chem = Chem.defaultChem();
        Mass2seq m2s = new Mass2seq(maxMass, chem);
        System.out.println(m2s.getRandomSequence(maxMass));
    }
    private static void doAll(int maxMass) {
        Chem chem = Chem.defaultChem();
        Mass2seq m2s = new Mass2seq(maxMass, chem);
        String[] sequences = m2s.getSequences(maxMass);
        for (int i = 0; i < sequences.length; i++) {
            System.out.println(sequences[i]);
        }
    }
    private static void doTable(int maxMass) {
        Chem chem = Chem.defaultChem();
        Mass2seq m2s = new Mass2seq(maxMass, chem);
        m2s.printTable();
    }
}
