/*
 * A capability that owns the named status data and declares the PaintRequest, Finished and
 * robot.Paint events along with two plans. __init1 registers a creator for the status data,
 * __init2 forces that data into existence and starts the capability, and __bindNames binds both
 * plans. The creator builds the Status only once, caching it in the status field.
 */
package part;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.DataCreator;
import aos.jack.jak.agent.NameSpace;

public class PaintRequesting extends Capability
{
  /**
   * The named status data object.
   */
  public Status status;
  
  
public String getDocumentation() {
    return "/**\n * \n */\n";
}


	public void __init1()
	{
		// Registers a creator so the status data is created on first access.
		setNamedCreator( "status", "part.Status", new DataCreator( true )
        {
			public Object create()
			{
				return __named_data_status();
			}
		}, true );
	}
	public void __init2()
	{//This should ensure that all objects are brought into existence
		getNamedObject( "status", "part.Status" );
		autorun();
	}
	
	public synchronized void __init_desc()
	{
		externals.put("part.Finished", "part.Finished" );
		externals.put("part.PaintRequest", "part.PaintRequest" );

		addNamedObject( "status", "part.Status", 16 );
		addEvent("part.PaintRequest", 1);
		addEvent("part.Finished", 1);
		addEvent("robot.Paint", 4);
		addPlan("part.DisplayFinished", 0);
		addPlan("part.SendPaintCommand", 0);
	}


	
	public PaintRequesting(NameSpace ns)
	{
		super(ns);
	}

  public synchronized void __bindNames()
  {
   super.__bindNames();
   __bindToPlan("part.DisplayFinished");
   __bindToPlan("part.SendPaintCommand");
  }

	/**
	 * Builds the Status only on the first call. If attach fails, the field is reset to null and
	 * null is stored as the named object.
	 */
	private Status __named_data_status()
	{
		if( this.status != null ) return status;
		this.status =  new Status();
		if( !this.status.attach(this)) { this.status = null; }
		
		setNamedObject("status", "part.Status", this.status );
		return this.status;

	}

}
