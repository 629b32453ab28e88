package com.zendatix.proteomics.spectrumViewer;

import com.zendatix.proteomics.massSpect.IonType;
import com.zendatix.proteomics.massSpect.IonTypes;

import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** Generates a panel for selecting which theoretical ions to display on a SpectrumDisplay
 *
 * This class depends only on the SelectableIonTypes class to determine possible ion types.
 *
 * An IonTypesPanel also stores the currently selected rank and the onboard sequence.
 */



public class IonTypesPanel implements ItemListener, ActionListener {


	/**
	 * Action commands posted to listeners of this panel; listeners tell events apart by comparing
	 * getActionCommand() with these.
	 */
	public final static String PREDICTION_CHANGE="Prediction change";
	public final static String ION_TYPES_CHANGE="Ion types change";


	private Checkbox[] ionTypeSelection;
	private Choice     ionTypePrediction;
	private SelectableIonTypes ionTypes;		// The ion types we are showing info for
	private IonType predictionIonType=null; // The ion type to display as the 'prediction'
	private Panel ionTypesPanel;
	private Panel ionTypesPanel2;

	// Defaults for ranked ion types
	public final static String	RANK_CHANGE="Rank change";
	public final static String	SHOW_ALL_RANKS="Show All";
	public final static String	RANK_ORIENT_VERTICAL="vertical";

	public  final static String ONBOARD_SEQUENCE="Go";
	public  final static String RANK_UP="<-", RANK_DOWN="->";
	private TextField onboardSequence;
	/**
	 * selectedRank starts at -1. The rank buttons keep it within 0..maxNumberHits, so once moved
	 * it cannot return to -1.
	 */
	private int maxNumberHits=10, selectedRank=-1;
	private String sequence;

	/** Construct a panel of check buttons for selection
	 *
	 * This class configures the panel according to the information in the SelectableIonTypes object.
	 * The information is NOT updated if the definition of the SelectableIonTypes changes, so if the
	 * SelectableIonTypes is changed, this panel must be re-created.
	 */

	  public IonTypesPanel(SelectableIonTypes sit) {
		Font spFont=new Font("SansSerif", Font.PLAIN, 10);

		ionTypes=sit;
		maxNumberHits=maxNumberHits;
		// Checkbox index i matches defined ion type index i in sit; the "All/b-y" handling relies
		// on this to resync states.
		ionTypeSelection=new Checkbox[sit.nDefinedIonTypes()];
		ionTypePrediction=new Choice();
		ionTypePrediction.addItemListener(this);

		// Put all ion types on top
		ionTypesPanel=new Panel();
		ionTypesPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		ionTypesPanel.setFont(spFont);

		// Put theoretical spectrum visualization controls on bottom
	    ionTypesPanel2=new Panel();
		ionTypesPanel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		ionTypesPanel2.setFont(spFont);

		// Display the info for the theoretical sequences that we are going to display
		onboardSequence=new TextField("[256.93]LVGEDVHNImT[362.24]", 28);
		ionTypesPanel2.add(onboardSequence);

		// Button to initiate theoretical spectrum computation and display
		Button b=new Button("Go");
		b.addActionListener(this);
		ionTypesPanel2.add(b);

		// Dropdown for selecting the highlighted (prediction) ion type
		Label lab=new Label(" Highlight");
        ionTypesPanel2.add(lab);
		// "None" maps to a null prediction in itemStateChanged, so it must stay the first entry.
		ionTypePrediction.addItem("None");
		ionTypePrediction.select("None");
      	ionTypesPanel2.add(ionTypePrediction);


		//  Make a checkbox for each defined ion location
		for (int i=0;i<sit.nDefinedIonTypes();i++) {
		      IonType it=sit.definedIonType(i);
			  ionTypeSelection[i]=new Checkbox(it.name(), null, sit.isSelected(i));
			  ionTypeSelection[i].addItemListener(this);
			  // INTERNAL ion types go on the bottom panel and are never offered as a
			  // prediction choice.
			  if (it.orient()==IonType.INTERNAL)
			     ionTypesPanel2.add(ionTypeSelection[i]);
			  else {
			     ionTypesPanel.add(ionTypeSelection[i]);
	         	// Add this ion type to the Prediction dropdown
         		 ionTypePrediction.addItem(it.name());
         	  }
		}

		// Buttons to step through the ranks
	    lab=new Label(" Rank");
        ionTypesPanel2.add(lab);
        // The button labels are the action commands, so they must equal RANK_UP and RANK_DOWN.
        b=new Button("<-");
        b.addActionListener(this);
        ionTypesPanel2.add(b);
        b=new Button("->");
        b.addActionListener(this);
        ionTypesPanel2.add(b);
	}

	/** Return the (a) top IonTypesPanel (for ion location choices) */
	public Panel getTopPanel() {
	    return ionTypesPanel;
	}

	/** Return the (a) bottom IonTypesPanel (for theoretical spectrum input and choices) */
	public Panel getBottomPanel() {
	    return ionTypesPanel2;
	}




	/** Fires when someone changes the prediction dropdown or the ionTypes checkboxes */

	public void itemStateChanged(ItemEvent e) {

		// User changed the prediction ion type
		if (e.getSource() instanceof Choice) {
		    String predictionString=((Choice) e.getSource()).getSelectedItem();
		    // Matches by name. If several defined types share a name, the last match wins and one
		    // event is posted per match.
		    for (int i=0;i<ionTypes.nDefinedIonTypes();i++) {
		    	IonType it=ionTypes.definedIonType(i);
		    	if (predictionString.equals(it.name())) {
		    	    predictionIonType=it;
		    	    postActionEvent(PREDICTION_CHANGE);
		    	}
		    }
       		if (predictionString.equals("None")) {
	   		   predictionIonType=null;
		       postActionEvent(PREDICTION_CHANGE);
		    }

		}


		// User changed one of the ion types
		if (e.getSource() instanceof Checkbox) {
		     Checkbox cb=(Checkbox) e.getSource();
		     String name=cb.getLabel();
	    	 // Matches the checkbox label to a type name, so labels must stay equal to it.name().
	    	 for (int i=0;i<ionTypes.nDefinedIonTypes();i++) {
		     	IonType it=ionTypes.definedIonType(i);
		     	if (name.equals(it.name())) {
		            ionTypes.selectIonType(i, cb.getState());
		    	    postActionEvent(ION_TYPES_CHANGE);
		     	}
		     }
		}

	}


	public String getOnboardSequence() {
			return sequence;
	}

	public int getRank() {
			return selectedRank;
	}

	public void actionPerformed (ActionEvent ae) {
			if (ae.getActionCommand().equals("Show All")) {
				postActionEvent(SHOW_ALL_RANKS);
			}
			if (ae.getActionCommand().equals("->")) {
			    // The upper bound is inclusive. From -1, ten presses reach 9 and an eleventh
			    // reaches 10. RANK_CHANGE is posted even when the rank did not move.
			    if (selectedRank<maxNumberHits) selectedRank++;
				postActionEvent(RANK_CHANGE);
			}
			if (ae.getActionCommand().equals("<-")) {
			    // Stops at 0. Pressing at the bound still posts RANK_CHANGE.
			    if (selectedRank>0) selectedRank--;
				postActionEvent(RANK_CHANGE);
			}
			if (ae.getActionCommand().equals("Go")) {
				// Stored before posting, so listeners calling getOnboardSequence() see the new
				// text.
				sequence=onboardSequence.getText().trim();
				postActionEvent(ONBOARD_SEQUENCE);
			}
			if (ae.getActionCommand().equals("All/b-y")) {
			    	// setState below does not fire ItemEvents, so the checkboxes are pushed from
			    	// the model by hand and one event is posted afterwards.
			    	ionTypes.toggleAllBY();
	    			for (int i=0;i<ionTypes.nDefinedIonTypes();i++) {
			   		   ionTypeSelection[i].setState(ionTypes.isSelected(i));
					}
					postActionEvent(ION_TYPES_CHANGE);
					return;
			}
	}

	/** Get the ion types we are displaying info for */
    public SelectableIonTypes getIonTypes() { return ionTypes;       }

	/** Get the prediction ion type, or null if none is selected */
    public IonType getPrediction()          { return predictionIonType; }


    private ActionListener listeners = null;

    /**
     * AWTEventMulticaster accepts a null chain and a null listener.
     */
    public void addActionListener(ActionListener  l) {
	listeners = AWTEventMulticaster.add(listeners, l);
    }

    public void removeActionListener(ActionListener  l) {
	listeners = AWTEventMulticaster.remove(listeners, l);
    }

    /**
     * Delivered synchronously on the calling thread. The source is this panel, so listeners read
     * state through the getters.
     */
    private void postActionEvent(String s) {
	ActionEvent e = new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, s);
	if (listeners != null) {
	    listeners.actionPerformed(e);
	}
    }


	/** Return an array of Color objects appropriate for plotting the given ion types
	 *
	 * If the ion types are a SelectableIonTypes, we use the defined ion types directly.
	 * Otherwise, we get a list of the colors for all ion types and give it back.
	 */
	public static Color[] getColors(IonTypes it) {
	    // For a SelectableIonTypes, colors cover all defined types, selected or not, indexed like
	    // definedIonType(i).
	    if (it instanceof SelectableIonTypes)
		 return colorsFromSelectableIonTypes((SelectableIonTypes)it);

	    else {
		Color[] c=new Color[it.length()];
		for (int i=0;i<it.length();i++)
		    c[i]=getColor(it.ionType(i));
		return c;
	    }
	}

	private static Color[] colorsFromSelectableIonTypes(SelectableIonTypes sit) {
		Color[] c=new Color[sit.nDefinedIonTypes()];
    	for (int i=0;i<sit.nDefinedIonTypes();i++)
		   c[i]=getColor(sit.definedIonType(i));
    	return c;
	}

    private final static Color ColorLightBlue = new Color(127, 127, 255);
    private final static Color ColorLightRed  = new Color(255, 127, 127);
    private final static Color ColorDarkGreen = new Color(0,   191, 0  );

	/**
	 * Symbols are case-sensitive. Any unlisted symbol falls back to dark gray.
	 */
	private static Color getColor(IonType it) {
	  	if (it.symbol()=='y') return Color.red;
    	if (it.symbol()=='b') return Color.blue;
    	if (it.symbol()=='h') return ColorLightBlue;
    	if (it.symbol()=='2') return ColorLightRed;
    	if (it.symbol()=='a') return ColorLightBlue;
    	if (it.symbol()=='n') return ColorLightBlue;
    	if (it.symbol()=='3') return ColorLightRed;

    	if (it.symbol()=='Y') return Color.red;
    	if (it.symbol()=='W') return ColorLightRed;
    	if (it.symbol()=='B') return Color.blue;
    	if (it.symbol()=='I') return ColorDarkGreen;
    	if (it.symbol()=='H') return ColorLightBlue;
    	if (it.symbol()=='p') return ColorLightBlue;
    	if (it.symbol()=='P') return ColorLightRed;
    	return Color.darkGray;
	}

}
