/*
 * Builds a BaseAggregate from a DefValue. The first process method passes an AggDesc payload to
 * the second and otherwise returns Support.newAggregate(). The second fills the aggregate from the
 * desc in a fixed order: an optional target instance, child class settings, label and icons, drag
 * and drop flags, a menu provider, a proxy for menu and help, and finally the drop handler. A
 * class that fails to load or be created is reported on System.err and its step is skipped, so a
 * partly configured aggregate is still returned.
 */
package aos.gui;

import aos.apib.Base;
import aos.other.LicenceChecker;
import aos.util.ApibReader;
import aos.util.DefValue;
import aos.util.DefValueHandler;
import aos.util.Support;

public class AggDefValueHandler extends DefValueHandler  {
	
	public AggDefValueHandler() {}

    public Object process(DefValue dv, Base b) {
    	// The instanceof test is already false for null data, so missing data or any other payload
    	// type yields a default aggregate.
    	if (dv.data != null && dv.data instanceof AggDesc) {
			return process((AggDesc) dv.data, b);
    	} else {
    		return Support.newAggregate();
    	}
    }
      
    
    public BaseAggregate process(AggDesc desc, Base b) {
      DropTarget dt = null;
      BaseAggregate agg = null;
      String label = desc.label;
      boolean draggable = desc.draggable;
      boolean dragtodesktop = desc.dragToDesktop;
      boolean droptarget = desc.dropTarget;
      String closed = desc.closed;
      String opened= desc.opened;
      String targetClassName = desc.target;
    String iconclass = null;
    String iconname = null;
    String dsticonname = null;
	
      // The drop handler is looked up as a default value by name; anything that is not a
      // DropTarget leaves dt null, and resetDropHandler at the end still receives it.
      if (desc.dropHandlerName != null) {
	Object stuff = Support.getDefaultValueFor(desc.dropHandlerName);
		if (stuff != null && stuff instanceof DropTarget)
	    dt = (DropTarget) stuff;
      }


    // If the target class does not load, cannot be instantiated or is not a BaseAggregate, agg
    // stays null and a plain BaseAggregate is made below.
    if (targetClassName != null) {
	Class targetClass = null;
	Object targetInstance = null;
	try { targetClass = LicenceChecker.loadClass(targetClassName); } 
	catch (Exception e) { System.err.println("Error: a TopNodeDesc specified a target <" + targetClassName + "> Class not found"); }
	if (targetClass != null)  {  
		try { targetInstance = targetClass.newInstance(); }
		catch (Exception e) { System.err.println("Error: a TopNodeDesc specified a target <" + targetClassName + "> which can not be created"); }
		if (targetInstance != null && !(targetInstance instanceof BaseAggregate)) 
	{ System.err.println("Error: a TopNodeDesc specified a target <" + targetClassName + "> which is not a BaseAggregate"); } 
		if (targetInstance instanceof BaseAggregate) agg = (BaseAggregate) targetInstance;
	}
     } 

      if(agg == null) agg = new BaseAggregate();


      // here the AggDesc describes what names class can be inserted as
      if (desc.childClass != null) {
	Class makesClass = null;
	NodeInfo ni = null;
	// A type that names no loadable class is made by the reader, as AggregateMenu.createObject makes a child; one
	// is read here only for a name the desc does not give, as a read design view names itself in the open project.
	try { makesClass = LicenceChecker.loadClass(desc.childClass); } catch (Exception e) {
		// When childClass fails to load, the reader supplies the class only if no childClassName
		// is given; without a reader the error is printed and makesClass stays null.
		if (desc.childClassReader == null) System.err.println("Error: TopNodeDesc: childClass " + desc.childClass + ": " + e);
		else if (desc.childClassName == null) makesClass = ApibReader.read(desc.childClassReader).getClass(); }
	if (makesClass != null) {
		try { ni = (NodeInfo) makesClass.newInstance(); } catch (Exception e) { System.err.println("Error: TopNodeDesc: childClass " + desc.childClass + ": " + e); }
		// The NodeInfo's UI name is used only when the desc gives no childClassName; a given name
		// is set further down instead.
		if (ni != null && desc.childClassName == null) {
	    		agg.setChildClassName(ni.getClassNameForUI());
		} 	
	}		
      }

      if(label != null) agg.setLabel(label);
      if(opened != null) agg.setOpenedIcon(opened);
      if(closed != null) agg.setClosedIcon(closed);


      if (desc.baseName != null)  { 
	      agg.setChildBaseName(desc.baseName); 
      }

      if (desc.childClass != null) agg.setChildClass(desc.childClass);
      if (desc.childClassName != null) agg.setChildClassName(desc.childClassName);
      if (desc.childClassReader != null) agg.setChildClassReader(desc.childClassReader);

      agg.dropOnDesktopAllowed = dragtodesktop;
      agg.draggable = draggable;
      agg.dropOnDesktopAllowed = dragtodesktop;
      agg.allowNormalDrop = droptarget;
      agg.dropHandlerName = desc.dropHandlerName;

      // A named menuProvider class takes precedence over useDefaultMenu, whose default provider
      // gets the desc's canAddSibling and canRemove flags.
      if (desc.menuProvider != null) { 
	String mprovName = desc.menuProvider;
	Class mprovClass = null;
	try { mprovClass = LicenceChecker.loadClass(mprovName); } catch (Exception e) { System.err.println("AggDesc can't load class " + mprovName); }
	if (mprovClass != null) {
		try {
			Object mpro = mprovClass.newInstance();
			agg.setMenuProvider(mpro);
		} catch (Exception e) { System.err.println("AggDesc can't create class " + mprovName); }
	}
      } else if (desc.useDefaultMenu) {
		agg.setMenuProvider(new DefaultAggregateMenuProvider(desc.canAddSibling, desc.canRemove));
      }

      agg.allowIndexedDrop = desc.canDropAtLocation;
      agg.acceptSiblingDrop = desc.acceptSiblingDrop;
      if (desc.memberAttrsName != null) {
		agg.setMemberAttrs(desc.memberAttrsName);
      }


      HasBaseAggregate aggProx = null;
      if (desc.proxy != null) {
		Class c = null;
		try { c = LicenceChecker.loadClass(desc.proxy); } catch (Exception e) { System.err.println("AggDesc can't load class " + desc.proxy); }
		if (c != null) {
			try {
				aggProx = (HasBaseAggregate) c.newInstance();
				aggProx.setBaseAggregate(agg);
			} catch (Exception e) { System.err.println("AggDesc can't create AggregateProxy " + c); }
		}
      }
          
      // The proxy is handled after the menu provider, so a proxy that is also a MenuProvider
      // replaces whichever provider was set above.
      if (aggProx != null) {
	      if (aggProx instanceof MenuProvider) {
			agg.setMenuProvider((MenuProvider) aggProx);
		}
		if (aggProx instanceof CanShowHelp) {
			agg.setHelpHandler((CanShowHelp) aggProx);
		}
		

      }

      agg.resetDropHandler(dt);
      return agg;
    }

}
