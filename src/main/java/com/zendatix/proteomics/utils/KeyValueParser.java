package com.zendatix.proteomics.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.Vector;

public class KeyValueParser  extends KeyValueFormatFields 
{
   static private int verbose=0;
   
   /** the input stream */
   private StreamTokenizer tokenStream=null;
   /** the KVFObject & its KVField/NodeField metastructure: */
   private KeyValueFormatObject kvFormat=null;
   /** index of previous objects to reconnect */
   private Hashtable pointerObjects=new Hashtable();
   // context info:
   private KeyValueFormatFields.KeyValueField currentKVField=null; 
   private String currentElIdInParent=null; 
   private Hashtable currentLengths=new Hashtable(); 
   private int lineNum=0;
   private Hashtable currentRows=new Hashtable();
   private Vector currentRowKeys=null;
   private String currentRowKey=null;
   
   /** 
    * Constructs a KeyValueParser used to parse an object input stream.
    * If kvFormat is null, the parser is left without a token stream.
    */
   public KeyValueParser(
      KeyValueFormatObject kvFormat, Reader inStream
   ){
      super(kvFormat);
       if(null==kvFormat){ 
         return;
       }
      this.kvFormat=kvFormat;
      tokenStream=new StreamTokenizer(new BufferedReader(inStream));
      // resetSyntax also turns off number parsing, so digits arrive as words and TT_NUMBER below
      // is treated as an error.
      tokenStream.resetSyntax();
      // Space (32) falls inside the word range, so a token keeps its spaces and tokens are split
      // only by tab and the other control characters below 32. '/' is in it too, so the comment
      // settings below never fire and processLine drops the lines that start with "//".
      tokenStream.wordChars(32,255); // word chars are almost everything
      tokenStream.whitespaceChars(0,31); //whitespaces chars are just <32
      tokenStream.whitespaceChars(9,9);
      // Each TT_EOL token triggers processLine, so one text line is one key/element/value
      // statement.
      tokenStream.eolIsSignificant(true);
      tokenStream.slashSlashComments(true);
      tokenStream.slashStarComments(true);
      tokenStream.lowerCaseMode(false);
   }
   
   /** 
    * Completely parses an KeyValueFormatObject, including internal references.
   */
   public boolean parseKVObject(KeyValueFormatObject kvfo){
      // Clears state from any earlier parse so the same parser instance can be run again.
      objectsToReconstitute.setSize(0);
      pointerObjects.clear();
      NodeKVField resultKVF=(NodeKVField)getField("RESULT");
      if(null==kvfo){
         if(verbose>=2){ 
            System.out.println("Creating new KVF result object.");
         }
         kvfo=(KeyValueFormatObject)resultKVF.newValue(); //object creation
      }
      objectsToReconstitute.addElement(kvfo);
      resultKVF.setCurrentNode(kvfo);
      // A later key carrying "@=0" then shares the root object instead of creating a new node (see
      // getResultNode).
      pointerObjects.put("@=0",kvfo); //(ensures that the root is saved)
      if(verbose>=2){ 
         System.out.println("Parsing KVF object from stream.");
      }
      boolean eofFound=false;
      currentRows.clear();
      Vector fncLine=new Vector(); //"functional" token vector (with spaces removed)
      int streamToken=0;
      lineNum=1;
      while(true){
         try{
            // An IOException ends the loop and the method returns false.
            streamToken=tokenStream.nextToken();
         } catch(IOException ioe){
            System.err.println(ioe);
            break;
         }
         switch(streamToken){
            case StreamTokenizer.TT_EOF:
               // normal exit:
               eofFound=true;
               break;
            case StreamTokenizer.TT_NUMBER:
               // numbers are not expected -> error, stop parsing
               System.err.println("\n??? Number ("+tokenStream.nval+
                  ") found on line "+lineNum+", but "+
                  "number parsing is supposedly disabled!");
               return eofFound;
            case '"':
            case '\'':
            case StreamTokenizer.TT_WORD:
               fncLine.addElement(tokenStream.sval);
               break;
            case StreamTokenizer.TT_EOL:
               if (verbose>=3){
                  System.out.print("\n"+lineNum+":");
               }
               processLine(fncLine);
               fncLine.setSize(0);
               // lineno() has already counted the terminator just read, so lineNum now names the
               // next line, e.g. 2 after the first EOL.
               lineNum=tokenStream.lineno();
               break;
         }
         if(eofFound){
            // successfully processed EOF => clean up & exit fn:
            for(int i=objectsToReconstitute.size()-1; i>=0; i--){
               KeyValueFormatObject kvfo1=(KeyValueFormatObject)
                  objectsToReconstitute.elementAt(i); 
               if(verbose>=2){
                  System.out.println(i+". Reconstituting "+
                     kvfo1.getClass().getName());
               }
               kvfo1.reconstitute();
            } 
            return eofFound;
         }
      }
      return eofFound; // (unsuccessfully) broke out of "while(true)"-loop
   }
   
   /**
      * Process a non-EOF line of tokens, splitting them recursively for assignment. 
   */
   private void processLine(Vector tokensOnLine){
      // '/' is a word character so that values can hold paths, so a comment line arrives as words
      if(tokensOnLine.size()>0 && ((String)tokensOnLine.elementAt(0)).startsWith("//")) return;
      currentRowKeys=null;
      currentRowKey=null;
      boolean tableHeaderLine=false;
      boolean nextTokenIsElId=false;
      boolean inNVAValue=false; // last key was a nVA key
      int iLast=tokensOnLine.size()-1;
      int i=0;
      if(verbose>=3 && currentKVField!=null){ 
         System.out.print(" (eI"+currentElIdInParent+", "+
            (currentKVField.isNode()?"nF":"lF")+
            currentKVField.getFieldName()+")"); 
      }
      while(i<=iLast){
         String token=(String)tokensOnLine.elementAt(i);
          // Checked before currentRowKey because processTableHeaderStart also sets currentRowKey;
          // otherwise header column keys would be taken as cell values.
          if(tableHeaderLine){
            // TABLE HEADERLINE
            processTableHeaderToken(token);
            // If the header line holds only the header key, this is never reached and the row
            // element-id index stays null, so rows fall back to getNextElementId.
            if(i==iLast){
               // end-of-row-processing routine:
               this.findRowElementIdTokenNum();
            }
         } else if(null!=currentRowKey){
            // TABLE VALUE LINE
            processTableCellToken(token,i,iLast);
            if(i==iLast){
               // end-of-row-processing routine:
               checkRowTokenCount(i);
            }
         } else if(inNVAValue){
            // INFORMATIVE VALUE:
            if(verbose>=3){
               System.out.print("\tnvaV\'"+token+"'");
            }
            currentKVField.setNewValueArg(token);
         } else if(i==iLast && currentKVField!=null 
            && !currentKVField.isNode() && currentElIdInParent!=null
         ){
            // UNAMBIGUOUSLY AT END OF LINE TO INTERPRET AS A VALUE
            this.processValue(token);
         } else if(i==0){ 
            // at FIELD KEY level:
            processFieldKey(token);
            if(null==currentKVField){
               System.err.println("\nCannot resolve field key \'"+token
                  +"\', line "+lineNum);
            } else if(token.equals(currentKVField.getHeaderKey())){
               processTableHeaderStart();
               tableHeaderLine=true;
            } else if(token.equals(currentKVField.parentField.getRowKey())){
               // TABLE ROW START (header is parent field's table)
               processTableRowStart(token,tokensOnLine);
            } else if(token.equals(currentKVField.getNewValueArgKey())){
               // PENDING NEW VALUE
               if(verbose>=3){
                  System.out.print("(nva)");
               }
               inNVAValue=true;
            } else {
               // try as element id, or anything:
               nextTokenIsElId=this.tryKeyAsElementId(token);
            }
         } else if(null!=currentKVField){
            // at ELEMENT ID level:
            processElementId(token,nextTokenIsElId);
            nextTokenIsElId=false;
         }
         i++;
      }
      if(nextTokenIsElId){
         System.err.println("\n**** Line terminated before explicit element Id was given");
      }
   }
   
   /**
    * Process the key of a line's initial key-value pair, and set the "currentKVField" 
    * accordingly.
    */
   private void processFieldKey(String kS){
      // Lookup order: global name, then a child of the previous node, then a sibling, then
      // duplicates filtered by parent.
      KeyValueFormatFields.KeyValueField peerKVField=currentKVField;
      kS=removeObjectId(kS);
      // search among regularly identified fields:
      Object tempFind=getField(kS);
      if(tempFind instanceof KeyValueField || tempFind==null){
         currentKVField=(KeyValueField)tempFind;
      } else {
         currentKVField=null;
      }
      if(null!=currentKVField){
         if(verbose>=3){
            System.out.print("\taK\'"+kS+"'");
         }
      } else if(null==peerKVField) {
         currentKVField=null;
      } else {
         // couldn't resolve key into a regular search, 
         if(peerKVField.isNode()){
            // could be a sub-element of the active node
            currentKVField=((NodeKVField)peerKVField).getElementField(kS);
            // getElementField can return a field under another name, so only an exact name match
            // is accepted.
            if(currentKVField!=null && !kS.equals(currentKVField.getFieldName())){
               currentKVField=null;
            }
         }
         if(currentKVField==null){
            // could be a sibling of currentKVField
            currentKVField=peerKVField.parentField.getElementField(kS);
            if(currentKVField!=null && !kS.equals(currentKVField.getFieldName())){
               currentKVField=null;
            }
         }
         if(currentKVField==null && tempFind instanceof Vector){
            // search for field among duplicate fields:
            for(int fNum=0; fNum<((Vector)tempFind).size(); fNum++){
               KeyValueField kvf1=(KeyValueField)((Vector)tempFind).elementAt(fNum);
               if(kvf1.parentField==peerKVField){
                  if(currentKVField!=null){
                     // failed to resolve duplicate field ambiguity 
                     currentKVField=null;
                     break;
                  }
                  currentKVField=(KeyValueField)((Vector)tempFind).elementAt(fNum);
               }
            }
         }
         if(currentKVField!=null){
            if(verbose>=3){
               System.out.print("\t"+(peerKVField.isNode()?"c":"s")+"rK\'"+kS+"'");
            }
         }
      }
      if(currentKVField==null){
         if(verbose>=3){
            System.out.print("\t?K\'"+kS+"'");
         }
      } else {
         if(verbose>=3){
            System.out.print(" ("+(currentKVField.isNode()?"nF":"F")
               +currentKVField.getFieldName()+")");
         }
      }
      // A new field key drops any element id left pending from the previous line.
      currentElIdInParent=null;
   }
      
   /**
    * Tries to interpret a given token as an element ID, by comparing to keys in the same 
    * parent node. Returns false if it has successfully identified the passed-in key as an 
    * element id, true otherwise.
    */
   private boolean tryKeyAsElementId(String kS){
      // Returns false when the key was resolved as an element id, true otherwise, including when
      // currentKVField has no parent.
      boolean wasTokenElementId=true;
      kS=removeObjectId(kS);
      // Copied now because the removeObjectId calls in processElementId reset these fields.
      String objectId=currentObjectId;
      Class altClass=currentAltClass;
      // verify that an explicit key is indeed associated with the
      // value on this line:
      NodeKVField peerNode=(currentKVField==null? null : currentKVField.parentField);
      if(peerNode==null){
         return true;
      }
      String eId=peerNode.getElementIdFromKey(kS);
      if(eId!=null){
         if(verbose>=3){
            System.out.print("\t{");
         }
         // Re-attaches the "@=" and "||" suffixes so processElementId can extract them again.
         if(objectId!=null){
            eId+=objectId;
         }
         if(altClass!=null){
            eId+="||"+altClass;
         }
         processElementId(eId,true);
         if(verbose>=3){
            System.out.print("}");
         }
         wasTokenElementId=false;
      }
      return wasTokenElementId;
   }
   
   /**
    * If it has not already been set, sets the current element of the parent node of  
    * currentKVField to the passed-in element Id (which might by " "), or 
    * currentElementIdInParent of the (above) leaf:
    */
   private void processElementId(String elementId, boolean preceded){
      if(verbose>=3){
         System.out.print("\t"+(preceded?"p":"")+"eI\'"+elementId+"'");
      }
      elementId=removeObjectId(elementId);
      String objectId=currentObjectId;
      Class altClass=currentAltClass;
      // A bare object-id token such as "@=5" leaves the current element id unchanged.
      if(elementId.equals("") && objectId!=null){
         return; // simple ID found. Simply wait for the value.
      }
      if(currentKVField==null){
         System.err.println("currentKVField is null while processing an Element Id");
         // At verbosity 3 this condition ends the VM; otherwise parsing continues.
         if(verbose>=3){ Runtime.getRuntime().exit(1); }
      } else if(currentKVField.isNode()){
         // entry-node in parenthesis:
         if(verbose>=3){
            System.out.print("(node)");
         }
         // When preceded, elementId names the element of this node; otherwise it names the node's
         // sub-field to switch to.
         if(preceded){
            this.getResultNode((NodeKVField)currentKVField,elementId,objectId,altClass);
            if(currentAltField != null){
               currentKVField=currentAltField;
            }
         } else {
               currentKVField=((NodeKVField)currentKVField).getElementField(elementId);
            if(currentKVField.isNode()){
               getResultNode((NodeKVField)currentKVField,elementId,objectId,altClass);
               if(currentAltField != null){
                  currentKVField=currentAltField;
               }
            }
         }
         if(verbose>=3){
            System.out.print(" ("+(currentKVField.isNode()?"nF":"F")
               +currentKVField.getFieldName() + (objectId==null? "" :
                  (" "+objectId)) + ")" );
         }
      } else {
         // set of value for a leaf field:
         if(verbose>=3){
            System.out.print("(leaf)");
         }
         // the ID is prospective. actual action is deferred until value is 
         // processed.
         if(currentElIdInParent!=null){
            System.err.println("\nExpecting leaf Value but found elId \'"
               +elementId+"\' before the end of the line");
         }
      }
      currentElIdInParent=elementId;
   }
   
   /**
      * Sets the current element of the parent node of currentKVField to a value 
      * created from the passed-in value String. 
                   Returns the useable object thus created.
   */
   private Object processValue(String vS){
      Object vun=null; //"value user node"
      if(verbose>=3){
         System.out.print("\tV\'"+vS+"'");
      }
      NodeKVField currentNode=(currentKVField==null ? null : currentKVField.parentField);
      Object vunp=currentNode.getCurrentNode();
      // Creates the parent node on demand, recursing up to the root if needed.
      if(null==vunp){
         // no parent node defined yet
         vunp=getResultNode(currentNode,null,null,null);
      }
      if(null==vunp){
            System.err.println("\n*** The '"+currentNode.getFieldName()
               +"' node cannot be automatically generated (to set its '"
               +currentKVField.getFieldName()+"' element at '"
               +currentElIdInParent+"' to value '"+vS+"').");
            return null;
      }
      if(currentElIdInParent==null){
         System.err.println("\n  Could not determine implicit element ID for field '"
            +currentKVField.getFieldName()+"' on line "+lineNum);
      } else {
         vun=currentKVField.newValue(vS); //object creation
         currentNode.setCurrentElement(currentElIdInParent,vun);
         if(verbose>=3){
            System.out.print("\n\t=> '"+currentKVField.getFieldName()
               +"' field = "+currentNode.getFieldName()
               +"{"+currentElIdInParent+"} ");
            if(vun!=null){
               System.out.print("= '"+vS+"'");
            } else {
               System.out.print("could not be set to '"+vS+"'");
            }
         }
      }
      // Each value consumes its element id; the next value needs a fresh one.
      currentElIdInParent=null;
      return vun;
   }
      
   private NodeKVField currentAltField=null;
      
   /**
      * Resolves the actual node (based on the name of the current node and the currentKey) to which the value of this line belongs, creating it if necessary, or returning the reference if it is simple.
      * Side effects include setting currentAltField when an alternative class is given.
      * Also sets currentNode of kvField.
                   @return the user node retrieved from or accessed by kvParentField.
   */
   private Object getResultNode(NodeKVField kvField, String kS, String objectId, Class altClass){
      Object vun=null; //"value user node"
      currentAltField=null;
      NodeKVField kvParentField=kvField.parentField;
      if(verbose>=3){
         System.out.print("\n  getting node for field \'"+kvField.getFieldName()
            +"' at elID '"+kS+"' in parent field "+kvParentField.getFieldName());
      }
      // Only the RESULT field has no parent; its node is never created here.
      if(kvParentField==null && kvField.getFieldName().equals("RESULT")){
         // the result itself:
         vun=kvField.getCurrentNode();
         if(null==vun){ System.err.println("\n*** Lost the result object root."); }
         return vun;
      }
      if(kS==null){
         // if kS was not passed in, generate it:
         kS=kvParentField.getElementIdFromKey(kvField.getFieldName());
         if(kS==null && kS==null){
            if(verbose>=1){
               System.err.println("\n*** Cannot determine implicit element ID for "
                  +"element of field '"+kvParentField.getFieldName()+"'"
                  +" to auto-generate current node "
                  +"as parent to "+kvField.getFieldName());
            }
            return null;
         }
      }
      if(null==kvParentField.getCurrentNode()){
         // no object for the parent => produce it internally by recursion:
         getResultNode(kvParentField,null,null,null);
      }
      // An unknown or absent object id means a normal lookup or new node; a known id makes this
      // element a reference to the shared earlier object.
      if(objectId==null || null==pointerObjects.get(objectId)){
         vun=kvParentField.getCurrentElement(kS);
         if(vun!=null && altClass!=null){
                  currentAltField=kvField.getDynamicAltField(altClass,((KeyValueFormatObject)vun));
            if(verbose>=3){ System.out.println("\n replacing kvField with alt due to "+altClass); }
            kvField=currentAltField;
         }
         if(vun==null){
            if(verbose>=3){
               System.out.print("\n  auto-making node \'"+kS+"'");
            }
            // kvField may now be the alternative-class field, so the new node has that class.
            vun=kvField.newValue(); //="value-user-node"=object creation
            kvParentField.setCurrentElement(kS,vun);
         }
      } else {
         vun=pointerObjects.get(objectId);
         if(verbose>=3){
            System.out.print("\n  sharing node \'"+kS+"' = "+vun);
         }
         kvParentField.setCurrentElement(kS,vun);
      }
      if(vun!=null && kvField.isNode()){
         kvField.setCurrentNode(vun);
         if(objectId!=null){
            // Registers the node so later tokens with the same object id share it instead of
            // creating a copy.
            pointerObjects.put(objectId,vun);
            if(verbose>=3){
               System.out.print("("+objectId+")");
            }
         }
      }
      return vun;
   }
   
   private String currentObjectId=null;
   private Class currentAltClass=null;
   /**
                   Analyzes the passed-in key and returns the truncated front part which
                   is actually a key.
                   Side effects include setting internal currentObjectId and currentAltClass.
   */
   private String removeObjectId(String kS){
      int oIIdx=kS.indexOf("@=");
      currentObjectId=null;
      currentAltClass=null;
      if(oIIdx>-1){
         currentObjectId=kS.substring(oIIdx);
         kS=kS.substring(0,oIIdx);
         int aCIdx=currentObjectId.indexOf("||");
         if(aCIdx>-1){
            String altClassName=currentObjectId.substring(aCIdx+2);
            currentObjectId=currentObjectId.substring(0,aCIdx);
            try{
               // Loaded without initialization; the class is kept only if it is a
               // KeyValueFormatObject.
               Class altClass=Class.forName(altClassName,false,
                  KeyValueParser.class.getClassLoader());
               if(kvfoClass().isAssignableFrom(altClass)){
                  currentAltClass=altClass;
               } else {
                  System.err.println("\nThe class extension "+altClassName
                     +" does not implement KeyValueFormatObject, line "+lineNum);
               }
            } catch(ClassNotFoundException cnfe){
               System.err.println("\nTrying to accomodate a class extension from "
                  +"the declared class,\n"+cnfe);
            }
         }
      }
      return kS;
   }
   
   /**
      * TABLE PROCESSING 
                   Prepares for starting another row by resetting currentElIdInParent and making a Row Context that contains currentRowKeys and the name of a predicted row element ID token.
   */
   private void processTableHeaderStart(){
      if(verbose>=2){
         System.out.println("\nTable Header ------------------------------");
      }
      currentRowKeys=new Vector();
      String rowElIdHeaderKey=currentKVField.getRowElIdHeaderKey();
      // Row context layout: column keys, header key naming the row element id, and that id's token
      // index, filled in at the end of the header line.
      Object rowContext[]={currentRowKeys,rowElIdHeaderKey,null};
      currentRowKey=currentKVField.getRowKey();
      // Keyed by row key so a later row line can find its header's columns.
      currentRows.put(currentRowKey,rowContext);
      if(verbose>=2){
         System.out.print("Row Key: "+currentRowKey+", Row ElId Key: "
            +rowElIdHeaderKey+"\nPrepare Row Context: ");
      }
      // prepare the row element as if it were being created
      tryKeyAsElementId(currentKVField.getFieldName());
      processFieldKey(currentRowKey);
      if(tryKeyAsElementId(currentRowKey) && currentKVField.isNode()){
         currentKVField=((NodeKVField)currentKVField).getElementField((String)null);
         currentElIdInParent=null;
      }
   }
   
   private void processTableHeaderToken(String tokenKey){
      // prepare to determine key-status & parse inner row key tokens:
      KeyValueFormatFields.KeyValueField peerKVField=currentKVField;
      String peerElIdInParent=currentElIdInParent;
      processFieldKey(tokenKey);
      currentRowKeys.addElement(tokenKey);
      // test the table-specific keys:
      if(currentKVField!=null){
         if(tokenKey.equals(currentKVField.getHeaderKey())){
            System.err.println("\nFound header-line key '"+tokenKey
               +"' among column keys in header line "+lineNum);
         }
         if(tokenKey.equals(currentKVField.getRowKey())){
            System.err.println("\nFound row-line key '"+tokenKey
               +"' among column keys in header line "+lineNum);
         }
      }
      // restore peerKVField:
      currentKVField=peerKVField;
      currentElIdInParent=peerElIdInParent;
      return;
   }
      
   private void findRowElementIdTokenNum(){
      Object[] currentRowContext=(Object[])currentRows.get(currentRowKey);
      Vector currentRowKeys=(Vector)currentRowContext[0];
      String rowElIdKey=(String)currentRowContext[1];
      Integer rowElIdTokenNumI;
      if(rowElIdKey==null){
         rowElIdTokenNumI=null;
      } else {
         // Plus one because token 0 of a row line is the row key; e.g. columns [id, mass] with
         // "id" give 1, so in "row X 12" the element id is "X".
         int rowElIdTokenNum=1+currentRowKeys.indexOf(rowElIdKey);
         if(rowElIdTokenNum <=0){
            System.err.println("\nThe special row element key '"+rowElIdKey
               +"' was not found among the header keys on line "+lineNum);
         }
         rowElIdTokenNumI=new Integer(rowElIdTokenNum);
      }
      currentRowContext[2]=rowElIdTokenNumI;
   }
   
   private void processTableRowStart(String tokenKey, Vector tokensOnLine){
      if(verbose>=2){
         System.out.println("\nTable Row ------------------------------");
      }
      currentRowKey=tokenKey;
      Object[] currentRowContext=(Object[])currentRows.get(currentRowKey);
      if(currentRowContext==null){
         System.err.println("\nTable row '"+currentRowKey+"' for '"
            +currentKVField.getFieldName()+"' appeared before its "
            +"table header line.");
         currentRowKey=null;
         return;
      }
      currentRowKeys=(Vector)currentRowContext[0];
      Integer rowElIdTokenNumI=(Integer)currentRowContext[2];
      String eIdTokenString;
      if(rowElIdTokenNumI!=null){
         int rowElIdTokenNum=rowElIdTokenNumI.intValue();
         // Reads the element id straight from the row line at the position fixed by the header.
         eIdTokenString=(String)tokensOnLine.elementAt(rowElIdTokenNum);
      } else if(currentKVField!=null){
         // Without an id column, the parent field supplies the next element id.
         eIdTokenString=currentKVField.parentField.getNextElementId();
      } else {
         System.err.println("\nTable row '"+currentRowKey+"' for '"
            +currentKVField.getFieldName()
            +"' has no element Id.");
         eIdTokenString=null;
      }
      processElementId(eIdTokenString,true);
   }
   
      private void processTableCellToken(String cellString, int tokenIndex, int tokenEnd){
      // for direct cell runs, disregard parsing during column header
      // organization:
      if(tokenIndex>currentRowKeys.size()){
         System.err.println("Too many values ("+tokenEnd+">"
            +currentRowKeys.size()+") for '"
            +currentRowKey+"' row on line "+lineNum);
         return;
      }
      String tokenKey=(String)currentRowKeys.elementAt(tokenIndex-1);
      // Resolved again for every cell because the previous cell moved currentKVField.
      processFieldKey(tokenKey);
      tryKeyAsElementId(tokenKey);
      if(verbose>=3){
         System.out.print("\tr"+(currentKVField==null?"XK":
            (currentKVField.isNode()?"el":"V"))+"\'"+cellString+"'");
      }
      if(currentKVField!=null){
         if(currentKVField.isNode()){
            // node cell =: element-id + value pair:
            // - set current node to row element (to then get the cell element).
            // - fake the element ID prematched:
            processElementId(cellString,true);
         } else {
            // value cell =: just the value:
            processValue(cellString);
         }
      }
   }
      
   private void checkRowTokenCount(int tokenIndex){
      // The last token index equals the number of values; fewer than the column count is reported
      // but not rejected.
      if(tokenIndex<currentRowKeys.size()){
         System.err.println("\nToo few values ("+tokenIndex+"<"
            +currentRowKeys.size()+") for '" 
            +currentRowKey+"' row on line "+lineNum);
      }
      return;
   }
   
   /**
   * Static convenience method: loads the target object from disk using a 
   * FileReader. The FileReader is closed at the end of the process.
   * @param kvfo object to be filled; if null, nothing is read and false is returned.
   * @param kvfFName input KVF filename.
   * @return success of loading. 
   */
  public static boolean readKVFFile(KeyValueFormatObject kvfo
      , String kvfFName) {
      return readKVFFile(kvfo,new File(kvfFName));
    }

  /** KVF convenience method, using File arg.
   */
  public static boolean readKVFFile(KeyValueFormatObject kvfo, File kvfFile) {
    boolean success=false;
    // Without an object there is no format, so no class to create one from.
    if(kvfo==null){
            System.err.println("No KVF object to read "+kvfFile+" into");
            return false;
    }
    // An unreadable file prints a message and returns false without parsing.
    if(kvfFile.canRead()){
            FileReader inF;
            try {
               inF=new FileReader(kvfFile);
               try {
                  KeyValueParser kvParser= new KeyValueParser(kvfo,inF);
                  success=kvParser.parseKVObject(kvfo);
               } finally {
                  inF.close();
               }
         } catch(IOException iOExc){
               System.err.println("\nError reading KVF file "+kvfFile+" :\n"+iOExc);
         }
    } else {
            System.err.println("KVF file not readable: "+kvfFile);
    }
    return success;
  }

  public static void main(String args[]){
   if(args.length<2 || args.length>3){
      System.err.println("usage: KeyValueParser <KVFclassname> <filename> "
         + "[<verbosity>]");
      System.err.println(" verbosity: 0=errors, 1=warnings, "
         + "2=general status, 3=detailed debug");
      return;
   }
   String kvfClassName=args[0];
   String fileName=args[1];
   if(args.length==3){
      verbose=Integer.parseInt(args[2]);
      KeyValueFormatFields.verbose=verbose;
   }
   try {
      KeyValueFormatObject kvf;
      Class kvfClass=Class.forName(kvfClassName);
      if(!kvfoClass().isAssignableFrom(kvfClass)){
         System.err.println("The class "+kvfClassName+" does not implement "+
            "KeyValueFormatObject.");
         return;
      }
      if(verbose>=2){
            System.out.println("Creating kvFormat instance "+kvfClassName);
      }
      kvf=(KeyValueFormatObject)(kvfClass.newInstance());
      if(verbose>=2){
         System.out.println("Opening kvf file "+fileName);
      }
      FileReader inFStream=new FileReader(fileName);
      KeyValueParser kvParser=
         new KeyValueParser(kvf,inFStream);
      // The format instance kvf only describes fields; a separate instance receives the parsed
      // data.
      KeyValueFormatObject testObj=(KeyValueFormatObject)kvfClass.newInstance();
      if(kvParser.parseKVObject(testObj)){
         if(verbose>=2){
               System.out.println("\nParsed "+testObj+" from file "+fileName+".");
         }
         inFStream.close();
         // Round trip: the parsed object is printed back to "<filename>.out" for comparison with
         // the input.
         FileWriter outFStream=new FileWriter(fileName+".out");
         KeyValuePrinter kvPrinter=
            new KeyValuePrinter(kvf,outFStream);
         KeyValuePrinter.verbose=verbose;
         kvPrinter.printKVObject(testObj);
         outFStream.flush();
         outFStream.close();
         System.out.println("\nPrinted "+testObj+" to file "+fileName+".out .");
      } else {
         inFStream.close();
         System.err.println("Failed to parse "+testObj+" from file "+fileName+".");
      }
   } catch(ClassNotFoundException e){
      System.err.println(e);
   } catch(InstantiationException e){
      System.err.println(e);
   } catch(IllegalAccessException e){
      System.err.println(e);
   } catch(FileNotFoundException fnf){
      System.err.println(fnf);
   } catch(IOException ioe){
      System.err.println(ioe);
   }
  }
}
