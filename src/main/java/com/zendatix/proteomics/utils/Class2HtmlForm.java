package com.zendatix.proteomics.utils;

import java.lang.reflect.Field;

public class Class2HtmlForm {
  /**
   * @return an array holding the index just after the first occurrence
   * (at or after fromIndex) of any of the words and the index of that word,
   * or the length of s and -1 if none of the words occurs
   */
  private static int[] indexOfAny(String s,int fromIndex, String[] words)
  {
   int word = -1;
   int s_length = s.length();
   int min = s_length;
   for (int i=0;i<words.length;i++)
   {  int t = s.indexOf(words[i],fromIndex);
      if ( t==-1 ) t=s_length;
      // Strict < keeps the word listed first in the array when two words start at the same index.
      if ( t< min )
      {
	min = t; word = i;
      }
   }
   // Step past the matched word so the caller resumes after it; with no match the result stays at
   // the string length.
   if ( word>-1 ) min+=words[word].length();
   return new int[]{min,word};
  }

  /**
   * @param contextBean the Java bean which provides the contextual
   * information (variables, value etc.).
   * @param format the HTML form into which the contextual information
   * has to be inserted
   * @returns a copy of the format which has been modified to
   * associate the context variables to the form fields.
   */
  public static String replaceHTMLVariables(Object contextBean, String format)
  {

    StringBuffer answer = new StringBuffer(2*format.length());
    String[] tokens={"INPUT","SELECT"};
    // Indices 0 to 2 open an attribute value and 3 and 4 close one; the tag scan stops only at '>'
    // (index 4), so each INPUT or SELECT must be followed by one. All searches are case-sensitive.
    String[] tags={"TYPE=","NAME=","VALUE=", " ", ">"};
    // Indices: 0 VALUE=, 1 space, 2 '>', 3 /SELECT; the option scan below stops only at /SELECT.
    String[] endTags={"VALUE=", " ", ">", "/SELECT"};
    // text has been copied up to here.
    int formatIndex=0;
    int N=format.length();
    {
      int[] indices=indexOfAny(format,formatIndex,tokens);
      String token=null;
      while (indices[0]<N)
      {
	// A SELECT keeps this token unless it has a TYPE=; an INPUT takes its token from TYPE=, and is
	// a TEXT input without one.
	token = (indices[1]==1) ? "SELECT" : "TEXT";
	int start=indices[0],
	  end=indices[0];
	String name=null;
	String value=null;
	int lastTag=-1;
	int i;
	do {
	  indices=indexOfAny(format,end,tags);
	  end=indices[0];
	  i=indices[1];
	  // A value runs from its TYPE=, NAME= or VALUE= to the next space or '>', so a value holding
	  // a space is cut there; end-1 drops that delimiter.
	  if (i>=3)
	  {
	    if (lastTag==0)
	    { token=format.substring(start, end-1).toUpperCase();
	    }
	    else
	    if (lastTag==1)
	    { 
	      name=format.substring(start, end-1);
	    }
	    else
	    if (lastTag==2)
	    { 
	      value=format.substring(start, end-1);
	    }
	  }
	  start=end;
	  lastTag=i;
	} while (i!=4);
	// copy everything up to the closing '>' of the tag
	answer.append(format.substring(formatIndex,end-1));

	formatIndex=end;
	String beanValue = null;
	if (name!=null) 
	{ 
	  // Only a backslash followed by a double quote is stripped, at either end; plain quotes stay
	  // in the name.
	  if (name.startsWith("\\\"")) name=name.substring(2);
	  if (name.endsWith("\\\"")) name=name.substring(0,name.length()-2);
	  beanValue = getValue(contextBean, name);
	}
	if ( beanValue!=null)
	{
	  // esthétique pour les input (entre autres) sans VALUE=
	  if (token.equals("TEXT") 
	      ||
	      token.equals("NUMBER")
	      || token.equals("HIDDEN")
	     )
	    answer.append(" VALUE=\"").append(escape(beanValue)).append('"');
	  else
	  if (token.equals("RADIO"))
	  {
	    if (beanValue.equals(value))
	      answer.append(" checked");
	  }
	  else
	  if (token.equals("CHECKBOX"))
	  {
	    if (beanValue.equals(value)
		||
		beanValue.equals("true")
		)
	      answer.append(" checked");
	  }
	}
	// The tag's own '>' was left out above so attributes could be inserted before it.
	answer.append(">");

	if ( beanValue != null && token.equals("SELECT") )
	{
	  String v=null;
	  lastTag=-1;
	  do { 
	    indices = indexOfAny(format,end,endTags);
	    end=indices[0];
	    // An option value is kept only when the previous match was VALUE= and it ends at a space
	    // or '>'.
	    if ((indices[1]==1 || indices[1]==2) && lastTag==0)
	    {
	      v=format.substring(start,end-1);
	    }
	    if (indices[1]==2)
	    {
	      if ( beanValue.equals(v) )
	      {
		answer.append(format.substring(formatIndex,end-1));
		formatIndex=end;
		// Stands in for the '>' dropped by end-1.
		answer.append(" selected>");
	      }
	      // Reset at every '>' so an option without VALUE= never matches the previous option's
	      // value.
	      v=null;
	    }
	    start=end;
	    lastTag=indices[1];
	  } while (lastTag!=3) ;
	  // lastTag==3 => </SELECT
	}
	// Resumes after /SELECT, or after the tag's '>' when nothing was selected.
	indices=indexOfAny(format,start,tokens);
      }
    }
    answer.append(format.substring(formatIndex)); // après le dernier token
    
    return answer.toString();

  }
  
  /**
   * @return s with the characters that end an HTML attribute value or start markup escaped
   */
  private static String escape(String s)
  {
    StringBuffer buf = new StringBuffer(s.length());
    for (int i=0;i<s.length();i++)
    { char c = s.charAt(i);
      if (c=='&') buf.append("&amp;");
      else if (c=='"') buf.append("&quot;");
      else if (c=='<') buf.append("&lt;");
      else if (c=='>') buf.append("&gt;");
      else buf.append(c);
    }
    return buf.toString();
  }

public static String getValue(Object contextBean, String beanProperty) {
    String value = null;
    Field field;
    // search the attribute corresponding to the value property
    try {
      // get the value of the corresponding attribute for the specified object
      field=contextBean.getClass().getField(beanProperty);
      Object valueObject = field.get(contextBean);

      if (valueObject == null) 
	return null;
      else 
	value = valueObject.toString();
    } catch(NoSuchFieldException e) {
      System.err.print(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
    } catch(IllegalAccessException e) {
      System.err.println(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
    } catch(IllegalArgumentException e) {
      System.err.println(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
    }
    // Null when the field is missing, inaccessible or holds null.
    return value;
  }

/**
 * pre: value != null
 */
public static boolean setValue(Object contextBean, String beanProperty, String value) {
    Field field;
    try {
    // on va essayer de traduire la chaîne de caractères pour affectation propre
    field = contextBean.getClass().getField(beanProperty);
      Class javaClass=field.getType();

      // True for String and its supertypes such as Object, so the raw text is stored unconverted.
      if (javaClass.isAssignableFrom(Class.forName("java.lang.String")))
      {
	field.set(contextBean, value);
      }
      else if (javaClass.isPrimitive()
	  ||
	  Class.forName("java.lang.Number").isAssignableFrom(javaClass)
	  ||
	  Class.forName("java.lang.Boolean").isAssignableFrom(javaClass)
	  ||
	  Class.forName("java.lang.Character").isAssignableFrom(javaClass)
	  )
      {
	String className = javaClass.getName();
	// dispatch on the type name, covering both primitive and wrapper types
	if (className.endsWith("Double") || className.endsWith("double"))
	{
	  // A malformed number throws NumberFormatException, an IllegalArgumentException, so false is
	  // returned.
	  field.set(contextBean,new Double(value));
	}
	else if (className.endsWith("Float") || className.endsWith("float"))
	{
	  field.set(contextBean,new Float(value));
	} 
	else if (className.endsWith("Long") || className.endsWith("long"))
	{
	  field.set(contextBean,new Long(value));
	} 
	else if (className.endsWith("Integer") || className.endsWith("int"))
	{
	  field.set(contextBean,new Integer(value));
	} 
	else if (className.endsWith("Short") || className.endsWith("short"))
	{
	  field.set(contextBean,new Short(value));
	} 
	else if (className.endsWith("Byte") || className.endsWith("byte"))
	{
	  field.set(contextBean,new Byte(value));
	} 
	else if (className.endsWith("Boolean") || className.endsWith("boolean"))
	{
	  // Case-sensitive: only "true", "yes", "1" and "on" give true; "TRUE" gives false.
	  field.set(contextBean,new Boolean(value.equals("true")
		||
		value.equals("yes")
		||
		value.equals("1")
		||
		value.equals("on")
	     ));
	}
	else if (className.endsWith("Character") || className.endsWith("char"))
	{
	  // Only the first character is stored: "abc" sets 'a'.
	  if (value.length()>0)
	    field.set(contextBean,new Character(value.charAt(0)));
	  else
	    return false;
	}
      }
      else
      {
	System.err.println("Can't convert a String to a "+
	    field.getType().getName()+"\n"+
	    "for  "+beanProperty+"' in mod params '"
	    +contextBean.getClass().getName()+"'.");
	return false;
      }
      return true;
    } catch(ClassNotFoundException e) {
      System.err.print(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    } catch(NoSuchFieldException e) {
      System.err.print(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    } catch(IllegalAccessException e) {
      System.err.println(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    } catch(IllegalArgumentException e) {
      System.err.println(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    }

  }

  public static boolean setBooleanValue(Object contextBean, String beanProperty,
      String value) {
    Field field;
    try {
      // get the value of the corresponding attribute for the specified object
      field=contextBean.getClass().getField(beanProperty);
      String className = field.getType().getName();
      // Any other field type is left unchanged and false is returned.
      if (className.endsWith("Boolean") || className.endsWith("boolean"))
      {
	field.set(contextBean,new Boolean(value.equals("true")
	      ||
	      value.equals("yes")
	      ||
	      value.equals("1")
	      ||
	      value.equals("on")
	   ));
	return true;
      }
      return false;
    } catch(NoSuchFieldException e) {
      System.err.print(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    } catch(IllegalAccessException e) {
      System.err.println(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    } catch(IllegalArgumentException e) {
      System.err.println(e);
      System.err.println(": '"+beanProperty+"' in module parameters '"
	  +contextBean.getClass().getName()+"'.");
      e.printStackTrace();
      return false;
    }
  }

}
