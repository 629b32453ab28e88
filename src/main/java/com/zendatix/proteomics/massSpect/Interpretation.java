package com.zendatix.proteomics.massSpect;

/**
 * Describes an interpretation.
 *
 */
public class Interpretation {
	private String label = null;
	private int id = -1;
	private Peak peak;
	private Interpretation next = null;
	private int peakIndex = -1;

	public Interpretation(String label, int id) {
		this.label = label;
		this.id = id;
	}

	public String label() {
		return this.label;
	}

	public int id() {
		return this.id;
	}

	public Peak peak() {
		return this.peak;
	}

	public Interpretation next() {
		return this.next;
	}

	int peakIndex() {
		return this.peakIndex;
	}

	/**
	Returns labels as a StringBuffer, or null if no interpretations.
	Note StringBuffer because more are appended...
	*/
	public StringBuffer getLabels() {
		// Recurses to the end of the chain first, so the labels further down the chain come out
		// first. For a chain A -> B -> C the result is "C,B,A".
		StringBuffer labels = null;

		// These must be in reverse order
		if (this.next() != null) {
			labels = next().getLabels();
		}

		// Null labels are skipped. If every label in the chain is null, the result is null.
		if (this.label() != null) {
			if (labels == null) {
				labels = new StringBuffer(this.label());
			} else {
				labels.append(',').append(this.label());
			}
		}

		return labels;
	}

	/**
	 * Links this interpretation in front of next; getLabels follows these links.
	 */
	void interpretPeak(Peak peak, Interpretation next) {
		this.peak = peak;
		this.next = next;
	}

	void setPeakIndex(int peakIndex) {
		this.peakIndex = peakIndex;
	}
}
