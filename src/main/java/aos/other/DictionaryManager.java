/*
 * Keeps type dictionaries keyed by file path, sets them up from an initializer class or a
 * definition file, and adds dictionary nodes to a file tree panel in name order, reading each
 * file's objects into the tree. load picks or registers the dictionary for a path and then
 * initializes it, and activate publishes that instance's dictionary through the static
 * currentDict. Errors go to a dialog when a frame is given, and to standard error otherwise. Every
 * initialize call shares the static loader.
 */
package aos.other;

import aos.apib.AsciiInStream;
import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.BinaryInStream;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.apib.XMLInStream;
import aos.swing.util.FileChooserFilter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class DictionaryManager
{
	/**
	 * Shared by all instances; only activate sets it, so it is null until some instance calls
	 * activate.
	 */
	private static TypeDict currentDict = null;

	public static TypeDict getCurrentDict()
	{
		return currentDict;
	}

	public void activate()
	{
		currentDict = dict;
	}

	public static void showError(final FileTreePanel frame, final String err)
	{
		if (frame != null)
		{
			JOptionPane.showMessageDialog(frame, err, "Error", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			System.err.println(err);
		}
	}

	public static void showErrors(final FileTreePanel frame, final String err1, final String err2)
	{
		if (frame != null)
		{
			JOptionPane.showMessageDialog(frame, new String[] {err1, err2}, "Error", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			System.err.println(err1);
			System.err.println(err2);
		}
	}

	/**
	 * Adds one tree node per registered path, and a path whose file no longer exists on disk is
	 * added marked dirty.
	 */
	public void reloadAll(FileTreePanel frame)
	{
		Enumeration e = dictsByPath.keys();
		String key;
		TypeDict aDict;
		while (e.hasMoreElements())
		{
			key = (String) e.nextElement();
			File f = new File(key);
			aDict= (TypeDict) dictsByPath.get(key);
			addNode(frame, key, aDict, ! f.exists());
		}
	}

	/**
	 * With init set, the reflected dictionary from InStream replaces dict first. A path seen for
	 * the first time is registered with the current dict, and a known path switches dict to the
	 * one stored earlier, so repeated loads of one path reuse one dictionary. The initializer is
	 * then applied with no frame, so its errors go to standard error.
	 */
	public void load(String path, String initializerClass, boolean init)
	{
		if (init)
		{
			dict = InStream.reflected;
		}

		if (path != null)
		{
			if (dictsByPath.get(path) == null)
			{
				dictsByPath.put(path, dict);
			}
			dict = (TypeDict) dictsByPath.get(path);
		}
		if (initializerClass != null)
		{
			initialize(null, dict, initializerClass);
		}
	}


	public static void addDict(FileTreePanel frame, String path, TypeDict aDict)
	{
		addNode(frame, path, aDict, false);
	}

	/**
	 * Scans the root's children for the first whose file name sorts after the new one. With
	 * children a.api and c.api, adding b.api stops at i=1. If none sorts after, i ends at the
	 * child count and the node goes last. The order is case-sensitive String order on the file
	 * name alone, not the full path.
	 */
	public static void addNode(FileTreePanel frame, String path, TypeDict aDict, boolean isDirty)
	{
		if (path == null || frame == null)
		{
			return;
		}
		File f = new File(path);
		NodeTreeModel listModel =
			frame.getTreeModel();
		AboutNode root = (AboutNode) listModel.getRoot();
		int numChildren = listModel.getChildCount(root);
		DictFileNode dict = ObjectFactory.instance.createTyped(frame, path, aDict, isDirty);
		int i;
		DictFileNode e;
		// insert the element in alphabetical position
		for (i = 0; i < numChildren; i++)
		{
			e =
			    (DictFileNode) listModel
			        .getChild(root, i);
			if (f.getName()
			    .compareTo(e.getFileName())
			    < 0)
			{
				break;
			}
		}
		listModel.insertNodeInto(dict, root, i);
	}

	/**
	 * The stream type that InStream.open returns picks the node's file filter. Objects are then
	 * read either as one list in multiple object mode or one at a time until readObject returns
	 * null, and each becomes a child of dict in read order. Errors counted by the handler give one
	 * dialog at the end, and the objects already read stay in the tree.
	 */
	public static void readFile(FileTreePanel frame, NodeTreeModel treeModel, DictFileNode dict, String name, TypeDict aDict)
	{
		if (!(new File(name)).canRead())
		{
			showError(frame, "Error: \"" + name + "\" is not a readable file!");
			return;
		}
		InStream input;
		try
		{
			input =
			InStream.open(new FileInputStream(name), aDict);
		}
		catch (Exception e)
		{
			showError(frame, "Exception opening" + name + ": " + e);
			return;
		}
		if (input instanceof AsciiInStream)
		{
			dict.fileFilter =
			    frame.standardFilter;
		}
		else if (input instanceof XMLInStream)
		{
			dict.fileFilter =
			    frame.xmlFilter;
		}
		else if (input instanceof BinaryInStream)
		{
			dict.fileFilter =
			    frame.binaryFilter;
			// Binary input is refused in multiple object mode before anything is read, and the
			// node's filter has already been set.
			if (MainFrame.multipleObjectsItem != null
			    && MainFrame.multipleObjectsItem
			        .isSelected())
			{
				showError(frame, "Binary JACOB files cannot be read in multiple object mode");
				return;
			}
		}

		BaseList big;
		Base b;
		int i = 0;

		CountingErrorHandler handler =
		    new CountingErrorHandler();
		input.registerErrorHandler(handler);
		if (MainFrame.multipleObjectsItem != null
		    && MainFrame.multipleObjectsItem.isSelected())
		{
			big = input.readMultipleObjects();
			if (big == null)
			{
				showError(frame, "Internal Error: readAllObjects() => null");
				return;
			}
			Enumeration e = big.elements();
			while (e.hasMoreElements())
			{
				b = (Base) e.nextElement();
				treeModel.insertNodeInto(ObjectFactory.instance.createNamed(b, null), dict, i++);
			}
		}
		else
		{
			while ((b = input.readObject()) != null)
			{
				treeModel.insertNodeInto(ObjectFactory.instance.createNamed(b, null), dict, i++);
			}
		}
		if (handler.errorCount != 0)
		{
			showErrors(frame, "Errors reading \"" + name + "\"!", "Try adding another dictionary and select 'Re-Load'.");
		}
	}



	/**
	 * A name without the platform separator is tried as a class first. If that load fails, or the
	 * name has a separator, it is read as a definition file, built, and its streamers are added to
	 * dict. A loaded class is accepted only if it directly declares aos.apib.Initializer, because
	 * getInterfaces does not report interfaces inherited from superclasses.
	 */
	public static void initialize(FileTreePanel frame, TypeDict dict, String initializerClass)
	{
		Class initializer = null;
		if (initializerClass.indexOf(File.separatorChar)<0) {
			// assume that if there is no path separator, the user
			// intends a class name; otherwise it is a path and the
			// file is used instead.
			try {
				initializer = LicenceChecker.loadClass(initializerClass);
			} catch (Exception e) { 
				initializer = null;
			}
		}
		if (initializer == null)
		{
			loader.readFile(initializerClass);
			loader.build();
			loader.addStreamersTo(dict);
			return;
		}
		Class[] interfaces = initializer.getInterfaces();
		for (int i = 0; i < interfaces.length; i++)
		{
			if (interfaces[i].getName()
			    .equals("aos.apib.Initializer"))
			{
				dict.initialize(initializerClass);
				return;
			}
		}
		showError(frame, "Error: " + initializerClass + " does not implement the " + "aos.apib.Initializer interface");
	}

	/**
	 * Static, so every initialize call reads and builds definitions with this one loader.
	 */
	static aos.apib.DefinitionLoader loader =
    	new aos.apib.DefinitionLoader();
	/**
	 * Maps a path string to the TypeDict that load registered for it.
	 */
	private Hashtable dictsByPath =
	    new Hashtable();
	/**
	 * Dictionary that load chooses or initializes and that activate publishes; it starts as a
	 * fresh TypeDict.
	 */
	private TypeDict dict =
	    new TypeDict();
    public static FileChooserFilter  apiFilter =
        new FileChooserFilter("api","JACOB Definitions (*.api)");
    public static FileChooserFilter  dataFilter =
        new FileChooserFilter("dat","JACOB Data (*.dat)");
    public static FileChooserFilter  xmlFilter =
        new FileChooserFilter("xml","JACOB XML Data (*.xml)");
}
