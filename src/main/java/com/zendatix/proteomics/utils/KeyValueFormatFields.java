package com.zendatix.proteomics.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The field model shared by KeyValuePrinter and KeyValueParser: a tree of field descriptions,
 * built by reflection over the public non-static fields of a KeyValueFormatObject class, whose
 * root is the NodeKVField registered as "RESULT". Every field is registered under its name, an
 * array field also under its length key, a table container also under its header key.
 */
public class KeyValueFormatFields {

    public static int verbose = 1;

    /** every KeyValueFormatObject that newValue() creates, for reconstitute() */
    protected Vector objectsToReconstitute = new Vector();

    /** key -> KeyValueField, or a Vector of them when several share the key */
    private Hashtable fields = new Hashtable();

    public KeyValueFormatFields(KeyValueFormatObject kvfo) {
        if (kvfo == null)
            return;
        new NodeKVField("RESULT", kvfo.getClass(), null, kvfo, true);
    }

    public static Class kvfoClass() {
        return KeyValueFormatObject.class;
    }

    /**
     * The field registered under key, a Vector when several share it, null when none.
     */
    public Object getField(String key) {
        return fields.get(key);
    }

    /**
     * With unique, only a field that is alone under its key, else null.
     */
    public Object getField(String key, boolean unique) {
        Object f = fields.get(key);
        if (unique && f instanceof Vector)
            return null;
        return f;
    }

    private void register(String key, KeyValueField kvf) {
        Object old = fields.get(key);
        if (old == null) {
            fields.put(key, kvf);
        } else if (old instanceof Vector) {
            ((Vector) old).addElement(kvf);
        } else {
            Vector v = new Vector();
            v.addElement(old);
            v.addElement(kvf);
            fields.put(key, v);
        }
        if (verbose >= 3)
            System.out.println("KVF field '" + key + "' of " + kvf.type.getName());
    }

    /**
     * The field description for a value of the given type, or null for a type the format does
     * not write. owner is an example of the object holding the field, example one of its value.
     */
    private KeyValueField newField(String name, Class type, NodeKVField parent,
                                   Object owner, Object example, boolean registered) {
        if (type.isArray())
            return new ArrayKVField(name, type, parent, owner, registered);
        if (Vector.class.isAssignableFrom(type))
            return new ContainerKVField(name, type, parent, owner, registered);
        if (kvfoClass().isAssignableFrom(type))
            return new NodeKVField(name, type, parent, example, registered);
        if (type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) ||
            type == Boolean.class || type == Character.class)
            return new KeyValueField(name, type, parent, registered);
        return null;
    }

    /**
     * A leaf field: a String, a primitive or a wrapper.
     */
    public class KeyValueField {
        public NodeKVField parentField;
        protected String name;
        protected Class type;
        private String elIdInParent = null;

        KeyValueField(String name, Class type, NodeKVField parentField, boolean registered) {
            this.name = name;
            this.type = type;
            this.parentField = parentField;
            if (registered)
                register(name, this);
        }

        public String getFieldName() {
            return name;
        }

        public boolean isNode() {
            return false;
        }

        /**
         * The text converted to the field's type, as Class2HtmlForm.setValue converts it; "null"
         * gives null for an object type.
         */
        public Object newValue(String value) {
            if (!type.isPrimitive() && value.equals("null"))
                return null;
            String className = type.getName();
            if (className.endsWith("Double") || className.endsWith("double"))
                return new Double(value);
            if (className.endsWith("Float") || className.endsWith("float"))
                return new Float(value);
            if (className.endsWith("Long") || className.endsWith("long"))
                return new Long(value);
            if (className.endsWith("Integer") || className.endsWith("int"))
                return new Integer(value);
            if (className.endsWith("Short") || className.endsWith("short"))
                return new Short(value);
            if (className.endsWith("Byte") || className.endsWith("byte"))
                return new Byte(value);
            if (className.endsWith("Boolean") || className.endsWith("boolean"))
                return new Boolean(value.equals("true") || value.equals("yes") ||
                                   value.equals("1") || value.equals("on"));
            if (className.endsWith("Character") || className.endsWith("char"))
                return value.length() > 0 ? new Character(value.charAt(0)) : null;
            return value;
        }

        public void setElIdInParent(String elId) {
            elIdInParent = elId;
        }

        public String getElIdInParent() {
            return elIdInParent;
        }

        /** the key of a table's column line */
        public String getHeaderKey() {
            return null;
        }

        /** the key that starts each row of a table */
        public String getRowKey() {
            return null;
        }

        /** the column of a table's header that holds the row element ids */
        public String getRowElIdHeaderKey() {
            return null;
        }

        /** the key of the line that gives the argument of newValue() */
        public String getNewValueArgKey() {
            return null;
        }

        public String getNewValueArg() {
            return null;
        }

        public void setNewValueArg(String arg) {
        }
    }

    /**
     * A KeyValueFormatObject field; its element ids are the names of its own fields.
     */
    public class NodeKVField extends KeyValueField {
        protected Object currentNode = null;
        /** child fields, in the order of Class.getFields() */
        private Vector elementFields = new Vector();
        private Hashtable altFields = new Hashtable();

        NodeKVField(String name, Class type, NodeKVField parentField, Object example,
                    boolean registered) {
            super(name, type, parentField, registered);
            if (type.isArray() || Vector.class.isAssignableFrom(type))
                return;
            if (example == null) {
                try {
                    example = type.newInstance();
                } catch (Exception e) {
                    // no example: its containers get no element field
                }
            }
            Field[] f = type.getFields();
            for (int i = 0; i < f.length; i++) {
                if (Modifier.isStatic(f[i].getModifiers()))
                    continue;
                KeyValueField kvf = newField(f[i].getName(), f[i].getType(), this, example,
                                             null, registered);
                if (kvf != null)
                    elementFields.addElement(kvf);
            }
        }

        public boolean isNode() {
            return true;
        }

        public Object getCurrentNode() {
            return currentNode;
        }

        public void setCurrentNode(Object node) {
            currentNode = node;
        }

        /** a new instance of the field's class */
        public Object newValue() {
            try {
                Object o = type.newInstance();
                objectsToReconstitute.addElement(o);
                return o;
            } catch (Exception e) {
                System.err.println("Cannot create a " + type.getName() + ": " + e);
                return null;
            }
        }

        public Enumeration getElementIds() {
            Vector ids = new Vector();
            for (int i = 0; i < elementFields.size(); i++)
                ids.addElement(((KeyValueField) elementFields.elementAt(i)).name);
            return ids.elements();
        }

        public KeyValueField getElementField(String id) {
            for (int i = 0; i < elementFields.size(); i++) {
                KeyValueField kvf = (KeyValueField) elementFields.elementAt(i);
                if (kvf.name.equals(id))
                    return kvf;
            }
            return null;
        }

        /** the field's own name, the same String object that getElementIds yields */
        public String getElementIdFromKey(String key) {
            KeyValueField kvf = getElementField(key);
            return kvf == null ? null : kvf.name;
        }

        public Object getCurrentElement(String id) {
            try {
                return currentNode.getClass().getField(id).get(currentNode);
            } catch (Exception e) {
                System.err.println("Cannot get '" + id + "' of " + currentNode + ": " + e);
                return null;
            }
        }

        public void setCurrentElement(String id, Object value) {
            try {
                currentNode.getClass().getField(id).set(currentNode, value);
            } catch (Exception e) {
                System.err.println("Cannot set '" + id + "' of " + currentNode + ": " + e);
            }
        }

        public String getNextElementId() {
            return null;
        }

        /** the current node's class when it is a subclass of the declared one, else null */
        public Class getCurrentAltClass() {
            if (currentNode == null || currentNode.getClass() == type)
                return null;
            return currentNode.getClass();
        }

        /** the node field for a subclass, built once, holding node as its current node */
        public NodeKVField getDynamicAltField(Class altClass, KeyValueFormatObject node) {
            NodeKVField alt = (NodeKVField) altFields.get(altClass);
            if (alt == null) {
                alt = new NodeKVField(name, altClass, parentField, node, false);
                altFields.put(altClass, alt);
            }
            alt.setElIdInParent(getElIdInParent());
            alt.setCurrentNode(node);
            return alt;
        }
    }

    /**
     * A Vector field: element ids "0", "1", ... and one element field for all of them, whose
     * class comes from the owner's containerElementExampleObject(name).
     */
    public class ContainerKVField extends NodeKVField {
        protected KeyValueField elementField = null;
        private String[] tableKeys = null;

        ContainerKVField(String name, Class type, NodeKVField parentField, Object owner,
                         boolean registered) {
            super(name, type, parentField, null, registered);
            Object example = null;
            if (owner instanceof KeyValueFormatObject) {
                example = ((KeyValueFormatObject) owner).containerElementExampleObject(name);
                tableKeys = ((KeyValueFormatObject) owner).tableKeys(name);
            }
            Class elementClass = type.isArray() ? type.getComponentType()
                : (example == null ? null : example.getClass());
            if (example != null && !elementClass.isInstance(example))
                example = null;
            if (elementClass != null)
                elementField = newField(tableKeys != null ? tableKeys[1] : name + "[]",
                                        elementClass, this, null, example, registered);
            if (registered && tableKeys != null)
                register(tableKeys[0], this);
        }

        public Object newValue() {
            return new Vector();
        }

        protected int size() {
            return ((Vector) currentNode).size();
        }

        public Enumeration getElementIds() {
            if (elementField == null || currentNode == null)
                return null;
            Vector ids = new Vector();
            for (int i = 0; i < size(); i++)
                ids.addElement(String.valueOf(i));
            return ids.elements();
        }

        public KeyValueField getElementField(String id) {
            return elementField;
        }

        public String getElementIdFromKey(String key) {
            return null;
        }

        public Object getCurrentElement(String id) {
            int i = Integer.parseInt(id);
            return i < size() ? ((Vector) currentNode).elementAt(i) : null;
        }

        public void setCurrentElement(String id, Object value) {
            int i = Integer.parseInt(id);
            if (i >= size())
                ((Vector) currentNode).setSize(i + 1);
            ((Vector) currentNode).setElementAt(value, i);
        }

        public String getNextElementId() {
            return String.valueOf(size());
        }

        public Class getCurrentAltClass() {
            return null;
        }

        public String getHeaderKey() {
            return tableKeys == null ? null : tableKeys[0];
        }

        public String getRowKey() {
            return tableKeys == null ? null : tableKeys[1];
        }

        public String getRowElIdHeaderKey() {
            return tableKeys == null || tableKeys.length < 3 ? null : tableKeys[2];
        }
    }

    /**
     * An array field. Its length is written on a line of its own, under the key
     * "name.length", before the array is built with it.
     */
    public class ArrayKVField extends ContainerKVField {
        private String newValueArg = "0";

        ArrayKVField(String name, Class type, NodeKVField parentField, Object owner,
                     boolean registered) {
            super(name, type, parentField, owner, registered);
            if (registered)
                register(getNewValueArgKey(), this);
        }

        public Object newValue() {
            return Array.newInstance(type.getComponentType(), Integer.parseInt(newValueArg));
        }

        protected int size() {
            return Array.getLength(currentNode);
        }

        public Object getCurrentElement(String id) {
            int i = Integer.parseInt(id);
            return i < size() ? Array.get(currentNode, i) : null;
        }

        public void setCurrentElement(String id, Object value) {
            Array.set(currentNode, Integer.parseInt(id), value);
        }

        /** the first empty slot */
        public String getNextElementId() {
            int i = 0;
            while (i < size() && Array.get(currentNode, i) != null)
                i++;
            return String.valueOf(i);
        }

        public String getNewValueArgKey() {
            return name + ".length";
        }

        /** the current array's length, else the length set for the next one */
        public String getNewValueArg() {
            return currentNode == null ? newValueArg : String.valueOf(size());
        }

        public void setNewValueArg(String arg) {
            newValueArg = arg;
        }
    }
}
