/*
 * Holds the editor's agent types, their visual and non-visual instances and the visualisation
 * lists, and edits them through one current selection. An instance is tied to its type only by the
 * text of its typeName field. Deleting a type, adding or removing a field, or changing a
 * property's type or the type's name therefore walks both instance lists and repeats the change on
 * each instance whose typeName matches, ignoring case. Most edit methods act on selectedIndex and
 * selectedKind, which createAgentType, selectByName, pasteCopied and deleteSelected set or clear.
 * copySelected stores a deep copy that pasteCopied copies again under a name chosen in a Swing
 * dialog. A static definitions list lets findVisualisation turn a name into a new Transform.
 */
package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AgentInstance;
import aos.jack.sim.jse.rt.FieldInstance;
import aos.jack.sim.visual.awt.DefineNamed;
import aos.jack.sim.visual.awt.Transform;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AgentManager {
	
	/**
	 * These are the type names coerceValue recognises; any other type string passes values through
	 * unchanged.
	 */
	public static final String TYPE_INT = "int";
	public static final String TYPE_DOUBLE = "double";
	public static final String TYPE_FLOAT = "float";
	public static final String TYPE_BOOLEAN = "boolean";
	public static final String TYPE_STRING = "String";
	
	/**
	 * Field names that the code looks up case-insensitively in field arrays. Every instance is
	 * indexed for typeName without a NONE check, so each instance is expected to carry that field.
	 */
	public static final String PROP_TYPE_NAME = "typeName";
	public static final String PROP_X = "x";
	public static final String PROP_Y = "y";
	public static final String PROP_AGENT_VISUAL_NAME = "agentVisualName";
	public static final String PROP_ROTATE = "rotate";
	public static final String PROP_SCALE = "scale";
	
	/**
	 * PROPERTY_NAMES, PROPERTY_TYPES and PROPERTY_DEFAULTS are parallel by position, so entry i of
	 * each describes one built-in property. For example, index 5 is scale, a double that defaults
	 * to "1.0". Keep all three the same length and order when a property is added.
	 */
	public static final String[] PROPERTY_NAMES = {
		"typeName",
		"x",
		"y",
		"agentVisualName",
		"rotate",
		"scale"
	};
	public static final String[] PROPERTY_TYPES = {
		"String",
		"double",
		"double",
		"String",
		"double",
		"double",
	};
	public static final String[] PROPERTY_DEFAULTS = {
		"",
		"0.0",
		"0.0",
		"default",
		"0.0",
         "1.0"
	};
	
	/**
	 * Holds the same five values as the TYPE_ constants above.
	 */
	public static final String[] TYPE_NAMES = {
		"int",
		"double",
		"float",
		"boolean",
		"String"
	};
	
	/**
	 * NONE marks an empty selection and also a miss in the indexOf helpers.
	 */
	public static final int NONE = -1;
	
	/**
	 * These values serve both as selection kinds (selectedKind, copyKind) and as list ids for
	 * getList and setList.
	 */
	public static final int TYPES_LIST = 0;
	public static final int NON_VISUAL_INSTANCES = 1;
	public static final int VISUAL_INSTANCES = 2;
	public static final int VISUALISATIONS = 3;
	public static final int DEFINITIONS = 4;
	
	// Constants
	private final int ONE = 1;
	private static final int ZERO = 0;
	private final int UNIT = 1;
	private final int FULL_TURN_DEGREES = 360;
	
	private final String AGENT_TYPE_TITLE = "Agent Type";
	private final String AGENT_TITLE = "Agent";
	
	private final String CONFIRM_NAME_OPTION = "Confirm Name";
	private final String CANCEL_OPTION = "Cancel";
	
	/**
	 * Static, so every AgentManager shares it, and each constructor call replaces it with a new
	 * empty Vector; findVisualisation reads whatever list is current.
	 */
	private static Vector definitions;
	
	/**
	 * agentTypes holds AgentType objects and the two instance lists hold AgentInstance objects,
	 * linked to their type only through the typeName field value.
	 */
	private Vector agentTypes = new Vector();
	private Vector visualInstances = new Vector();
	private Vector nonVisualInstances = new Vector();
	private Vector visualisations = new Vector();
		
	/**
	 * Clipboard: copied is the deep copy made by copySelected, and copyKind is the selection kind
	 * at that moment, which decides which list pasteCopied fills.
	 */
	private Object copied;
	/**
	 * selectedIndex indexes the list named by selectedKind, and the two are set to NONE together
	 * when nothing is selected.
	 */
	private int selectedIndex;
	private int selectedKind;
	private int copyKind;
	
	/**
	 * Counters that build default names in askName; they grow by one on each creation or paste and
	 * are recomputed from list sizes in setList.
	 */
	private int nextAgentNumber;
	private int nextTypeNumber;
	
	/**
	 * Both counters start at 1, so the first default names are "Agent 1" and "Agent Type 1".
	 */
	public AgentManager() {
		definitions = new Vector( );
		nextAgentNumber = ONE;
		nextTypeNumber = ONE;
		selectedIndex = NONE;
		selectedKind = NONE;
	}
	
	/**
	 * Returns the index of the first field whose name matches ignoring case, or NONE. The found
	 * flag stops the loop at the first hit, so with duplicate names the earliest wins; an empty
	 * array gives NONE.
	 */
	public static int indexOfField(FieldData[] fields, String fieldName) {
		int found = ZERO;
		int index = NONE;
		
		for (int i = 0; found == 0 && i < fields.length; i++) {
			if (fields[i].name.equalsIgnoreCase(fieldName)) {
				found = 1;
				index = i;
			}
		}
		
		return index;
	}
	
	/**
	 * Same first-match, case-insensitive search as indexOfField, but over an instance's fields.
	 */
	public static int indexOfInstanceField(FieldInstance[] fields, String fieldName) {
		int found = ZERO;
		int index = NONE;
		
		for (int i = 0; found == 0 && i < fields.length; i++) {
			if (fields[i].name.equalsIgnoreCase(fieldName)) {
				found = 1;
				index = i;
			}
		}
		
		return index;
	}
	
	/**
	 * Instantiates the first definition whose name matches ignoring case, passing an empty
	 * Hashtable, so each call yields a new Transform. A miss logs to stderr and returns null.
	 */
	public static Transform findVisualisation(String defName) {
		for (int i = 0; i < definitions.size(); i++) {
			DefineNamed node = (DefineNamed)definitions.elementAt(i);
			
			if (defName.equalsIgnoreCase(node.name)) {
				return (Transform) node.instantiate( new Hashtable() );
			}
		}
		
		System.err.println("Transform not found AgntMngr getVisulisation()");
		
		return null;
	}
	
	/**
	 * The dialog is given the current lists to build from. A null result leaves everything
	 * unchanged; otherwise the new type is appended, becomes the selection, and advances the type
	 * counter.
	 */
	public Object createAgentType() {
		AgentType newType = 
			new CreateAgentTypeDialog(visualisations, agentTypes, definitions).getAgentType();
		
		if (newType != null) {
			agentTypes.add(newType);
			selectedIndex = agentTypes.indexOf(newType);
			selectedKind = TYPES_LIST;
			nextTypeNumber++;
		}
			
		return newType;
	}
	
			
	/**
	 * Returns true and clears the selection only when something was removed. With no selection, or
	 * a kind other than the three list kinds, it returns false and keeps the selection.
	 */
	public boolean deleteSelected() {
		boolean found = true;
		
		if (selectedIndex == NONE) {
    			found = false;
        	} else if (selectedKind == TYPES_LIST) {
                // The name is read before the type is removed so that both instance sweeps can
                // match on it.
                String typeName = ((AgentType)agentTypes.elementAt(selectedIndex)).typeName;
                
                for (int i = 0; i < nonVisualInstances.size(); i++) {
				AgentInstance inst = (AgentInstance) nonVisualInstances.elementAt(i);
                    int typeNameIndex = indexOfInstanceField(inst.fields, PROP_TYPE_NAME);
                    
                    if (inst.fields[typeNameIndex].value.equalsIgnoreCase(typeName)) {
                    		// Removing shifts the next element into slot i, so i is stepped back
                    		// to test that element too; two matching instances at 0 and 1 are both
                    		// removed.
                    		nonVisualInstances.remove(i);
                        i--;
                    }
                }
                
                for (int i = 0; i < visualInstances.size(); i++) {
				AgentInstance inst = (AgentInstance) visualInstances.elementAt(i);
                    int typeNameIndex = indexOfInstanceField(inst.fields, PROP_TYPE_NAME);
                
                    if (inst.fields[typeNameIndex].value.equalsIgnoreCase(typeName)) {
                    		visualInstances.remove(i);
                        i--;
                    }
                }
                
                // The type goes last, after every instance tagged with its name (ignoring case)
                // has been dropped.
                agentTypes.remove(selectedIndex);
            } else if (selectedKind == NON_VISUAL_INSTANCES)
                nonVisualInstances.removeElementAt(selectedIndex);
            else if (selectedKind == VISUAL_INSTANCES)
                visualInstances.removeElementAt(selectedIndex);
            else
                found = false;
        
        if (found) {
        		selectedKind = NONE;
            selectedIndex = NONE;
        }

        return found;
    }
	
	/**
	 * Returns the stored Vector itself, so changes the caller makes to it edit this manager's
	 * state; an unknown id returns null.
	 */
	public Vector getList(int listType) {
		Vector list = null;
		// list ids 1 and 2 run opposite to the selection kinds of the same value
		switch (listType) {
			case TYPES_LIST:
            			list = agentTypes;
            			break;
                case NON_VISUAL_INSTANCES:
                		list = visualInstances;
                    break;
                case VISUAL_INSTANCES:
                		list = nonVisualInstances;
                    break;
                case VISUALISATIONS:
                		list = visualisations;
                    break;
                case DEFINITIONS:
                		list = definitions;
                    break;
		}
        return list;
    }
	
	/**
	 * Replaces one list with the caller's Vector, then recomputes both counters from the list
	 * sizes whichever list changed. For example, 2 visual and 3 non-visual instances with 4 types
	 * give next defaults "Agent 6" and "Agent Type 5".
	 */
	public void setList(int listType, Vector list) {
		// list ids 1 and 2 run opposite to the selection kinds of the same value
		switch (listType) {
			case TYPES_LIST:
                		this.agentTypes = list;
                		break;
            case NON_VISUAL_INSTANCES:
            			this.visualInstances = list;
            			break;
                case VISUAL_INSTANCES:
                		this.nonVisualInstances = list;
                    break;
                case VISUALISATIONS:
                		this.visualisations = list;
                    break;
                case DEFINITIONS:
                		this.definitions = list;
                    break;
		}
		
		nextAgentNumber = visualInstances.size() + nonVisualInstances.size() + 1;
		nextTypeNumber = agentTypes.size() + 1;
    }

    public int getSelectedKind() {
		return selectedKind;
    }

	/**
	 * Only the three list kinds yield an object; kinds VISUALISATIONS or DEFINITIONS, or no
	 * selection, return null.
	 */
	public Object getSelected() {
		Object selected = null;
		
		if (selectedIndex == NONE) {
			selected = null;
		} else {
    		switch (selectedKind) {
    			case TYPES_LIST:
    				selected = agentTypes.elementAt(selectedIndex);
        			break;
                case NON_VISUAL_INSTANCES:
                	selected = nonVisualInstances.elementAt(selectedIndex);
                    break;
                case VISUAL_INSTANCES:
                	selected = visualInstances.elementAt(selectedIndex);
                    break;
    		}
        }
            
        return selected;
	}

	/**
	 * Searches only the list named by tmpKind and matches with case-sensitive equals, unlike the
	 * case-insensitive checks in askName and setProperty. The first match becomes the selection.
	 */
	public Object selectByName(String agentName, int tmpKind) {
		Object newSelected = null;
		
		if (tmpKind == TYPES_LIST) {
			for (int i = 0; i < agentTypes.size(); i++) {
				if (((AgentType)agentTypes.elementAt(i)).typeName.equals(agentName)) {
					selectedIndex = i;
					selectedKind = tmpKind;
					newSelected = agentTypes.elementAt(selectedIndex);
					break;
				}
			}
		} else if (tmpKind == VISUAL_INSTANCES) {
			for (int i = 0; i < visualInstances.size(); i++) {
				if (((AgentInstance) visualInstances.elementAt(i)).name.equals(agentName)) {
					selectedIndex = i;
					selectedKind = tmpKind;
					newSelected = visualInstances.elementAt(selectedIndex);
					break;
				}
			}
		} else if(tmpKind == NON_VISUAL_INSTANCES) {
			for (int i = 0; i < nonVisualInstances.size(); i++) {
				if (((AgentInstance)nonVisualInstances.elementAt(i)).name.equals(agentName)) {
					selectedIndex = i;
					selectedKind = tmpKind;
					newSelected = nonVisualInstances.elementAt(selectedIndex);
					break;
				}
			}
		}
		
		// A miss, or a kind other than the three list kinds, clears any earlier selection rather
		// than keeping it.
		if (newSelected == null) {
			selectedIndex = NONE;
			selectedKind = NONE;
		}
		
		return newSelected;
	}
	

	public void clearSelection() {
		selectedIndex = NONE;
		selectedKind = NONE;
	}

	/**
	 * Expects the selection to be an AgentType, since getSelected is cast directly. The field is
	 * dropped from the type and from every instance of that type, and the type is returned.
	 */
	public AgentType removeField(String fieldName) {
	        AgentType agentType = (AgentType)getSelected();
		FieldData[] fields = agentType.fields;
		int fieldIndex = indexOfField(fields, fieldName);
		
		// Worked example: with 4 fields and fieldIndex 1, the first copy moves index 0 and the
		// second moves indexes 2 and 3 into slots 1 and 2, leaving 3 fields.
		if (fieldIndex != NONE) {
			FieldData[] newFields = new FieldData[fields.length - 1];
			System.arraycopy(fields, 0, newFields, 0, fieldIndex);
			
			// When the field is last, nothing follows it, so only the head copy runs.
			if (fieldIndex != fields.length - 1) {
				System.arraycopy(fields, fieldIndex + 1, newFields, fieldIndex, fields.length - 1 - fieldIndex);
			}
			
			fields = newFields;
	        agentType.fields = fields;
		}
		
		// The instance loops run even when the type had no such field; instances of other types,
		// or that lack the field, are left as they are.
		for (int i = 0; i < visualInstances.size(); i++) {
			FieldInstance[] instFields = ((AgentInstance)visualInstances.elementAt(i)).fields;
			int instFieldIndex = indexOfInstanceField(instFields, fieldName);
                        int typeNameIndex =indexOfInstanceField(((AgentInstance) visualInstances.elementAt(i)).fields,PROP_TYPE_NAME);
			
			if (((AgentInstance)visualInstances.elementAt(i)).fields[typeNameIndex].value.equalsIgnoreCase(agentType.typeName) && instFieldIndex != NONE) {
				FieldInstance[] newInstFields = new FieldInstance[instFields.length - 1];
				System.arraycopy(instFields, 0, newInstFields, 0, instFieldIndex);
				
				// The bound compares against the instance's own field array length, so the tail
				// copy is skipped only when the removed slot is the instance's last one.
				if (instFieldIndex != instFields.length - 1) {
					System.arraycopy(instFields, instFieldIndex + 1, newInstFields, instFieldIndex, instFields.length - 1 - instFieldIndex);
				}
				
                		((AgentInstance)visualInstances.elementAt(i)).fields = newInstFields;
			}
		}
		
		// Applies the same removal to non-visual instances of the type.
		for (int i = 0; i < nonVisualInstances.size(); i++) {
			FieldInstance[] instFields = ((AgentInstance)nonVisualInstances.elementAt(i)).fields;
			int instFieldIndex = indexOfInstanceField(instFields, fieldName);
                        int typeNameIndex =indexOfInstanceField(((AgentInstance) nonVisualInstances.elementAt(i)).fields,PROP_TYPE_NAME);
			if (((AgentInstance)nonVisualInstances.elementAt(i)).fields[typeNameIndex].value.equalsIgnoreCase(agentType.typeName) && instFieldIndex != NONE) {
				FieldInstance[] newInstFields = new FieldInstance[instFields.length - 1];
				System.arraycopy(instFields, 0, newInstFields, 0, instFieldIndex);
				
				if (instFieldIndex != instFields.length - 1) {
					System.arraycopy(instFields, instFieldIndex + 1, newInstFields, instFieldIndex, instFields.length - 1 - instFieldIndex);
				}
				
                		((AgentInstance)nonVisualInstances.elementAt(i)).fields = newInstFields;
			}
		}
		
		return agentType;
	}
	
	/**
	 * Applies one edit to the selected type or instance and returns it, or null if message was
	 * set. A null message means success, "" means a null return with no dialog, and any other text
	 * is shown as an error.
	 */
	public Object setProperty(String propName, String propType, String newValue) {
		Object obj = getSelected();
		String message = null;
		
		if (obj instanceof AgentType) {
            AgentType agent = (AgentType)obj;
			int index = indexOfField(agent.fields, propName);
			
            String oldName = agent.typeName;
			
            // A rename happens only when the text differs exactly. A change in letter case alone
            // skips the uniqueness test, because the only case-insensitive clash would be the type
            // itself.
            if (propName.equalsIgnoreCase(PROP_TYPE_NAME) && !(agent.typeName.equals(newValue))) {
            	    if (!agent.typeName.equalsIgnoreCase(newValue)) {
                    boolean nameUsed = false;
            
                    for (int i = 0; !nameUsed && i < agentTypes.size(); i++)
                        if (((AgentType)agentTypes.elementAt(i)).typeName.equalsIgnoreCase(newValue))
                            nameUsed = true;
                        
                    if (nameUsed || newValue.equals(""))
                        message = "Invalid agent class name.\n\nThe agent class name must be:\n" +
                    		" - unique (name must not already exists)\n" +
                    		" - non-blank (must be a non-empty string)\n\n";
            		}
                
                if (message == null) {
                    agent.typeName = newValue;
                    // index is the position of the type's own typeName field, whose default
                    // mirrors the type name; it is assumed to exist.
                    agent.fields[index].defaultVal  = newValue;
                    // Passing the old name lets the sweep find instances still tagged with it and
                    // set their typeName value to newValue.
                    updateInstancesOfType(oldName, propName, propType, newValue);
                }
            } else if (propType != agent.fields[index].type) {
                agent.fields[index].type = propType;
            	agent.fields[index].defaultVal = coerceValue(propType, newValue);
	            updateInstancesOfType(oldName, propName, propType, newValue);
            	message = "";
            } else if (newValue != agent.fields[index].defaultVal) {
                String coercedValue = coerceValue(propType, newValue);
                if (coercedValue.equalsIgnoreCase(newValue)) {
                	// % keeps the sign of the dividend, so 370 is stored as "10.0" and -30 stays
                	// "-30.0"; the value is also re-rendered as a double string.
                	if (propName.equalsIgnoreCase(PROP_ROTATE))
                		newValue = String.valueOf((Double.parseDouble(newValue) % FULL_TURN_DEGREES));
            		agent.fields[index].defaultVal = newValue;
                } else
                    message = "The property value of \"" + propName + "\"\nmust be of type: " + propType;
            }
        } else if (obj instanceof AgentInstance) {
            AgentInstance inst = (AgentInstance)obj;
                    
            // An instance rename follows the same blank and uniqueness rules as a type rename, but
            // checks names across both instance lists. The name is a plain member rather than a
            // field, so only inst.name changes.
            if (propName == "Name" && !inst.name.equals(newValue)) {
            	    if (!inst.name.equalsIgnoreCase(newValue)) {
                    boolean nameUsed = false;
            
                    //check through instances to ensure the name is unique
                    Vector tmpList = null;
                    
                    // Pass 0 checks the visual list and pass 1 the non-visual list, and the loop
                    // stops early once a clash is found.
                    for (int outerIndex = 0; !nameUsed && outerIndex < 2; outerIndex++) {
                        if (outerIndex == 0)
                            tmpList = visualInstances;
                        if (outerIndex == 1)
                            tmpList = nonVisualInstances;
                        for (int innerIndex = 0; !nameUsed && tmpList != null && innerIndex < tmpList.size(); innerIndex++)
                            if (((AgentInstance)tmpList.elementAt(innerIndex)).name.equalsIgnoreCase(newValue))
                                nameUsed = true;
                    }
                    
                    if (nameUsed || newValue.equals(""))
                        message = "Invalid agent name.\n\nThe agent name must be:\n" +
                    		" - unique (name must not already exists)\n" +
                    		" - non-blank (must be a non-empty string)\n\n";
            		}
                    
                if (message == null) {
                    inst.name = newValue;
                }
            } else {
                // Other properties change only this instance's own field, not the type default. An
                // unknown property name changes nothing and returns the instance.
                int index = indexOfInstanceField(inst.fields, propName);
            
                if (index != NONE && inst.fields[index].value != newValue) {
                    String fieldType = inst.fields[index].type;
                    String coercedValue = coerceValue(fieldType, newValue);
                
                    if (coercedValue.equalsIgnoreCase(newValue)) {
                    	if (propName.equalsIgnoreCase(PROP_ROTATE))
		    				newValue = String.valueOf((Double.parseDouble(newValue) % FULL_TURN_DEGREES));
                	    	inst.fields[index].value = newValue;
                    } else
                        message = "The property value of \"" + propName + "\"\nmust be of type: " + fieldType;
                }

            }
        }

        // Only non-empty messages reach the dialog, while any non-null message turns the result
        // into null.
        if (message != null && !message.equals("")) {
            JackSimEditor.showError(JackSimEditor.instance, "Error", message);
        }
        
        if (message != null)
            obj = null;

        return obj;
	}

	/**
	 * For each instance in either list whose typeName equals oldName ignoring case, updates the
	 * field named propName, which each such instance is assumed to have.
	 */
	public void updateInstancesOfType(String oldName, String propName, String propType, String newValue) {
            Vector tmpList = null;

            for (int outerIndex = 0; outerIndex < 2; outerIndex++) {
                if (outerIndex == 0)
                    tmpList = visualInstances;
                if (outerIndex == 1)
                    tmpList = nonVisualInstances;
                    
                for (int innerIndex = 0; tmpList != null && innerIndex < tmpList.size(); innerIndex++) {
                    AgentInstance instance = (AgentInstance)tmpList.elementAt(innerIndex);
                    int oldTypeFieldIndex = indexOfInstanceField(instance.fields, PROP_TYPE_NAME);

                    if (oldName.equalsIgnoreCase(instance.fields[oldTypeFieldIndex].value) ) {
                        int propIndex = indexOfInstanceField(instance.fields, propName);

                        // On a type change the instance's current value is coerced rather than
                        // replaced by newValue, so per-instance values survive where they parse:
                        // "7" to double stays "7", and "abc" to int becomes "0".
                        if (!instance.fields[propIndex].type.equalsIgnoreCase(propType)) {
                            instance.fields[propIndex].type = propType;
                            instance.fields[propIndex].value = coerceValue(propType, instance.fields[propIndex].value);
                        } else if (!instance.fields[propIndex].value.equals(newValue)) {
                            instance.fields[propIndex].value = newValue;
                        }
                    }
                }
            }
   }

    /**
     * Validates rather than converts: a value that parses is returned unchanged and the parsed
     * number is discarded. A parse failure gives "0", and a boolean other than true or false in
     * any case gives "true". String and unrecognised types pass through, so ("double", "2.50")
     * returns "2.50".
     */
    public String coerceValue(String propType, String value) {
        if (propType.equals(TYPE_STRING))
            return value;
        else {
            String coercedValue = value;
	
            try {
                if (propType.equals(TYPE_INT))
                    Integer.parseInt(value);
                else if (propType.equals(TYPE_DOUBLE))
                    Double.parseDouble(value);
                else if (propType.equals(TYPE_FLOAT))
                    Float.parseFloat(value);
                else if (propType.equals(TYPE_BOOLEAN)) {
                    String tmpVal = value.toLowerCase();
                    if (!tmpVal.equals("true") && !tmpVal.equals("false"))
                        coercedValue = "true";
                }
            } catch (NumberFormatException e) {
                coercedValue = "0";
            }

        return coercedValue;
	    }
    }

    /**
     * Uses selectedIndex as an index into agentTypes without checking selectedKind, so a type must
     * be selected. If the dialog gives null, the type is returned unchanged; with no selection it
     * returns null.
     */
    public AgentType addField() {
        AgentType agentType = null;
        
        if (selectedIndex != NONE) {
	    	agentType = (AgentType)agentTypes.elementAt(selectedIndex);
            FieldData propInfo =
                new AddPropertyDialog(agentType.fields).getResult();
            
            if (propInfo != null) {
                FieldData[] fields = agentType.fields;
                // This template carries the dialog's name, type and default value to every
                // matching instance.
                FieldInstance field = new FieldInstance();
                field.name = propInfo.name;
                    field.type = propInfo.type;
                    field.value = propInfo.defaultVal;
                    
                // The array grows by one and the new field is appended last, so indexes already
                // held for the existing fields stay valid.
                FieldData[] tmpFields = new FieldData[fields.length + 1];
                System.arraycopy(fields, 0, tmpFields, 0, fields.length);
                fields = tmpFields;
                    fields[fields.length - 1] = propInfo;
                    
                agentType.fields = fields;
                
                Vector tmpList = null;
                
                for (int outerIndex = 0; outerIndex < 2; outerIndex++) {
                    if (outerIndex == 0)
                        tmpList = visualInstances;
                    if (outerIndex == 1)
                        tmpList = nonVisualInstances;
                                		
                    for (int innerIndex = 0; tmpList != null && innerIndex < tmpList.size(); innerIndex++) {
                        AgentInstance inst = ((AgentInstance)tmpList.elementAt(innerIndex));
                        int instTypeNameIndex =indexOfInstanceField(((AgentInstance) tmpList.elementAt(innerIndex)).fields,PROP_TYPE_NAME);
                        
                        // Only instances whose typeName matches ignoring case receive the field,
                        // with the type's default as its value.
                        if (inst.fields[instTypeNameIndex].value.equalsIgnoreCase(agentType.typeName)) {
                            FieldInstance[] instFields = inst.fields;
                            FieldInstance[] tmpInstFields = new FieldInstance[instFields.length + 1];
                            System.arraycopy(instFields, 0, tmpInstFields, 0, instFields.length);
                            instFields = tmpInstFields;
                            // Each matching instance gets its own FieldInstance object, so
                            // edits on one instance do not reach the others.
                            instFields[instFields.length - 1] = new FieldInstance();
                            instFields[instFields.length - 1].name = field.name;
                            instFields[instFields.length - 1].type = field.type;
                            instFields[instFields.length - 1].value = field.value;
                            inst.fields = instFields;
                        }
                    }
                }
            }
        }

        return agentType;
    }
	
    /**
     * A type must be selected, because its index is read from agentTypes. Asking with the
     * NON_VISUAL_INSTANCES style checks the name against both instance lists, whatever newKind is.
     */
    public Object addInstance(int newKind, double x, double y) {
    	Object newObject = null;
        String newName = askName(NON_VISUAL_INSTANCES);

        if (newName != null) {
            AgentType agentType = (AgentType)agentTypes.elementAt(selectedIndex);
            AgentInstance inst = new AgentInstance();
            inst.name = newName;
            inst.nonVis = false;
            // The instance gets one new FieldInstance per type field, with the type's defaults as
            // starting values.
            inst.fields = new FieldInstance[agentType.fields.length];

            for (int fieldIndex = 0; fieldIndex < agentType.fields.length; fieldIndex++) {
            	inst.fields[fieldIndex] = new FieldInstance();
                inst.fields[fieldIndex].name = agentType.fields[fieldIndex].name;
                inst.fields[fieldIndex].type = agentType.fields[fieldIndex].type;
                inst.fields[fieldIndex].value = agentType.fields[fieldIndex].defaultVal;
                
                // The given position overrides the x and y defaults; x 12.5 is stored as "12.5".
                if (inst.fields[fieldIndex].name.equalsIgnoreCase(PROP_X))
					inst.fields[fieldIndex].value = Double.toString(x);
                if (inst.fields[fieldIndex].name.equalsIgnoreCase(PROP_Y))
					inst.fields[fieldIndex].value = Double.toString(y);
            }

            // nonVis ends up true only for the non-visual list. Any other newKind stores the
            // instance in no list, but it is still returned and the agent counter still advances.
            if (newKind == VISUAL_INSTANCES) {
                visualInstances.add(inst);
            } else if(newKind == NON_VISUAL_INSTANCES) {
            	inst.nonVis = true;
                nonVisualInstances.add(inst);
            }

            nextAgentNumber++;
            newObject = inst;
        }
        
        return newObject;
    }


    //Note: This method copies property values as well as fields
    public void copySelected() {
        // Takes a deep copy at copy time, so later edits to the original do not reach the
        // clipboard. With no selection, no case matches, copied keeps its old value and copyKind
        // becomes NONE, so a later paste does nothing.
        Object newCopy = null;
                	
    	copyKind = selectedKind;
    	switch (selectedKind) {
    		case TYPES_LIST:
            			newCopy = agentTypes.elementAt(selectedIndex);
            		    	break;
                case NON_VISUAL_INSTANCES:
                		newCopy = nonVisualInstances.elementAt(selectedIndex);
                    	break;
                case VISUAL_INSTANCES:
                		newCopy = visualInstances.elementAt(selectedIndex);
                    	break;
        }

        if (newCopy != null)
        	copied = copyOf(newCopy);
    }

    /**
     * Builds fresh field objects one by one, while the strings inside them are shared. A type copy
     * carries typeName, category and fields; an instance copy carries name, layer, nonVis and
     * fields; any other object gives null.
     */
    public Object copyOf(Object original) {
    		Object copy = null;

        if (original instanceof AgentType) {
        	copy = new AgentType();
            ((AgentType)copy).typeName = ((AgentType)original).typeName;
            ((AgentType)copy).category = ((AgentType)original).category;
            
            ((AgentType)copy).fields = new FieldData[((AgentType)original).fields.length];
            
        		for (int i = 0; i < ((AgentType)copy).fields.length; i++) {
        			((AgentType)copy).fields[i] = new FieldData();
        			((AgentType)copy).fields[i].name = ((AgentType)original).fields[i].name;
        			((AgentType)copy).fields[i].type = ((AgentType)original).fields[i].type;
        			((AgentType)copy).fields[i].defaultVal = ((AgentType)original).fields[i].defaultVal;
        		}
        } else if(original instanceof AgentInstance) {
		copy = new AgentInstance();
            ((AgentInstance)copy).name = ((AgentInstance)original).name;
            ((AgentInstance)copy).layer = ((AgentInstance)original).layer;
            ((AgentInstance)copy).nonVis = ((AgentInstance)original).nonVis;
            ((AgentInstance)copy).fields = new FieldInstance[((AgentInstance)original).fields.length];
            
            for (int i = 0; i < ((AgentInstance)copy).fields.length; i++) {
            	((AgentInstance)copy).fields[i] = new FieldInstance();
            	((AgentInstance)copy).fields[i].name = ((AgentInstance)original).fields[i].name;
            	((AgentInstance)copy).fields[i].type = ((AgentInstance)original).fields[i].type;
            	((AgentInstance)copy).fields[i].value = ((AgentInstance)original).fields[i].value;
            } 
        }

        return copy;
    }

    /**
     * Each paste copies the clipboard again, so repeated pastes give independent objects. Returns
     * the pasted object's kind, which also becomes the selection, or -1 on cancel or when copyKind
     * is not a list kind.
     */
    public int pasteCopied(Point location) {
    		Object newObj = null;
    		int index = -1;

    		switch (copyKind) {
            case TYPES_LIST:
		    	// A pasted type needs a new type name; instances of the source type are not
		    	// duplicated.
		    	String newName = askName(TYPES_LIST);
            		    	if (newName != null) {
                                newObj = copyOf(copied);
                		((AgentType)newObj).typeName = newName;
                		agentTypes.add(newObj);
                		selectedIndex = agentTypes.size() - 1;
                		selectedKind = TYPES_LIST;
                		index = selectedKind;
                		nextTypeNumber++;
                	}
		    	break;
                case NON_VISUAL_INSTANCES:
                    newName = askName(NON_VISUAL_INSTANCES);
            if (newName != null) {
                newObj = copyOf(copied);
                    ((AgentInstance)newObj).name = newName;
                    nonVisualInstances.add(newObj);
                    selectedIndex = nonVisualInstances.size() - 1;
                    selectedKind = NON_VISUAL_INSTANCES;
                    index = selectedKind;
            		
                    nextAgentNumber++;
		}
                    break;
                case VISUAL_INSTANCES:
                    // Visual pastes also use the NON_VISUAL_INSTANCES style, since that style is
                    // the one that checks names across both instance lists.
                    newName = askName(NON_VISUAL_INSTANCES);
            		
                    if (newName != null) {
                        newObj = copyOf(copied);
                	((AgentInstance)newObj).name = newName;
                    // A location moves the copy: Point (40, 25) gives "40.0" and "25.0". With a
                    // null location the copied coordinates stay; the copy must have x and y
                    // fields.
                    if (location != null) {
                        int index2 = indexOfInstanceField(((AgentInstance)newObj).fields, PROP_X);
                        ((AgentInstance)newObj).fields[index2].value = Double.toString(location.getX());
                        int index3 = indexOfInstanceField(((AgentInstance)newObj).fields, PROP_Y);
                        ((AgentInstance)newObj).fields[index3].value = Double.toString(location.getY());

                    }
                    visualInstances.add(newObj);
                    selectedIndex = visualInstances.size() - 1;
                    selectedKind = VISUAL_INSTANCES;
                    index = selectedKind;
                    nextAgentNumber++;
                }
                    break;
            }

        return index;
    }

	/**
	 * Acts only when a visual instance is selected and returns null otherwise. Each coordinate is
	 * rounded to two decimals, half-even, from the double's exact value, so 3.14159 becomes "3.14"
	 * and 7 becomes "7.0".
	 */
	public Object setSelectedPosition(Point2D.Double pt) {
		AgentInstance vis = null;
		
		if (selectedKind == VISUAL_INSTANCES && selectedIndex != NONE) {
			vis = (AgentInstance)visualInstances.elementAt(selectedIndex);
			int index2 = indexOfInstanceField(vis.fields, PROP_X);
			int index3 = indexOfInstanceField(vis.fields, PROP_Y);
			String xTmp = String.valueOf(new BigDecimal(pt.getX()).
                                setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
                        String yTmp = String.valueOf(new BigDecimal(pt.getY()).
                                setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
                        vis.fields[index2].value = xTmp;
 			vis.fields[index3].value = yTmp;
        }
		
		return vis;
	}
	
    /**
     * newKind, not selectedKind, decides that selectedIndex is read from the visual list. 350 plus
     * 20 gives 370 % 360, stored as "10.0", while 10 minus 30 stays "-20.0" rather than wrapping
     * to 340.
     */
    public Object rotateSelected(double delta, int newKind) {
        AgentInstance inst = null;

        if (selectedIndex != NONE && newKind == VISUAL_INSTANCES) {
            inst = (AgentInstance)visualInstances.elementAt(selectedIndex);
            int index = indexOfInstanceField(inst.fields, PROP_ROTATE);
            double newVal = Double.parseDouble(inst.fields[index].value) + delta;
            newVal = newVal % FULL_TURN_DEGREES;
            inst.fields[index].value = Double.toString(newVal);
        }
        
        return inst;
    }
	
	/**
	 * Pulls each visual instance's x and y into the given box and leaves values inside it
	 * untouched. With min 0 and max 500, "-4.0" becomes "0.0" and "612.5" becomes "500.0";
	 * non-visual instances are ignored.
	 */
	public void clampPositions(double minX, double minY, double maxX, double maxY) {
            for (int visIndex = 0; visIndex < visualInstances.size(); visIndex++) {
    	        AgentInstance visual = (AgentInstance)visualInstances.elementAt(visIndex);
            
                int xIndex = indexOfInstanceField(visual.fields, PROP_X);
            
                if (Double.parseDouble(visual.fields[xIndex].value) < minX)
                    visual.fields[xIndex].value = Double.toString(minX);
                else if (Double.parseDouble(visual.fields[xIndex].value) > maxX)
                    visual.fields[xIndex].value = Double.toString(maxX);
            
                int yIndex = indexOfInstanceField(visual.fields, PROP_Y);
            
                if (Double.parseDouble(visual.fields[yIndex].value) < minY)
                    visual.fields[yIndex].value = Double.toString(minY);
                else if(Double.parseDouble(visual.fields[yIndex].value) > maxY)
                    visual.fields[yIndex].value = Double.toString(maxY);
	        }
	}
	
	// entityStyle TYPES_LIST asks for a type name, NON_VISUAL_INSTANCES (1) for any instance name
	public String askName(int entityStyle) {
		// Repeats the dialog until it gets a non-blank name that is unique ignoring case, or a
		// cancel, which returns null.
		boolean cancel = false;
		boolean nameUsed;
		String newName = "";
		Object[] options = {CONFIRM_NAME_OPTION, CANCEL_OPTION};
		JTextField nameField = new JTextField();
		String defaultName;
		
		// With nextAgentNumber 3 the default is "Agent 3"; any other style gets "Agent Type n".
		if (entityStyle == NON_VISUAL_INSTANCES)
            defaultName = AGENT_TITLE + " " + nextAgentNumber;
        else
            defaultName = AGENT_TYPE_TITLE + " " + nextTypeNumber;
            
        do {
            nameUsed = false;
            // Each retry resets the text to the default, replacing the entry that was just
            // rejected.
            nameField.setText(defaultName);
            
            int result = JOptionPane.showOptionDialog(JackSimEditor.instance,
                nameField,
                "Enter Agent name",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.PLAIN_MESSAGE, null,
                options, options[0]);
              
                // Closing the dialog gives a negative result, which counts as cancel. The == test
                // matches because options holds the same String constant object.
                if (result >= 0 && options[result] == CONFIRM_NAME_OPTION)
                    newName = nameField.getText();
                else {
                	cancel = true;
                    newName = null;
                }
                    
                if (!cancel && newName.equals("")) {
                	nameUsed = true;
                }
                    
                // The list scans are skipped once the name is known to be used or cancelled; a
                // style other than these two gets only the blank check.
                if (entityStyle == TYPES_LIST) {
                    for (int i = 0; i < agentTypes.size() && !nameUsed && !cancel; i++) {
                        if (((AgentType)agentTypes.elementAt(i)).typeName.equalsIgnoreCase(newName))
                            nameUsed = true;
                    }
                } else if (entityStyle == NON_VISUAL_INSTANCES) {
                    for (int i = 0; i < visualInstances.size() && !nameUsed && !cancel; i++) {
                        if (((AgentInstance)visualInstances.elementAt(i)).name.equalsIgnoreCase(newName))
                            nameUsed = true;
                    }
                    
                    for (int i = 0; i < nonVisualInstances.size() && !nameUsed && !cancel; i++) {
                        if (((AgentInstance)nonVisualInstances.elementAt(i)).name.equalsIgnoreCase(newName))
                            nameUsed = true;
                    }
                }
                
            if (!cancel && nameUsed)
                JackSimEditor.showError(JackSimEditor.instance, "Invalid name",
                	"The agent name must be:\n" +
                    	" - unique (name must not already exists)\n" +
                    	" - non-blank (must be a non-empty string)\n");
        } while (!cancel && nameUsed);

		return newName;
	}
}
