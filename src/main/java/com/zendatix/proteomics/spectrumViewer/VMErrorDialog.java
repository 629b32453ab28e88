/*
 * Shows an error message in a window of its own. The constructor beeps, puts the text above an OK
 * button, centres the window on the screen and shows it, so creating the object is all a caller
 * needs to do. Both the OK button and the window's close box dispose of the window.
 */
package com.zendatix.proteomics.spectrumViewer;

import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class VMErrorDialog extends Frame implements ActionListener
{
  VMErrorDialog( String text )
  {
    super( "ERROR" );
    
    Toolkit.getDefaultToolkit().beep();
    add( "Center", new Label( text ) );

    Button okButton = new Button( "OK" );
    setBackground( Color.lightGray );
    okButton.addActionListener( this );

    Container buttonDock = new Panel();
    buttonDock.add( okButton );

    add( "South", buttonDock );
    addWindowListener( new WindowAdapter()
    {
        public void windowClosing( WindowEvent e )
        {
          dispose();
        }
    } );

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // pack must run before getSize, so that the centring uses the laid-out size rather than an
    // empty one.
    this.pack();
    Dimension windowSize = getSize();
    this.setLocation( screenSize.width / 2 - windowSize.width / 2,
                      screenSize.height / 2 - windowSize.height / 2 );

    show();
  } // error dialog constructor


  public void actionPerformed( ActionEvent e )
  {
    if( e.getSource() instanceof Button )
    {
      if( e.getActionCommand().equals( "OK" ) )
      {
        dispose();
      }
    }
  }
}
