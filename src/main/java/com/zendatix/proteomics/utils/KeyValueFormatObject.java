package com.zendatix.proteomics.utils;

/**
 * A <TT>KeyValueFormatObject</TT> is an object whose field values can be
 * filled from a text following a specific key/value format, organised in
 * named containers.
 */
public interface KeyValueFormatObject {
  /**
   * @param containerName the name of the container of the data associated
   * to the object.
   * @return an example object which encapsulates the properties of the
   * data stored in the container.
   */
  public Object containerElementExampleObject(String containerName);
  /**
   * @param containerName the name of the container of the data associated
   * to the object.
   * @return the ids of the fields of the objects represented in the table,
   * used as text keys.
   */
  public String[] tableKeys(String containerName);

  /**
   * Signals the object to recalculate its state after its parameters have been changed.
   */
  public void reconstitute();

}
