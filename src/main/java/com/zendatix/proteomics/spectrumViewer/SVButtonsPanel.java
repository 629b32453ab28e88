/*
 * Builds an AWT panel of navigation buttons whose clicks go as action events to SpectrumDisplay
 * listeners, each event carrying the button's label as its command unless that command is set
 * otherwise. The single-display constructors choose buttons by the keys in a Hashtable, while the
 * array constructor adds every button and wires each one to all displays. Horizontal panels flow
 * left to right; vertical ones stack in one column and pack Left and Right into a small row. The
 * default key table is static and shared through whatButtons.
 */
package com.zendatix.proteomics.spectrumViewer;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Hashtable;

/** Creates a panel of the navigation buttons for use with a SpectrumDisplay.
  *
  * We allow vertical and horizontal panels.
  *
  * If you pass in an array of SpectrumDisplays, we will add the actions to ALL of them.
  *
  * Normally one allocates the SVButtonsPanel, passing it the SpectrumDisplays who will do the
  * actions, and then adds the SVButtonsPanel to the display.
*/

public class SVButtonsPanel extends Panel {


	/**
	 * Uses the shared default table, in which every optional button's key is present.
	 */
	public SVButtonsPanel(SpectrumDisplay sp, boolean horiz) {
		this(sp, horiz, defaultButtons);
	}


	/**
	 * A button is added only when its key maps to a non-null value in includeThese, while Full and
	 * the blank spacer labels are always added. A button that is left out is still created but
	 * never gets a listener.
	 */
	public SVButtonsPanel(SpectrumDisplay sp, boolean horiz, Hashtable includeThese) {
		int vert=0;
 		if (!horiz) vert=1;
	    // GridLayout(0,1) gives one column with as many rows as there are components.
	    if  (horiz)  setLayout(new FlowLayout(FlowLayout.LEFT));
		else         setLayout(new GridLayout(0,1));		// Make vertical

		// Setup some nav buttons
	    setFont(new Font("SansSerif", Font.PLAIN, 10));

  		Button b=new  Button("Reset");
		if (includeThese.get("resetButton")!=null) {
	  	    b.addActionListener(sp);
	  	    add(b);
	  	}

	    b=new Button("Back");
		if (includeThese.get("backButton")!=null) {
	  	    b.addActionListener(sp);
	  	    add(b);
	  	}

	    b=new Button("Labels");
		if (includeThese.get("labelsButton")!=null) {
	  	    b.addActionListener(sp);
	  	    add(b);
	  	}

	  	add(new Label(" "));

	  	b=new Button("Grow");
		if (includeThese.get("growButton")!=null) {
	  	    b.addActionListener(sp);
	  	    add(b);
	  	}

		// In vertical mode the short L and R buttons share one row between Grow and Shrink. Their
		// commands are set to Left and Right so the display receives the same commands the
		// horizontal Left and Right buttons send.
		if (vert==1 && (includeThese.get("leftButton")!=null || includeThese.get("rightButton")!=null) ) {
		    Panel p=new Panel(new GridLayout(1, 0));
		    if (includeThese.get("leftButton")!=null) {
		        b=new Button("L");
		        b.addActionListener(sp);
		        b.setActionCommand("Left");
		        p.add(b);
		    }
		    if (includeThese.get("rightButton")!=null) {
		        b=new Button("R");
		        b.addActionListener(sp);
		        b.setActionCommand("Right");
		        p.add(b);
		    }
		    add(p);
		}

		b=new Button("Shrink");
		if (includeThese.get("shrinkButton")!=null) {
	    	b.addActionListener(sp);
	    	add(b);
	    }

	    add(new Label(" "));

	    b=new Button("Full");
	    b.addActionListener(sp);
	    add(b);

	    add(new Label(" "));

   	    b=new Button("Start");
		if (includeThese.get("startButton")!=null) {
	    	b.addActionListener(sp);
	    	add(b);
	    }

	    // Horizontal mode places Left and Right between Start and End instead.
	    if (horiz==true && (includeThese.get("leftButton")!=null || includeThese.get("rightButton")!=null) ) {
		    if (includeThese.get("leftButton")!=null) {
		        b=new Button("Left");
		        b.addActionListener(sp);
		        add(b);
		    }
		    if (includeThese.get("rightButton")!=null) {
		        b=new Button("Right");
		        b.addActionListener(sp);
		        add(b);
		     }
	     }

		b=new Button("End");
		if (includeThese.get("endButton")!=null) {
	    	b.addActionListener(sp);
	    	add(b);
	    }
	}

	/**
	 * Ignores any key table and adds every button, registering every display on each one, so a
	 * single click applies the action to all of them. With an empty array the buttons appear but
	 * reach no listener. Only one spacer label is added here, after Labels.
	 */
	public SVButtonsPanel(SpectrumDisplay[] sp, boolean horiz) {
		int vert=0;
 		if (!horiz) vert=1;
	    if  (horiz)  setLayout(new FlowLayout(FlowLayout.LEFT));
		else         setLayout(new GridLayout(0,1));		// Make vertical

		// Setup some nav buttons
	    setFont(new Font("SansSerif", Font.PLAIN, 10));

  		Button b=new  Button("Reset");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	  	add(b);

	    b=new Button("Back");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

	    b=new Button("Labels");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

	  	add(new Label(" "));

	  	b=new Button("Grow");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

		if (vert==1) {
		    Panel p=new Panel(new GridLayout(1, 0));

		    b=new Button("L");
  		    for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
		    b.setActionCommand("Left");
		    p.add(b);

 		    b=new Button("R");
  		    for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
    		b.setActionCommand("Right");
	  	    p.add(b);

		    add(p);
		}

	    b=new Button("Shrink");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

	    b=new Button("Full");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

   	    b=new Button("Start");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

	    if (horiz==true) {
            b=new Button("Left");
  	    	for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    	add(b);

            b=new Button("Right");
  	    	for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    	add(b);
	     }
		b=new Button("End");
  		for (int i=0;i<sp.length;i++) b.addActionListener(sp[i]);
  	    add(b);

	}

	/* Default set of buttons: a button is shown when its key is present (non-null value) */
	private static Hashtable defaultButtons=getDefaultButtons();

	/**
	 * Every key gets a non-null value, so this table shows every optional button.
	 */
	private static Hashtable getDefaultButtons() {
		Hashtable ht=new Hashtable();
		ht.put("resetButton", "");
		ht.put("backButton", "");
		ht.put("labelsButton", "");
		ht.put("growButton", "");
		ht.put("leftButton", "");
		ht.put("rightButton", "");
		ht.put("shrinkButton", "");
		ht.put("startButton",  "");
		ht.put("endButton",    "");
		return ht;
	}


	/** Returns list of names of buttons, defining which buttons appear by their presence */
	public static Hashtable whatButtons() {
		// Returns the same table the two-argument constructor uses, so keys a caller puts or
		// removes change which buttons later panels get.
		return defaultButtons;
	}



}
