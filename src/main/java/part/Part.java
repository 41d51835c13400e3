/*
 * An agent that holds one PaintRequesting capability and posts PaintRequest events. The
 * constructor runs __init1 and then __init2, and starts the agent, only when getAgentType reports
 * Part. __init2 also caches the PaintRequest template that submitPaintRequest copies.
 */
package part;

import aos.jack.jak.agent.Agent;

public class Part extends Agent
{
  private PaintRequest ev;
  public PaintRequesting paintreqesting_cap;

public Part(String name)

  {
  	super( name);
  	
				boolean __initialise = getAgentType()== Part.class;
  	if( __initialise ) { __init1(); __init2(); }

  	if( __initialise ) startAgent();
  }
  
  public void submitPaintRequest(String argrobot, String argcolour) {
	   // ev is assigned only in __init2, so this needs initialisation to have run; it posts a
	   // filled copy of the template and waits on it.
	   postEventAndWait(ev.request(argrobot, argcolour));
  }
  
  

public String getDocumentation() {
    return "/**\n * \n */\n";
}



public Class getAgentType()
{
	return Part.class;
}


public void __init1()
  {
  	super.__init1();
    // The guard keeps a capability that __init_desc has already created instead of building a
    // second one.
    if( paintreqesting_cap == null )
    {
      paintreqesting_cap =  new PaintRequesting(this);
      paintreqesting_cap.__initCapability(this, "paintreqesting_cap" );
    }
    this.paintreqesting_cap.__init1();
  }

  public void  __init2()
  {
  	super.__init2();
  	this.paintreqesting_cap.__init2();
  	ev=(PaintRequest)findEvent("part.PaintRequest");
  }
  
private synchronized void  __init_desc()
  {
  	this.paintreqesting_cap =  new PaintRequesting(this);
    paintreqesting_cap.__initCapability(this, "paintreqesting_cap" );
    this.paintreqesting_cap.init_desc();
    this.addEvent("part.PaintRequest",  2);
  }

  public void init_desc()
  {
    newAgentDesc("Part");
    super.init_desc();
		__init_desc();
  } 

  
  
  public synchronized void  __bindNames()
  {
    super.__bindNames();
    this.paintreqesting_cap.__bindNames();
  }

  /**
   * The capability is enabled or disabled together with the agent.
   */
  public void setEnabled(boolean state)
  {
  	super.setEnabled(state);
  	this.paintreqesting_cap.setEnabled(state);
  }
}
