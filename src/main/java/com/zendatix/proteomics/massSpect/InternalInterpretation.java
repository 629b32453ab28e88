package com.zendatix.proteomics.massSpect;

/**
 * Describes an internal ion peak interpretation.
 * <p>
 * Holds the start and end positions of the fragment.
 *
 */
public class InternalInterpretation extends Interpretation {
	IonType ionType = null;
	short startPosition = -1;
	short endPosition = -1;

	InternalInterpretation(IonType ionType, String specificLabel,
		int startPosition, int endPosition) {
		// A null ionType throws here even when specificLabel is null. The ion type's index becomes
		// the interpretation id.
		super(formatLabel(ionType, specificLabel), ionType.index());

		this.ionType = ionType;
		// Positions above 32767 wrap when cast to short.
		this.startPosition = (short) startPosition;
		this.endPosition = (short) endPosition;
	}

	private static String formatLabel(IonType ionType, String specificLabel) {
		if (specificLabel == null) {
			return null;
		}

		String label = specificLabel;

		// Appends whatever follows the first three characters of the abbreviation. An abbreviation
		// set through setAbbrev leaves at most one.
		if (ionType.abbrev().length() > 3) {
			label += ionType.abbrev().substring(3);
		}

		return label;
	}
}
