package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.IonType;
import com.zendatix.proteomics.massSpect.IonTypes;

import java.awt.Color;

/**
** Holds a collection of {@link IonType IonTypes} and designates which ones are selected.
*/

public class SelectableIonTypes extends IonTypes
{
	// How close a peak must be to the predicted offset.
	private double offsetRange = 0.45;
	// Do you need to use this IonType?
	private boolean[] isSelected;
	// Map ionType(n) to super.ionType (selectedIonTypeIndex[n]).
	private int[] selectedIonTypeIndex;
	// The number of selected ion types.
	private int nSelectedIonTypes;

	// The default error range
	private static final double defaultErrorRange = 0.45;

	/**
	 * Counts only selected types. ionType(i) indexes the selected types, while definedIonType(i)
	 * indexes all of them.
	 */
	public int length ()
	{
		return nSelectedIonTypes;
	}

	public IonType ionType (int i)
	{
		return super.ionType (selectedIonTypeIndex[i]);
	}

	public double offsetRange ()
	{
		return offsetRange;
	}

	public boolean isSelected (int i)
	{
		return isSelected[i];
	}

	public IonType definedIonType (int i)
	{
		return super.ionType (i);
	}

	int nDefinedIonTypes ()
	{
		return super.length ();
	}

	public SelectableIonTypes (IonType[] ionTypes, double offsetRange)
	{
		super (ionTypes, offsetRange);
		this.offsetRange = offsetRange;
		int nIonTypes = ionTypes.length;
		isSelected = new boolean[nIonTypes];
		selectedIonTypeIndex = new int[nIonTypes];
		// A new instance starts with the b/y selection.
		selectBY ();
	}

	// Switch between the b/y selection and selecting everything.
	void toggleAllBY ()
	{
		// allSelected ignores orientation 2, so "all except orientation 2" counts as all here.
		if (allSelected ()) {
			selectBY ();
		} else {
			selectAll ();
		}
	}

	// Turn one ionType on or off.
	void selectIonType (int i, boolean onOff)
	{
		isSelected[i] = onOff;
		buildSelectionIndex ();
	}

	// Are all ion types with orientation other than 2 selected?
	private boolean allSelected ()
	{
		for (int i = 0; i < nDefinedIonTypes (); i++) {
			if (super.ionType (i).orient () != 2 && !isSelected[i])
				return false;
		}
		return true;
	}

	// Select y, b, H in charge 1, 2.
	private void selectBY ()
	{
		for (int i = 0; i < nDefinedIonTypes (); i++) {
			// In basic(), this selects y, b, y++, b++ and b+H2O, which are indices 0, 1, 7, 9 and
			// 16. y+3 and b+3 share the symbols but fail the charge test.
			isSelected[i] = (super.ionType (i).symbol () == 'y' ||
					super.ionType (i).symbol () == 'Y' ||
					super.ionType (i).symbol () == 'b' ||
					super.ionType (i).symbol () == 'B' ||
					super.ionType (i).symbol () == 'H')
				&& super.ionType (i).charge () < 3;
		}
		buildSelectionIndex ();
	}

	// Select everything except orientation 2.
	private void selectAll ()
	{
		for (int i = 0; i < nDefinedIonTypes (); i++) {
			isSelected[i] = super.ionType (i).orient () != 2;
		}
		buildSelectionIndex ();
	}

	/**
	 * Compacts the selected indices to the front. For example, selections {0,1,7,9,16} give
	 * [0,1,7,9,16,...] with a count of 5. Entries past the count are stale.
	 */
	private void buildSelectionIndex ()
	{
		nSelectedIonTypes = 0;
		for (int i = 0; i < isSelected.length; i++) {
			if (isSelected[i])
				selectedIonTypeIndex[nSelectedIonTypes++] = i;
		}
	}

	/**
	** Get a basic selection of ion types.
	*/

	public static final SelectableIonTypes basic ()
	{
		return basic (defaultErrorRange);
	}

	/**
	** Get a basic selection of ion types.
	*/

	public static final SelectableIonTypes basic (double errorRange)
	{
		// The order must match getDefaultPeakColors, which colours these types by position.
		IonType[] ionType = new IonType[20];

		ionType[ 0] = new IonType ('y', "y",        "y", 1, 1,  19.00);
		ionType[ 1] = new IonType ('b', "b",        "b", 0, 1,   1.00);
		ionType[ 2] = new IonType ('h', "b-H2O",    "b-H<SUB>2</SUB>O", 0, 1, -17.00);
		ionType[ 3] = new IonType ('2', "y-H2O",    "y-H<SUB>2</SUB>O", 1, 1,  1.00);
		ionType[ 4] = new IonType ('a', "a",        "a", 0, 1, -27.00);
		ionType[ 5] = new IonType ('n', "b-NH3",    "b-NH<SUB>3</SUB>", 0, 1, -16.00);
		ionType[ 6] = new IonType ('3', "y-NH3",    "y-NH<SUB>3</SUB>", 1, 1,   2.00);
		ionType[ 7] = new IonType ('Y', "y++",      "y<SUP>++</SUP>", 1, 2,  20.00);
		ionType[ 8] = new IonType ('W', "y(++)-H2O", "y<SUP>++</SUP>-H<SUB>2</SUB>O",
				1, 2, 2.00);
		ionType[ 9] = new IonType ('B', "b++",      "b<SUP>++</SUP>", 0, 2,   2.00);
		ionType[10] = new IonType ('Y', "y+3",      "y<SUP>+3</SUP>", 1, 3,  21.00);
		ionType[11] = new IonType ('B', "b+3",      "b<SUP>+3</SUP>", 0, 3,   3.00);
		ionType[12] = new IonType ('I', "I-b",      "I-b", 2, 1,   1.00);
		ionType[13] = new IonType ('I', "I-b-H2O",  "I-b-H<SUB>2</SUB>O", 2, 1, -17.00);
		ionType[14] = new IonType ('I', "I-b-NH3",  "I-b-NH<SUB>3</SUB>", 2, 1, -16.00);
		ionType[15] = new IonType ('I', "I-a",      "I-b-28", 2, 1, -27.00);
		ionType[16] = new IonType ('H', "b+H2O",    "b+H<SUB>2</SUB>O", 0, 1,  19.00);
		ionType[17] = new IonType ('P', "y-H3PO4",  "y-H<SUB>3</SUB>PO<SUB>4</SUB>",
				1, 1, -79.00, 1);
		ionType[18] = new IonType ('P', "y-2H3PO4", "y-2H<SUB>3</SUB>PO<SUB>4</SUB>",
				1, 1, -177.00, 1);
		ionType[19] = new IonType ('p', "b-H3PO4",  "b-H<SUB>3</SUB>PO<SUB>4</SUB>",
				0, 1, -97.00, 1);

		return new SelectableIonTypes (ionType, errorRange);
	}

	/**
	** Provide default colors for the "basic" ion types returned above.
	*/
	public static final Color[] getDefaultPeakColors ()
	{
		Color blueLight = new Color (127, 127, 255);	// Brighter than blue
		Color redLight = new Color (255, 127, 127);	// Brighter than red
		Color green = new Color (0, 191, 0);	// Darker than green

		// Positions are aligned with basic(); a new ion type needs a colour at the same index.
		return new Color[] {
			Color.red,		// y
			Color.blue,		// b
			blueLight,		// b-H2O
			redLight,		// y-H2O
			blueLight,	// a
			blueLight,		// b-NH3
			redLight,		// y-NH3
			Color.red,		// y++
			redLight,		// y-H2O++
			Color.blue,		// b++
			Color.red,		// y+3
			Color.blue,		// b+3
			green,		// I-b
			green,		// I-b-H2O
			green,		// I-b-NH3
			green,		// I-a
			blueLight,	// b+H2O
			redLight,		// y-H3PO4
			redLight,		// y-2H3PO4
			blueLight		// b-H3PO4
		};
	}
}
