package aos.jack.ed;

import aos.apib.Base;
import aos.gui.BaseAggregate;

/*
  Aggregate that marks the root object as modified
  whenever an element is removed.
*/

public class ModifyingBaseAggregate extends BaseAggregate
{
  public Base rm(Base b)
  {
    b = super.rm(b);

    // Marked after every removal, whatever super.rm returned.
    JackEd.instance.project.setModified(true);

    return b;
  }

  public Base rmAt(int indx)
  {
    Base b = super.rmAt(indx);

    // Same marking for removal by index.
    JackEd.instance.project.setModified(true);

    return b;
  }
}
