package com.zendatix.proteomics.massSpect;

/**
   An extension of the Peak class. Adds setter methods which shadow those of the
   superclass. Stores the same data as a Peak.
 */

public class ModifiablePeak extends Peak {

    /** 
        Sets the mass, intensity, and charge to the default values (see Peak).
    */

    public ModifiablePeak() {
        super();
    }

    /** 
        Makes a copy of another peak object. 
    */

    public ModifiablePeak(Peak peak) {
        super(peak);
    }

    /** 
        Sets the fragment charge of the current peak.
    */

    public void setFragmentCharge(int newCharge) {
        super.setFragmentCharge(newCharge);
    }

    /** 
        Sets the mass of the current peak.
    */

    public void setMass(double newMass) {
        super.setMass(newMass);
    }

    /**
       Sets the intensity of the current peak.
    */

    public void setIntensity(double newInten) {
        super.setIntensity(newInten);
    }

    /**
       Adds to the intensity of the current peak.
     */

    public void addIntensity(double n) {
        // Adds n to the current intensity, for example 10.0 + 2.5 = 12.5.
        super.setIntensity(intensity() + n);
    }

    /** Returns a new peak, equivalent to the
        created ModifiablePeak.
    */

    public Peak getPeak() {
        // Returns a plain Peak built from this one, which does not have the public setters.
        return new Peak(this);
    }
}
