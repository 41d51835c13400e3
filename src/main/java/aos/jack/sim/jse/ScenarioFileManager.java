package aos.jack.sim.jse;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.jack.sim.jse.rt.AgentInstance;
import aos.jack.sim.jse.rt.FieldInstance;
import aos.jack.sim.jse.rt.ScenarioData;
import aos.jack.sim.run.Folder;
import aos.jack.sim.visual.awt.DefineNamed;
import aos.util.PathEntry;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Class managing all IO between in-file and out-file Java Sim Editor data structures.  It
 * relies heavily on the Jack Simulator Base class' TypeDict and AsciiIn/OutStream classes
 * for this functionality.
 */
public class ScenarioFileManager
{
	/** The default location of the visualisation definition file relative to the 
	 * scenario folder. */
	public static final String VISUALISATION_DEF        = "visualisation.def";

	/** The name of the library visualisation definition file within the resources folder */
	public static final String LIBRARY_VISUALISATION_DEF = "libraryVisualisation.def";
	/** The default name of agent type definition file relative to the scenario folder*/
	public static final String AGENT_LIBRARY_DEF 	 	= "agentLibrary.def";
	
	/** The default name of the workspace preference definition file relative to the 
	 * scenario folder. */
	public static final String WORKSPACE_DEF 	 	    = "workspace.def";
	
	/** The default name of the scenario definition file relative to the scenario folder. */
	public static final String SCENARIO_DEF = "scenario.def";
	
	/** Folder holding the built-in library definition files. */
	private static final String RESOURCE_FOLDER = "aos/jack/sim/jse/";
	
	// sections of the library
	private static final int AGENT_TYPE             = 0;
	private static final int AGENT_INSTANCE         = 1;
	private static final int NON_VIS_AGENT_INSTANCE = 2;
	private static final int AGENT_TYPE_CAT         = 3;
	private static final int VISUALISATION          = 4;
	
	private final String NOT_LOADED_MSG 		= 
		"The following agents did not contain all necessary fields and were not loaded:\n";
	private final String INSTANCE_NO_FIELDS_MSG = "The following instance has no fields: ";
	private final String AGENT_NO_FIELDS_MSG	= "The following agent has no fields: ";	
	private final String OVERWRITE_SAVE_OPTION	= "Overwrite and save";
	private final String CANCEL_OPTION			= "Cancel operation";
	
	private final String[] INIT_CLASSES =
	{
		"aos.jack.sim.jse.rt.Init__AgentInstance",
		"aos.jack.sim.jse.rt.Init__ScenarioData",
		"aos.jack.sim.jse.Init__AgentType",
		"aos.jack.sim.jse.Init__JSESettings",
		"aos.jack.sim.run.Init__base",
		"aos.jack.sim.visual.Init__visual",
		"aos.jack.sim.visual.awt.Init__awt"
	};
	
	
	/** Type Dictionary used for interpreting saved definition files.*/
	private TypeDict typeDict;
	
	private AgentManager library;
	/**
	 * Shared by all load methods as the object most recently read; it holds only the last object
	 * of the last load.
	 */
	private Base currentObject;


	/**
	 * The constructor creates an empty library and initialises the type dictionary.
	 */
	public ScenarioFileManager()
	{
		typeDict = new TypeDict();
		library = new AgentManager();
		

		this.initTypes();
	}	
	
	/**
	 * Load the specified scenario file, providing any AgentInstance and ScenarioData objects
	 * found within.  The valid agent instances are added to the library.
	 * 
	 * @param fileName name of the scenario file to load, i.e. "myScenario.def"
	 * 
	 * @return the scenario data found in the file
	 */
	private ScenarioData loadScenario(String fileName)
	{
		ScenarioData scen = new ScenarioData();
		
		Vector visual = library.getList(VISUALISATION);
		Vector types = library.getList(AGENT_TYPE);
		Vector agents = new Vector();
		Vector nonVISAgents = new Vector();
		
		String fieldsMissingFromAgents = ""; 
			
        try
        {
			InputStream stream = PathEntry.open(fileName);
      
            InStream src = new AsciiInStream (new BufferedReader(new
                InputStreamReader(stream)),typeDict);
                
            // Objects are read until readObject returns null; a Folder is unpacked one level only,
            // so nested folders are ignored.
            while ( (currentObject = src.readObject()) != null )
                {
                                	
                if (currentObject instanceof Folder )
                {
                    Folder folderIn = (Folder) currentObject;
                    for (int j=0; j < folderIn.items.length; j++ )
                    {
                        if (folderIn.items[j] instanceof AgentInstance)
                        {
                            AgentInstance a = (AgentInstance) folderIn.items[j];
                            
                            // Instances are checked against the instances already accepted from
                            // this file, so for duplicate names the first one in the file wins.
                            String reason = validate(a, visual, types, agents, nonVISAgents);                            
							
							if (reason != null)
							{									
								fieldsMissingFromAgents += " - " + a.name + " (" + reason + ")\n";																								
							}							
							else if (a.nonVis == true)
							{	
								nonVISAgents.add(a);
							}
							else
	                            agents.add(a);    	
                        }
                        else if (folderIn.items[j] instanceof ScenarioData)
                        {
                        	new ScenarioData();                        	
                        	
                        	ScenarioData d = (ScenarioData) folderIn.items[j];
                        	
                        	// A ScenarioData without layer info is reported and ignored; otherwise
                        	// each valid one replaces the previous, so the last one in the file is
                        	// returned.
                        	if (d.layer == null)
                        	{
                        		JackSimEditor.showError(null, 
                            			"Scenario file error",
                            			"Layer info does not exist");

                        	}
                        	else
                        		scen = d;                        	
                        }
                    }
                    
                }
                else if (currentObject instanceof AgentInstance)
                {
                    AgentInstance a = (AgentInstance) currentObject;
                    
                    String reason = validate(a, visual, types, agents, nonVISAgents);
							
					if (reason != null)
					{									
						fieldsMissingFromAgents += " - " + a.name + " (" + reason + ")\n";																								
					}							
					else if (a.nonVis == true)
					{	
						nonVISAgents.add(a);
					}
					else
	                    agents.add(a);
                }
                else if (currentObject instanceof ScenarioData)
                {
                	new ScenarioData();                	
                	
                	ScenarioData d = (ScenarioData) currentObject;
                	
                	if (d.layer == null)
                	{
                		JackSimEditor.showError(null, 
                    			"Scenario file error",
                    			"Layer info does not exist");

                	}
                	else
                	    scen = d;
                }
            }
            
			// All rejected instances are gathered and reported in one dialog rather than one per
			// instance.
			if (!fieldsMissingFromAgents.equals(""))
			{	
				JackSimEditor.showError(null, 
						"Scenario file error",
						NOT_LOADED_MSG + fieldsMissingFromAgents);																								
			}	                        
        }
        catch (Exception x)
        {
             System.err.println
            	("The following error occured while trying to load the scenario file,\n" +
                	fileName + "\n" +
                	x.getLocalizedMessage());
        } 	
        
        //after the scenario file has finished loading, add the instances to the library
	    this.library.setList(AGENT_INSTANCE, agents);
	    this.library.setList(NON_VIS_AGENT_INSTANCE, nonVISAgents);	                               

		return scen;
	}
	
	/**
	 * This method checks whether there is any error with a particualar object.  For example,
	 * it checks if there are any duplicate of the object, if there is a mismatch of types with
	 * its primitive fields, if there are all the necessary primitive fields, etc.
	 * 
	 * WARNING: This method can only be called AFTER knowing that the object is of a certain type.
	 * 
	 * @param base the base object
	 * @param visual the library vector of visuals
	 * @param types the library vector of agent types
	 * @param agents the library vector of agent instances
	 * @param nonVISAgents the library vector of non-vis agent instances
	 * 
	 * @return returns null if there isn't any error, otherwise a String description of the error
	 */
	private String validate(Object base, Vector visual, Vector types,
							Vector agents, Vector nonVISAgents)
	{
		Vector l = null;
		int size = 0;
		boolean hasTypeName = false;		
		boolean typeNameValid = false;
		boolean hasX = false;
		boolean hasY = false;
		boolean hasVisual = false;
		boolean visualNameValid = false;
		boolean hasRotate = false;
		boolean hasScale = false;				
		
		// An AgentType skips the instance-name check and the type lookup, so typeNameValid starts
		// true and the agents and nonVISAgents arguments are never touched; loadAgentTypes relies
		// on this when it passes null for both.
		if (base instanceof AgentType) //while scanning for types, examine the agent properties as well
		{
			AgentType type = (AgentType) base;
			
			//if there are no fields, then it is not a valid agent type
			
			if (type.fields == null)			
				return "contains null fields";
			
			size = type.fields.length;			
			typeNameValid = true;			
		}		
		else if (base instanceof AgentInstance)
		{
			AgentInstance instance = (AgentInstance) base;
			
			if (instance.fields == null)
				return "contains null fields";
				
			String name1 = "";				
			// Instance names must be unique across both the visual and non-visual lists, compared
			// case-insensitively, so "Truck1" clashes with an already accepted "truck1" in either
			// list.
			for (int a = 0; a < 2; a++)
            {
				if (a == 0)
					l = agents;
				else if (a == 1)
					l = nonVISAgents;
				
				for (int i = 0; i < l.size(); i++)
            	{				
            		name1 = ((AgentInstance)l.elementAt(i)).name;
            	
					if (name1.equalsIgnoreCase(instance.name))						
						return  instance.name + "name already exists [duplicate]";
				}
            }
			
			size = instance.fields.length;
		}
		else
		{
			return "unrecognized object - must be of type AgentType or AgentInstance)";
		}						

		// The first problem found ends the check, so the reason returned is always a single
		// message: per-field problems (duplicates, type mismatch, unparsable values) are reported
		// before any missing required property.
		for (int i = 0; i < size; i++) //examine all the object's fields
		{				
			String fieldName = "";
			String fieldType = "";
			String fieldValue = "";	
			
			if (base instanceof AgentType) 
			{				
				FieldData tempFd = ((AgentType) base).fields[i];
				fieldName = tempFd.name;
				fieldType = tempFd.type;
				fieldValue = tempFd.defaultVal;
			}
			else
			{				
				FieldInstance tempFi = ((AgentInstance) base).fields[i];
				fieldName = tempFi.name;
				fieldType = tempFi.type;
				fieldValue = tempFi.value;			
			}
			
			// Every pair is compared in both directions and i != j skips self-comparison; names
			// differing only in case, such as "X" and "x", count as duplicates.
			for (int j = 0; j < size; j++) //check to see if the fieldName of i is a duplicate with any other fields
			{				
				String fieldName2 = "";
				
				if (base instanceof AgentType) 	
				{				
					FieldData tempFd = ((AgentType) base).fields[j];
					fieldName2 = tempFd.name;
				}
				else 
				{					
					FieldInstance tempFi = ((AgentInstance) base).fields[j];
					fieldName2 = tempFi.name;					
				}
				
				if (i != j && fieldName.equalsIgnoreCase(fieldName2)) //duplicate field found!				
					return "contains duplicated property: " + fieldName;
				
			}			

			if (fieldName.equalsIgnoreCase("typeName"))
			{
				hasTypeName = true;
					
				//the case for an agent instance
				
				if (base instanceof AgentInstance) //because it must contain all FieldData fields as the agent type
				{					
					// Every agent type whose name matches is checked, not just the first, and an
					// instance is accepted only if it agrees with each of them.
					for (int z = 0; z < types.size(); z++)
					{		
						AgentType theType = (AgentType) types.elementAt(z);	
				
						if (theType.fields != null && 
							fieldValue.equalsIgnoreCase(theType.typeName))
						{																									
							typeNameValid = true;							
							
							if (size != theType.fields.length)							
								return "does not contain the same number of " +
										"property as the agent type";	
							
							//check if the property's name and type match the agent type property
							
							AgentInstance ai = (AgentInstance) base;
										
							//check the properties of the agent with the agent type
							
							for (int j = 0;j < ai.fields.length;j++) 
							{			
								if (!ai.fields[j].name.equals(theType.fields[j].name))									
									return "mismatched property: \"" + ai.fields[j].name + "\"" + ", " +
											"Expected: \"" + theType.fields[j].name + 
											"\", when compared against the agent" +
											" type property";										

								if (!ai.fields[j].type.equals(theType.fields[j].type))									
									return "mismatched type: \"" + ai.fields[j].type + "\"" + ", " +
												"Expected: \"" + theType.fields[j].type + 
												"\", when compared against the agent" +
												" type property";																	
							}// j													
						}//if
					}//z				
				}//if-agent instance
			}
			else if (fieldName.equalsIgnoreCase("x"))
			{
				hasX = true;				
			}
			else if (fieldName.equalsIgnoreCase("y"))
			{
				hasY = true;				
			}
			else if (fieldName.equalsIgnoreCase("agentVisualName"))
			{
				hasVisual = true;				
				
				// The name only has to match one loaded visualisation, ignoring case;
				// visualisations must therefore be loaded before types and instances are
				// validated.
				for (int k = 0; k < visual.size(); k++)
				{
					DefineNamed temp = (DefineNamed) visual.elementAt(k);
					
					if (temp.name.equalsIgnoreCase(fieldValue))
						visualNameValid = true;
				}
					
			}
			else if (fieldName.equalsIgnoreCase("rotate"))
			{
				hasRotate = true;				
			}	
			else if (fieldName.equalsIgnoreCase("scale"))
			{
				hasScale = true;				
			}			
			
			// Only String, int, double, float and boolean are accepted, matched ignoring case; any
			// other declared type rejects the whole object.
			try //check that the values of the properties match their specified type
			{	
				if (fieldType.equalsIgnoreCase("String"))
				{
					//any value is accepted for a string
				}
				else if (fieldType.equalsIgnoreCase("int"))
				{
					Integer.parseInt(fieldValue);
				}
				else if (fieldType.equalsIgnoreCase("double"))
				{		
					Double.parseDouble(fieldValue);
				}
				else if (fieldType.equalsIgnoreCase("float"))
				{
					Float.parseFloat(fieldValue);
				}
				else if (fieldType.equalsIgnoreCase("boolean"))
				{		
					// Booleans must be literally "true" or "false" in any case; "1" or "yes" are
					// rejected.
					if ((fieldValue.equalsIgnoreCase("true") == false) && 
						(fieldValue.equalsIgnoreCase("false") == false))
						
						return "expected boolean type from value: " + fieldValue;
				}	
				else
					return "contains unrecognized property type: " + fieldType;				
			}
			catch (NumberFormatException e)
			{
				return "expected " + fieldType + " type from" +
						" value: " + fieldValue;
			}	
			
		}//i						
		
		// The order of these checks fixes which missing property is reported when several are
		// absent.
		if (!hasTypeName)
			return "property required: typeName";
		else if (!typeNameValid)
			return "agent type specified does not exists";		
		else if (!hasX)
			return "property required: x";
		else if (!hasY)
			return "property required: y";
		else if (!hasVisual)
			return "property required: agentVisualName";
		else if (!visualNameValid)
			return "visual specified does not exists";
		else if (!hasRotate)
			return "property required: rotate";
		else if (!hasScale)
			return "property required: scale";
		else 
			return null;
	}
	
	/**
	 * This method facilitates the loading of a scenario file by first checking that the
	 * agent library and scenario definition files exist and are readable.  It then calls
	 * loadVisualisations, loadAgentTypes and loadScenario to carry out the major load 
	 * tasks respectively.
	 * 
	 * @param folder the name of the folder to load
	 * 
	 * @return a pointer to the layer information of the scenario that was loaded
	 * So that the viewing area will show the map with the right display
	 * at the time of scenario load  
	 */
	public ScenarioData openScenarioFolder(String folder)
	{
		ScenarioData scen = null;
		
		String error = "";
		String separator = File.separator;
		
		//for the case where the current directory has been selected, the File.seperator
		//needs to be stripped since it is not required
		
		if (folder.equals("")) 
			separator = "";		
		
		//check for the agent library and scenario definition files
		
		if (!PathEntry.exists(folder + separator + AGENT_LIBRARY_DEF))
			error = error + "- Agent Type definition file (" + AGENT_LIBRARY_DEF + ") does not exist\n";
		else
		{
			// The stream is opened only to prove the file is readable; it is never read here.
			try
	        {
	           InputStream exist = PathEntry.open(folder + separator + AGENT_LIBRARY_DEF);
			}
			catch (IOException x)
	        {				
				error = error + "- Agent Type definition file (" + AGENT_LIBRARY_DEF + ") is not readable\n";				
	        } 
		}
		
		if (!PathEntry.exists(folder + separator + SCENARIO_DEF))
			error = error + "- Scenario definition file (" + SCENARIO_DEF + ") does not exist\n";
		else
		{
			try
	        {
	           InputStream exist = PathEntry.open(folder + separator + SCENARIO_DEF);
			}
			catch (IOException x)
	        {				
				error = error + "- Scenario definition file (" + SCENARIO_DEF + ") is not readable\n";				
	        }
		}
		
		// Nothing is loaded unless both required files exist and can be opened, so a failed check
		// leaves the current library untouched and returns null.
		if (error.equals("")) 
		{
			// A fresh library drops everything from the previous scenario before the built-in
			// resources and then the folder's own files are loaded.
			library = new AgentManager();
			
			//check for the library visualisation
			
			loadVisualisations(RESOURCE_FOLDER + LIBRARY_VISUALISATION_DEF);  
			
			//check for any additional visualisations
			
		    if (!(RESOURCE_FOLDER + LIBRARY_VISUALISATION_DEF).equals(folder + separator + VISUALISATION_DEF))
		    	loadVisualisations(folder + separator + VISUALISATION_DEF);
			
			//first load all the library agent types	    
		    
		    loadAgentTypes(RESOURCE_FOLDER + AGENT_LIBRARY_DEF);
			
			//check for any additional agent types
			
		    if (!(RESOURCE_FOLDER + AGENT_LIBRARY_DEF).equals(folder + separator + AGENT_LIBRARY_DEF))
		    	loadAgentTypes(folder + separator + AGENT_LIBRARY_DEF);
			
			//load the library scenario	   
		    
			scen = loadScenario(RESOURCE_FOLDER + SCENARIO_DEF);
			
			//check for additional scenarios 
			
			if (!(RESOURCE_FOLDER + SCENARIO_DEF).equals(folder + separator + SCENARIO_DEF))
		    	scen = loadScenario(folder + separator + SCENARIO_DEF);	
		}
		else
		{
			JackSimEditor.showError(null, 
        			"Unable to open scenario", 
        			"The following error occured while trying to open the scenario,\n" + 
        			 "\"" + folder + "\":" + "\n\n" + error);
		}
		
		return scen;
	}			
	
	/**
	 * Load the specified DEFINITION file into the library, providing any AgentType
	 * objects found within.
	 * 
	 * @param fileName name of the file to load, i.e. "<i>file.def</i>"
	 */
	private void loadAgentTypes(String fileName)
	{
		Vector agentTypeCat = library.getList(AGENT_TYPE_CAT);
		Vector types = library.getList(AGENT_TYPE);
		Vector visual = library.getList(VISUALISATION);
		
		String fieldsMissingFromAgents = ""; 
			
        try
        {
			InputStream stream = PathEntry.open(fileName);
      
            InStream src = new AsciiInStream (new BufferedReader(new
                InputStreamReader(stream)),typeDict);
                
            while ( (currentObject = src.readObject()) != null )
                {
                                	
                if (currentObject instanceof Folder )
                {
                    Folder folderIn = (Folder) currentObject;
                    for (int j=0; j < folderIn.items.length; j++ )
                    {
                        if (folderIn.items[j] instanceof AgentType)
                        {
                            AgentType type = (AgentType) folderIn.items[j];
                            
                            String reason = validate(type, visual, types, null, null);
                            
                            if (reason != null)
                            {
                            	fieldsMissingFromAgents += " - " + type.typeName + 
                            									" (" + reason + ")\n";
                            }
                            else // agent type is valid so far
                            {
                            	// find the position of the agent type if it exists
                        		
                        		boolean inserted = false;
                        			
                        		// A type whose name matches an existing one, ignoring case,
                        		// replaces it at the same position, so list order is the order of
                        		// first appearance; the loop stops at the first match.
                        		for (int k = 0; !inserted && k < types.size(); k++)
                        		{
                        			AgentType temp = (AgentType) types.elementAt(k);
                        			
                        			//if the agent type exists in the vector, replace it
                        			if (temp.typeName.equalsIgnoreCase(type.typeName))
                        			{
                        				types.removeElementAt(k);
                        				types.insertElementAt(type, k);
                        				inserted = true;                        				
                        			}
                        		}
                        		
                        		//otherwise add it to the vector
                        		if (!inserted)	types.addElement(type);
                        		
                            	// The category list holds each value of category once, compared
                            	// with equals.
                            	if (agentTypeCat.indexOf(type.category) == -1)
                            	{
                	    			agentTypeCat.add(type.category);
                	    		}   
                            }                        	
                        }
                    }                    
                }
                else if (currentObject instanceof AgentType)
                {
                    AgentType type = (AgentType) currentObject;
                    
                    String reason = validate(type, visual, types, null, null);
                    
                    if (reason != null)
                    {
                    	fieldsMissingFromAgents += " - " + type.typeName + 
                    									" (" + reason + ")\n";
                    }
                    else // agent type is valid so far
                    {
                		boolean inserted = false;
            			
                		//find the position of the agent type if it exists
                		
                		for (int i = 0; !inserted && i < types.size(); i++)
                		{
                			AgentType temp = (AgentType) types.elementAt(i);
                			
                			//if the agent type exists in the vector, replace it
                			if (temp.typeName.equalsIgnoreCase(type.typeName))
                			{
                				types.removeElementAt(i);
                				types.insertElementAt(type, i);
                				inserted = true;                        				
                			}
                		}
                		
                		//otherwise add it to the vector
                		if (!inserted)	types.addElement(type);
                		
                    	if (agentTypeCat.indexOf(type.category) == -1)
                    		agentTypeCat.add(type.category);
                    }
                }
            }
			if (!fieldsMissingFromAgents.equals(""))
			{	
				JackSimEditor.showError(null, 
						"Scenario file error",
						NOT_LOADED_MSG + fieldsMissingFromAgents);																								
			}	                        
        }
        catch (Exception x)
        {
        	x.printStackTrace();
             System.err.println
            	("The following error occured while trying to load the scenario file,\n" +
                	fileName + "\n" +
                	x.getLocalizedMessage());            
           
        } 
        
        // after file has finished loading add the types vector to the AgentManager library
        
	    this.library.setList(AGENT_TYPE, types);
	    this.library.setList(AGENT_TYPE_CAT, agentTypeCat);	                	    
	}
	
	/**
	 *  Loads up the saved user settings.  Used to load user preferences such as window size, 
	 *  window location, background colour, vector path colour, etc.
	 *  
	 *  @param fileName the name of the user settings file
	 *  
	 *  @return an object <i>JSESettings</i> which represents some basic user settings
	 */
	public JSESettings loadSettings(String fileName)
	{		 
		JSESettings set = new JSESettings();
        
		// First try to open the user settings
	      
        try
        {
            FileInputStream streamIn = new FileInputStream(fileName);
                            
                InStream src = new AsciiInStream
            		(new BufferedReader (new InputStreamReader (streamIn)),typeDict);
                
            // When several JSESettings are present the last one read wins; a missing file returns
            // default settings silently.
            while ((currentObject = src.readObject()) != null )
            {   	
                if (currentObject instanceof Folder )
                {
                    Folder folderIn = (Folder) currentObject;
                    for (int j=0; j < folderIn.items.length; j++ )
                    {
                        if (folderIn.items[j] instanceof JSESettings)
                         	set = (JSESettings) folderIn.items[j];
                    }                    
                }
                else if (currentObject instanceof JSESettings)
                	set = (JSESettings) currentObject;
            }
        }
        catch (FileNotFoundException e)
        {
        	return set;
        }
        catch (Exception x)
        {
        	System.err.println ("Caught " + x);
        }
        
        return set;		
	}
	
	/**
	 * Loads up the visualisations found in the specified file name.
	 */
	private void loadVisualisations(String fileName)
	{
		Vector visual = library.getList(VISUALISATION);
		
		// First try to open the visualisation file
	      
        try
        {
            InputStream stream = PathEntry.open(fileName);
                
            InStream src = new AsciiInStream
            	(new BufferedReader (new InputStreamReader (stream)),typeDict);
                
            while ((currentObject = src.readObject()) != null )
            {   	
                if (currentObject instanceof Folder )
                {
                    Folder folderIn = (Folder) currentObject;
                    for (int j=0; j < folderIn.items.length; j++ )
                    {
                    	boolean inserted = true;
                    	
                        if (folderIn.items[j] instanceof DefineNamed)                        
                        {                          	
                        	DefineNamed temp = (DefineNamed) folderIn.items[j];
                        	//add update visualisations
                        	for(int k = 0; k < visual.size(); k++) 
                        	{                    		
                        		// A visualisation with the same name replaces the earlier one at
                        		// its position instead of being appended; inside a folder the name
                        		// match ignores case, for a top-level object it is case-sensitive.
                        		if (((DefineNamed)visual.elementAt(k)).name.equalsIgnoreCase(temp.name)) //duplicate found
                        		{
                        			visual.removeElementAt(k);
                        			visual.insertElementAt(folderIn.items[j], k);
                        			inserted = false;
                        		}
                        	}
                        	if (inserted)
                        		visual.addElement(folderIn.items[j]);
                        }
                    }                    
                }
                else if (currentObject instanceof DefineNamed)
                {
                	boolean inserted = true;
                	DefineNamed temp = (DefineNamed) currentObject;
                	
                	//add update visualisations
                	
                	for(int k = 0; k < visual.size(); k++) 
                	{                 		
                		if (((DefineNamed)visual.elementAt(k)).name.equals(temp.name)) //duplicate found
                		{
                			visual.removeElementAt(k);
                			visual.insertElementAt(currentObject, k);
                			inserted = false;
                		}
                	}          
                	
                	if (inserted)
                		visual.addElement(currentObject);
                }                      
            }
        }
        catch (FileNotFoundException e)
        {
        	
        }
        catch (Exception x)
        {
        	System.err.println ("Caught " + x);
        }   
        
	    this.library.setList(VISUALISATION, visual);
	}	
	
	/**
	 * This method carries out the task of saving out the specified scenario to the 
	 * specified folder.
	 * 
	 * @param folder the name of the folder to save to
	 * @param scenario the object containing the scenario information
	 * 
	 * @return returns empty string if files saved, otherwise the exception message.
	 */
	public String saveScenario(String folder, ScenarioData scenario)
	{
		String errorMsg = "";
		
		Vector types = library.getList(AGENT_TYPE);
		Vector agents = library.getList(AGENT_INSTANCE);
		Vector nonVISAgents = library.getList(NON_VIS_AGENT_INSTANCE);
		Vector visual = library.getList(VISUALISATION);
		
		//append the non visualisable agents to the regular agent vector
		Vector allAgents = (Vector)agents.clone();
		
		for (int i = 0; i < nonVISAgents.size(); i++)
		{
			allAgents.add(nonVISAgents.elementAt(i));
		}
				
		try
		{
			// Write order is types, scenario, visualisations; a writer that fails throws, so the
			// success dialog is skipped and the error message is returned.
			writeAgentTypes(folder + File.separator + AGENT_LIBRARY_DEF, types);
			writeScenario(folder + File.separator + SCENARIO_DEF, allAgents, scenario);		
			writeVisualisations(folder + File.separator + VISUALISATION_DEF, visual);
					
			JOptionPane.showMessageDialog(JackSimEditor.instance, "Successfully saved:\n" + 
										  folder);
		}
		catch (Exception e)
		{
			errorMsg = e.getMessage();
		}						
				
		return errorMsg;
	}
	
	/**
	 * This method carries out the task of saving out the specified scenario to the 
	 * specified folder, asking before overwriting an existing scenario.
	 * 
	 * @param folderName the name of the folder to save to
	 * @param scen the object containing the scenario information
	 * 
	 * @return returns empty string if files saved, otherwise the exception message.
	 */
	public String saveScenarioWithConfirm(String folderName, ScenarioData scen)
	{
		String errorMsg = "";
		boolean doIOop = false;
		Object[] options = {OVERWRITE_SAVE_OPTION, CANCEL_OPTION};
		
		//Get the library and visual contents
		
		Vector types = library.getList(AGENT_TYPE);
		Vector agents = (Vector)library.getList(AGENT_INSTANCE).clone();
		Vector nonVISAgents = library.getList(NON_VIS_AGENT_INSTANCE);
		Vector visual = library.getList(VISUALISATION);
		
		//append the non visualisable agents to the regular agent vector
		
		for (int i = 0; i < nonVISAgents.size(); i++)
		{
			agents.add(nonVISAgents.elementAt(i));
		}
				
		File f = new File(folderName);
				
		if (f.exists())
		{
			File f1 = new File(folderName + File.separator + AGENT_LIBRARY_DEF);
			File f2 = new File(folderName + File.separator + SCENARIO_DEF);
									
			// An existing folder holding neither definition file is written without asking; if
			// either file exists the user must confirm.
			if (!f1.exists() && !f2.exists())
			{
				doIOop = true;
			}
			else
			{
				int answer = JOptionPane.showOptionDialog(
						JackSimEditor.instance,
						"The scenario already exists.\n" +
						"Do you wish to overwrite the scenario?" + "\n\n",											  
						"Confirm save overwrite",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,
						null,																						  
						options,
						options[0]);
				
				// The first option, "Overwrite and save", returns index 0, which equals
				// YES_OPTION; closing the dialog or choosing cancel returns "Cancel".
				if (answer == JOptionPane.YES_OPTION)
				{
					doIOop = true;
				}
				else
				{	
					doIOop = false;
					errorMsg = "Cancel";
				}
			}
		}
		else
		{
			try
			{			
				// mkdirs creates missing parent folders too; a false result stops the save with an
				// error message.
				boolean created = f.mkdirs();
		
				if (created)
				{
					doIOop = true;
				}
				else
				{
					doIOop = false;
					errorMsg = "Unable to create the directory - " + folderName;
				}
			}
			catch (SecurityException e)
			{
				errorMsg = e.getMessage();
			}
		}
		
		if (doIOop)
		{
			try
			{
				writeAgentTypes(folderName + File.separator + AGENT_LIBRARY_DEF, types);
				writeScenario(folderName + File.separator + SCENARIO_DEF, agents, scen);
				writeVisualisations(folderName + File.separator + VISUALISATION_DEF, visual);
				
				JOptionPane.showMessageDialog(JackSimEditor.instance, "Successfully saved:\n" + 
						folderName);
			}
			catch (Exception e)
			{
				errorMsg = e.getMessage();
			}						
		}
		return errorMsg;
	}		
	
	/**
	 * Saves out the scenario portion of an object to a file.
	 */
	private void writeScenario(String fileName, Vector agents, ScenarioData scen)
	{
		 // before we save out anything, eliminate any path information from the
    	// background image string
    	
    	StringTokenizer st = new StringTokenizer(scen.backgroundImage, File.separator);
    	
    	while (st.hasMoreTokens())
    	{
    		scen.backgroundImage = st.nextToken();	
    	}		
		
		try
        {
            FileOutputStream streamOut = 
                new FileOutputStream(fileName);
            AsciiOutStream dst = 
                new AsciiOutStream(new BufferedOutputStream(streamOut));
            
            // The scenario object is written before any agent instance, so it leads the file.
            dst.writeObject(scen);
            
            Enumeration e = agents.elements();

            while (e.hasMoreElements())
            {
                AgentInstance a = (AgentInstance) e.nextElement();
                dst.writeObject(a);
            }
    		
            // The stream is closed only when every write succeeds; on an exception the error is
            // printed and passed on to the caller.
            dst.close();            
            
        }
        catch (Exception e)
        {
            System.err.println
            	("The following error occured while trying to save the scenario file,\n" +
                	fileName + "\n" +
                	e.getLocalizedMessage());
            throw new RuntimeException("Unable to save " + fileName + ": " + e.getLocalizedMessage());
        }
	}
	
	/**
	 * Saves out the definition file information of an object to a file.
	 */
	private void writeAgentTypes(String fileName, Vector types)
	{		
		try
        {
            FileOutputStream streamOut = 
                new FileOutputStream(fileName);
            AsciiOutStream dst = 
                new AsciiOutStream(new BufferedOutputStream(streamOut));
            
            Enumeration e = types.elements();

            while (e.hasMoreElements())
            {
                AgentType a = (AgentType) e.nextElement();
                dst.writeObject(a);
            }
    		
            dst.close();            
            
        }
        catch (Exception e)
        {
            System.err.println
            	("The following error occured while trying to save the agent type file,\n" +
                	fileName + "\n" +
                	e.getLocalizedMessage());
            throw new RuntimeException("Unable to save " + fileName + ": " + e.getLocalizedMessage());
        }
	}
	
	/**
	 * Write the application's user settings out to a file for later restoration.
	 */
	public void saveSettings(String folderName, JSESettings settings)
	{
		try
    	{
			//create directory
			File f = new File(folderName);
			
			// mkdir creates only the last folder level; if the parent does not exist, the write
			// below fails and is only printed.
			if (!f.exists())
			{			
				f.mkdir();			
			}
			
			//get the settings preferences file
			
			folderName += File.separator + WORKSPACE_DEF;			
            FileOutputStream streamOut = 
                new FileOutputStream(folderName);
            AsciiOutStream dst = 
                new AsciiOutStream(new BufferedOutputStream(streamOut));
                            	
            dst.writeObject(settings);
    		
            dst.close();            
            
        }
        catch (Exception e)
        {
            System.err.println
            	("The following error occured while trying to save the settings file,\n" +
                	folderName + "\n" +
                	e.getLocalizedMessage());
        }
	}
	
	/**
	 * Intialise method.  This method registers the required types with the type dictionary.
	 */
	private void initTypes()
	{	
		//initialize the required types
		
		for (int i = 0; i < INIT_CLASSES.length; i++)
		{
			// Every class here must be registered before any file is read, otherwise AsciiInStream
			// cannot rebuild the saved objects; the constructor therefore calls this before
			// anything else.
			typeDict.initialize(INIT_CLASSES[i]);
		}		
	}
	
	/**
	 * Returns a reference to the library object
	 * 
	 * @return reference to AgentManager representing the library
	 */
	public AgentManager getLibrary()
	{
		return library;
	}
		
	/**
	 * Attempts to load the specified resource, falling back onto the path specified if the 
	 * resource cannot be located.
	 */
	private String resourcePath(String path)
	{		
		try
		{
			// getResource returns null when the resource is missing, and the resulting exception
			// is caught, so the input path is returned unchanged.
			path = this.getClass().getResource(path).getFile();
		}
		catch (Exception e)
		{
			//path was not a resource
		}
		
		return path;
	}	
	
	/**
	 * Writes the list of visualisations out to disk.
	 */
	private void writeVisualisations(String filename, Vector visuals)
	{
		try
        {
            FileOutputStream streamOut = 
                new FileOutputStream(filename);
            AsciiOutStream dst = 
                new AsciiOutStream(new BufferedOutputStream(streamOut));
            
            Enumeration e = visuals.elements();

            while (e.hasMoreElements())
            {
                DefineNamed a = (DefineNamed) e.nextElement();
                dst.writeObject(a);
            }
    		
            dst.close();            
            
        }
        catch (Exception e)
        {
            System.err.println
            	("The following error occured while trying to save the visualisaion file,\n" +
                	filename + "\n" +
                	e.getLocalizedMessage());
            throw new RuntimeException("Unable to save " + filename + ": " + e.getLocalizedMessage());
        }
	}
}
