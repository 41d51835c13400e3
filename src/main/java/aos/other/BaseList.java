/*
 * Keeps a list of Base items in a plain array that is copied into a new array on each add, insert
 * or remove, with null standing for the empty list. generate appends two code items built from a
 * type node. It then passes all items to Apic.generate for Java output into the node's source
 * directory. When a property asks for it, it also writes every item to a .dict file in that
 * directory.
 */
package aos.other;

import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.OutStream;
import aos.apib.apic.Apic;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.orbuoLSN;
import aos.util.Properties;

import java.io.File;
import java.io.FileOutputStream;

public class BaseList
implements
  orbuoLSN
{
  /**
   * Null when empty: size and indexOf treat null as zero items, and remove sets it back to null
   * when the last item goes.
   */
  public Base[] items;

  /**
   * Returns the new item's index, which equals the old length, so adding to an empty list returns
   * 0.
   */
  public int add (Base base)
  {
    int count = (items==null)?0:items.length;
    Base[] bis      = new Base[count+1];
    for (int i=0;i<count;i++) bis[i] = items[i];
    bis[count] = base;
    items         = bis;
    return count;
  }

  /**
   * Items at myslot and after move one place right, so insert(x, 1) on [a, b, c] gives [a, x, b,
   * c]; the return value is the old length, not myslot.
   */
  public int insert (Base base, int myslot) {
    int count = (items==null)?0:items.length;
    Base[] bis = new Base[count+1];
    for (int i=0;i<myslot;i++) bis[i] = items[i];
    bis[myslot] = base;
    for (int i=myslot;i<count;i++) bis[i+1] = items[i];
    items = bis;
    return count;
  } 

  /**
   * An empty list or an n outside 0 to length-1 returns null and leaves the list unchanged.
   */
  public Base remove (int n)
  {
    if (!(items == null) && !(n<0) && !(n>=items.length))
    {
      Base olditem = items[n];
      if (!(items.length==1))
      {
        Base[] bis = new Base[items.length-1]; 
        for (int i=0;i<n;i++){bis[i] = items[i];}
        for (int i=n+1;i<items.length;i++){bis[i-1] = items[i];}
        items = bis;
      }
      else
      {
        items = null;
      }
      return olditem;
    }
    return null;
  }

  public int indexOf (Object o)
  {
    if (items == null) 
    {
      return -1;
    }
    for (int i=0;i<((items==null)?0:items.length);i++)
    {
      Base item  = items[i];

      // Uses the stored item's equals, so the lowest matching index is returned.
      if (item.equals(o))
      {
        return i;
      }
    }
    return -1;
  }

  public int size ()
  {
    return (items == null) ? 0 : items.length;
  }

  public void setItems (Object[] values) {
    if (values == null) {
      items = null;
      return;
    }
    items = new Base[values.length];
    for (int i=0; i<((values==null)?0:values.length); i++) {
      items[i] = (Base) values[i] ;
    }
  }

  /**
   * The two items are appended after any already present, and each call appends another pair.
   */
  public void generate (TypeNode kernelNode)
  {
    add(new TypeNodeCode(kernelNode));
    add(new TypeNodeClassDef (kernelNode));

    // get the directory to write to
    String tt = kernelNode.sourceFile.parentDir;
    if (tt==null)
    {
      tt = ".";
    }
    // A null parentDir falls back to the current directory, and the trailing separator lets file
    // names be joined on directly.
    tt +=File.separator;

    if (!(Apic.generate("java",items,tt))) {
      kernelNode.error("Class generation failed!");
      return;
    }

    // Either property name turns dictionary output on; it is off by default.
    if (Properties.getBooleanProperty(
      new String[]{"jack.compiler.emit.tuples.dict","jack.emitdict"},
      false
    )) {
      String filename = tt+kernelNode.name+".dict";
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(filename);
        writeDictionary(new AsciiOutStream(fos));
      } catch (Exception exc) {
        kernelNode.warning("Failed creating JACOB dictionary "+filename);
      } finally {
        // Write and close failures are only warnings, so a dictionary problem does not fail class
        // generation.
        if (fos != null) {
          try {
            fos.close();
          } catch (Exception exc) {
            kernelNode.warning("Failed closing JACOB dictionary "+filename);
          }
        }
      }
    }
  }

  private void writeDictionary(OutStream os) {
    for (int i=0;i<items.length;i++) {
      os.writeObject(items[i]);
    }
  }

}
