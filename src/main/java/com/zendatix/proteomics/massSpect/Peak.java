/*
 * Holds one spectrum peak: its mass, intensity, charge, rank and an optional chain of
 * Interpretation objects. Reads are public, while the setters are package-private.
 * setInterpretation lets the new interpretation see the peak and the one it replaces, and
 * interpretId walks that chain through next().
 */
package com.zendatix.proteomics.massSpect;

import java.io.Serializable;

public
  class Peak 
  implements Serializable
{
  private double mass=0.0;
  private double intensity=0.0;
  private short charge=1;
  private int rank=0;
  private Interpretation interpretation=null;

  /**
   * Copies mass, intensity, charge and rank but not the interpretation, so the copy starts
   * uninterpreted.
   */
  protected Peak(Peak p){
    mass=p.mass;
    intensity=p.intensity;
    charge=p.charge;
    rank = p.rank;
    interpretation=null;
  }

  protected Peak(double m, double i, int c){
    mass=m;
    intensity= i;
    // The charge is narrowed to short, so values outside the short range wrap.
    charge=(short) c;
    interpretation=null;
  }

  Peak(){}

  
  public double mass(){return mass;} 
  public double intensity(){return intensity;} 
  public int charge(){return charge;}
  public int rank() {return rank;}
  public Interpretation interpretation() { return interpretation; }

  void setMass(double m){mass=m;}
  void setFragmentCharge(int c){charge=(short)c;}
  void setIntensity(double i){intensity=i;} 
  void setRank(int r) {rank=r;}
  /**
   * Before the field is overwritten, the new interpretation is handed this peak and the previous
   * interpretation; a null argument clears the field without that call.
   */
  void setInterpretation(Interpretation i) {
    if (i != null)
      i.interpretPeak(this,interpretation);
    interpretation=i;
  }

  public boolean isInterpreted(){
    return(interpretation!=null);
  }


  public String toString(){
    if (interpretation == null)
      return ""+mass+'\t'+intensity+'\t'+charge;
    else
      return ""+mass+'\t'+intensity+'\t'+charge+';'+'\t'+interpretation.label();
  }

  public String interpretLabel() {
    if (interpretation == null)
      return null;
    return interpretation.getLabels().toString();
  }

  /**
   * Returns the first non-negative id found along the chain, or -1 when the peak is uninterpreted
   * or no link has one.
   */
  public int interpretId() {
    Interpretation current = interpretation;
    if (interpretation == null)
      return -1;
    while (current != null) {
      if (current.id() >= 0)
        return current.id ();
      current = current.next();
    };
    return -1;
  }

  void clearInterpretation(){
    interpretation=null;
  }


}
