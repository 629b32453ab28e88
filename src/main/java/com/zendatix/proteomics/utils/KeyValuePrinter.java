/*
 * Writes a graph of KeyValueFormatObject data to a writer as tab-separated key/value lines.
 * printKVObject hands the object to the RESULT node field and calls printNode, which walks element
 * fields recursively. Leaves go through printLeafFieldValue and node keys through printField. Each
 * object reached for the first time gets an id like "@=0" in objectPointers, so a later visit
 * prints that id instead of recursing again. Containers that the format lists in tableKeys are
 * printed as a table instead. printField keeps the last printed field in currentField to decide
 * whether a key can be written in short form or must repeat its parent path.
 */
package com.zendatix.proteomics.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KeyValuePrinter extends KeyValueFormatFields {

    /**
     * Output level shared by the static methods: 0 errors, 1 warnings, 2 status messages, 3 debug.
     * At level 3 printed keys and values are also echoed to standard output, and an element id
     * mismatch in printField ends the process.
     */
    public static int verbose = 1;
    
    private PrintWriter out = null;
    
    private KeyValueFormatObject kvFormat = null;
    
    /**
     * Maps each object already printed to its id string, so shared or cyclic references are
     * written once and then referred to by id.
     */
    private Hashtable objectPointers = new Hashtable();
    
    private int nextObjId = 0;
    
    public KeyValuePrinter(KeyValueFormatObject kvfo, Writer writer) {
        super(kvfo);
        if (kvfo == null)
            return;
        this.kvFormat = kvfo;
        out = new PrintWriter(new BufferedWriter(writer));
        // checkError flushes the PrintWriter before it reports the error state.
        if (out.checkError())
            System.err.println("Failed to open PrintWriter to writer " + writer);
    }

    public boolean printKVObject(KeyValueFormatObject kvo) {
        // Clearing the map and counter here numbers ids from @=0 in each output.
        objectPointers.clear();
        nextObjId = 0;
        NodeKVField rootNode = 
            (NodeKVField) getField("RESULT");
        rootNode.setCurrentNode(kvo);
        if (verbose >= 2)
            System.out.println("Printing KVF object to stream.");
        // printNode returns true on every path, so write errors do not change this result and are
        // only reported on standard error.
        return printNode(rootNode);
    }
    
    private boolean printNode(NodeKVField nf) {
        Object oid = null;
        Object node = nf.getCurrentNode();
        if (node != null)
            oid = objectPointers.get(node);
        // An object seen before is written as a leaf carrying its id. For example, a second visit
        // to the first object prints its key path, then a tab and "@=0".
        if (oid != null) {
            printLeafFieldValue(nf, oid);
            return true;
        }
        if (node != null) {
            // The id is registered before the children are printed, so a child that points back to
            // this object takes the branch above instead of recursing forever. An alternative
            // class is appended to the id as "||" plus the class name, and the field is swapped
            // for the matching dynamic field.
            String objID = "@=" + nextObjId++;
            Class altNodeClass = nf.getCurrentAltClass();
            if (altNodeClass != null) {
                objID += "||" + altNodeClass.getName();
                nf = nf.getDynamicAltField(altNodeClass, 
                        (KeyValueFormatObject) node);
            }
            objectPointers.put(node, objID);
            if (verbose >= 3)
                System.out.print("(" + objID + ")");
        }
        // Array fields print their parent path as a line of its own, then the new-value argument
        // key, a tab and the argument.
        if (nf instanceof ArrayKVField) {
            printField(nf.parentField, true);
            out.println(nf.getNewValueArgKey() + "\t" + nf.getNewValueArg());
            if (verbose >= 3)
                System.out.println(nf.getNewValueArgKey() + "\t" + nf.getNewValueArg());
        }

        String[] tableFields = null;
        // The table form applies only when three things hold: the default element field (looked up
        // with a null id) exists, it is a node, and the format returns table keys for this field
        // name. tableFields[0] starts the header line and tableFields[1] starts each row.
        if (nf instanceof ContainerKVField) {
            if ((null != ((ContainerKVField) nf).getElementField((String) null)) &&
                ((ContainerKVField) nf).getElementField((String) null).isNode())
                if ((tableFields = kvFormat.tableKeys(nf.getFieldName())) != null) {
                    if (verbose >= 2)
                        System.out.println("Printing Table Node '" + nf.getFieldName() + "'");
                    NodeKVField rowNode = (NodeKVField) nf.getElementField((String) null);
                    Enumeration rowIds = rowNode.getElementIds();
                    Vector colIds = new Vector();
                    out.print("\n" + tableFields[0]); // Row tag
                    // Column ids come from the row node's element ids. A column whose field is
                    // itself a node triggers an error message but is still kept.
                    while (rowIds.hasMoreElements()) {
                        String colId = rowIds.nextElement().toString();
                        if (rowNode.getElementField(colId).isNode())
                            System.err.println("*** Can't print a Node Field in a table cell (yet).");
                        out.print("\t" + colId);
                        colIds.addElement(colId);
                    }
                    out.println();
                    String rowIdPrefix = tableFields[1]; // Row id prefix
                    Enumeration rowElementIds = nf.getElementIds();
                    while (rowElementIds.hasMoreElements()) {
                        String rowId = rowElementIds.nextElement().toString();
                        Object rowObject = nf.getCurrentElement(rowId);
                        rowNode.setCurrentNode(rowObject);
                        rowNode.setElIdInParent(rowId);
                        // Rows whose object is null are skipped. Cells are written in their string
                        // form, and row objects get no entry in objectPointers.
                        if (rowObject != null) {
                            out.print(rowIdPrefix);
                            for (int i = 0; i < colIds.size(); i++) {
                                // Print cell
                                Object cell = rowNode.getCurrentElement((String) colIds.elementAt(i));
                                out.print("\t" + cell);
                            }
                            out.println();
                        }
                    }
                    out.println();
                    if (out.checkError())
                        System.err.println("Error writing to PrintWriter " + out);
                    // A table replaces the element walk below, so row objects are not descended
                    // into.
                    return true;
                }
        }

        // Writes this node's key as a line of its own before its elements.
        printField(nf, true);
        
        Enumeration enumFields = nf.getElementIds();
        while (enumFields != null && enumFields.hasMoreElements()) {
            String elId = enumFields.nextElement().toString();
            Object element = nf.getCurrentElement(elId);
            KeyValueField kvf = nf.getElementField(elId);
            // The element id must be set before the field is printed, because printField reads it
            // to build the key.
            kvf.setElIdInParent(elId);
            if (kvf.isNode()) {
                // A null nested node is left out, while a null leaf is still printed, as the text
                // "null".
                if (element != null) {
                    ((NodeKVField) kvf).setCurrentNode(element);
                    printNode((NodeKVField) kvf);
                }
            } else {
                printLeafFieldValue(kvf, element); 
            }
        }
        if (out.checkError())
            System.err.println("Error writing to PrintWriter " + out);
        return true;
    }
    
    private KeyValueField currentField = null;
    
    /**
     * Builds a key. The top-level field prints nothing. A field prints its bare name when the
     * parent's implicit element id for that name is elIdInParent, otherwise the name, a tab and
     * the element id. Node fields get their object id appended, and printLastValue ends the line.
     */
    private void printField(KeyValueField kvf, boolean printLastValue) {
        String kvfName = kvf.getFieldName();
        NodeKVField parentField = kvf.parentField;
        String elIdInParent = kvf.getElIdInParent();
        if (parentField == null)
            return; // Top-level node
        String elementId = parentField.getElementIdFromKey(kvfName);
        if (elementId != null && elementId != elIdInParent) {
            System.err.println("The implicit element id '" + elementId + "' for node '" + kvfName +
                    "' != the current elId '" + elIdInParent + "'");
            if (verbose >= 3)
                Runtime.getRuntime().exit(1);
        }
        String objId = "";
        if (kvf.isNode()) {
            Object node = ((NodeKVField) kvf).getCurrentNode();
            if (node != null)
                objId = (String) objectPointers.get(node);
        }
        // The name starts the key when the field is the one registered for its name, or directly
        // follows its parent or a sibling. Otherwise the parent's key is printed first without a
        // line break, and only a tab plus the element id is added.
        if (!(printLastValue && elementId == elIdInParent) &&
            (kvf == getField(kvfName, true) ||
            currentField == parentField ||
            (currentField != null && parentField == currentField.parentField))) {
            if (elementId == elIdInParent) {
                out.print(kvfName + objId);
                if (verbose >= 3)
                    System.out.print(kvfName + objId);                    
            } else {
                out.print(kvfName + "\t" + elIdInParent + objId);
                if (verbose >= 3)
                    System.out.print(kvfName + "\t" + elIdInParent + objId);                    
            }
        } else {
            printField(parentField, false);
            out.print("\t" + elIdInParent + objId);
            if (verbose >= 3)
                System.out.print("\t" + elIdInParent + objId);
        }
        if (printLastValue) {
            out.println();
            if (verbose >= 3)
                System.out.println();
        }
        // Remembered so the next call can tell whether it continues from this field or from a
        // sibling.
        currentField = kvf;
    }

    private void printLeafFieldValue(KeyValueField kvf, Object value) {
        printField(kvf, false);
        out.println("\t" + value);
        if (verbose >= 3)
            System.out.println("\t" + value);
    }

    public static boolean writeKVFFile(KeyValueFormatObject kvo, String kvFilename) {
        return writeKVFFile(kvo, new File(kvFilename));
    }

    /**
     * The same object serves as both the format description and the data printed. Buffered output
     * reaches the file because printNode ends with checkError, which flushes, before the
     * FileWriter is closed. Returns false for a null object or an IOException.
     */
    public static boolean writeKVFFile(KeyValueFormatObject kvo, File kvfFile) {
        boolean success = false;
        if (kvo != null) {
            try {
                OutputStreamWriter out = new FileWriter(kvfFile);
                success = (new KeyValuePrinter(kvo, out)).printKVObject(kvo);
                out.close();
            } catch (IOException e) {
                System.err.println("\nCould not write to file '" + kvfFile +
                        "' $\n" + e);
            } 
        } else {
            System.err.println("\nObject is null, not written to file '" + kvfFile + "' $");
        }
        return success;
    }
    
    public static void main(String[] args) {
        String kvfoClassname = null;
        String kvFilename = null;
        // Takes a class name, an output file and an optional verbosity; the verbosity also sets
        // the level in KeyValueFormatFields.
        if (args.length >= 2 && args.length <= 3) {
            kvfoClassname = args[0];
            kvFilename = args[1];
            if (args.length == 3) {
                verbose = Integer.parseInt(args[2]);
                KeyValueFormatFields.verbose = verbose;
            }
        } else {
            System.err.println("usage: KeyValuePrinter <KVFclassname> <filename> [<verbosity>]");
            System.err.println(" verbosity: 0=errors, 1=warnings, 2=general status, 3=detailed debug");
            return;
        }
        try {
            Class kvfoClass = Class.forName(kvfoClassname);
            if (!(kvfoClass().isAssignableFrom(kvfoClass))) {
                System.err.println("The class " + kvfoClassname + " does not implement KeyValueFormatObject.");
                return;
            }
            if (verbose >= 2)
                System.out.println("Creating kvFormat instance " + kvfoClassname);
            // The instance made by the no-argument constructor is what gets written, so the file
            // reflects the object as that constructor leaves it.
            KeyValueFormatObject kvFormat = (KeyValueFormatObject) kvfoClass.newInstance();
            if (verbose >= 2)
                System.out.println("Opening kvf file " + kvFilename);
            if (writeKVFFile(kvFormat, kvFilename)) {
                if (verbose >= 2)
                    System.out.println("\nPrinted " + kvFormat + " to file " + kvFilename + ".");
            } else {
                System.err.println("Failed to print " + kvFormat + " to file " + kvFilename + ".");
            }
        } catch (ClassNotFoundException e) {
            System.err.println(e);
            return;
        } catch (InstantiationException e) {
            System.err.println(e);
            return;
        } catch (IllegalAccessException e) {
            System.err.println(e);
            return;
        }
    }

}
