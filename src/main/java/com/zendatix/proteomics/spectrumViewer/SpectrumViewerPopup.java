/*
 * Builds a popup menu titled "Controls" whose five items all send their action events to the one
 * given display. Each event's command is the item's label, since no item sets another.
 */
package com.zendatix.proteomics.spectrumViewer;

import java.awt.MenuItem;
import java.awt.PopupMenu;

public class SpectrumViewerPopup
{
  public static PopupMenu newMenu( SpectrumDisplay display )
  {
    PopupMenu popupMenu = new PopupMenu( "Controls" );
    MenuItem mi;
    
    // Each item is assigned to mi inside the add call so it can be wired to the display on the
    // next line.
    popupMenu.add( mi = new MenuItem( "Reset" ) );
    mi.addActionListener( display );
    popupMenu.add( mi = new MenuItem( "Back" ) );
    mi.addActionListener( display );
		popupMenu.add( mi = new MenuItem( "Labels" ) );
    mi.addActionListener( display );
    popupMenu.add( mi = new MenuItem( "Grow" ) );
    mi.addActionListener( display );
    popupMenu.add( mi = new MenuItem( "Shrink" ) );
    mi.addActionListener( display );
    
    return popupMenu;
  }
}
