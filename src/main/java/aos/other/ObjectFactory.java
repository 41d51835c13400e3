package aos.other;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Central place where gateway entities, buttons and labels are built, so callers depend only on
 * the returned types. The shared instance is held in a public static field.
 */
public class ObjectFactory
{

	/** An instance of the factory */
	public static ObjectFactory instance = new ObjectFactory();
	
	/** Construct the object factory */	
	public ObjectFactory()
	{
		super();
	}

	/**	Create a gateway object */
	public BaseObjectNode createNamed(Base parent, String name)
	{
		// Each create method returns a new object on every call; nothing is cached.
		return new BaseObjectNode(parent, name);
	}

	/** Create an indexed object entity */
	public ClassPointer createIndexed(Base parent, int index, int io, String name)
	{
		return new ClassPointer(parent, index, io, name);
	}

	/** Create an aggregate object entity */
	public AggregateNode createAggregate(Aggregate parent, StreamerSupport streamer,  int io, String name)
	{
		return new AggregateNode(parent, streamer, io, name);
	}

	/** Create a group object entity */
	public ArrayNode createGroup(Base[] parent, String name)
	{
		return new ArrayNode(parent, name);
	}

	/** Create a typed object entity */
	public DictFileNode createTyped(FileTreePanel parent, String name, TypeDict typeDict)
	{
		return new DictFileNode(parent, name, typeDict);
	}

	/** Create a typed object entity */
	public DictFileNode createTyped(FileTreePanel parent, String name, TypeDict typeDict, boolean isBound)
	{
		// Same as the three-argument form, but the bound flag is passed through explicitly.
		return new DictFileNode(parent, name, typeDict, isBound);
	}

	/** Create an object object entity */
	public LeafNode createObject(Object parent, String name)
	{
		return new LeafNode(parent, name);
	}

	/** Create a streamed object entity */
	public BaseClassNode createStreamed(Base parent, int io, StreamerSupport streamer)
	{
		return new BaseClassNode(parent, io, streamer);
	}

	/** Create a button */
	public JButton createButton(BaseTreeNode parent, ImageIcon icon)
	{
		// Declared to return JButton, so callers never see the concrete button class.
		return new PopupIconButton(parent, icon);
	}

	/** Create a button */
	public JButton createButton(BaseTreeNode parent, ImageIcon icon, int label)
	{
		return new PopupIconButton(parent, icon, label);
	}

	/** Create a label */
	public JLabel createLabel(BaseTreeNode parent, String label)
	{
		return new PopupLabel(parent, label);
	}

}
