/*
 * Event that carries a screen update rate, default 1.0, and a realtime flag, default false. Copies
 * are made from a template instance by the two start methods. The event also exposes its two
 * fields by index for inspection.
 */
package aos.jack.sim.visual;

import aos.util.ToObject;

public class UpdateScreen 	extends aos.jack.jak.event.Event
{
/* Event initialisation  ---------------------------------------- */
/* Change the screen at the specified rate
 */
        public   double        rate = 1.0;
        public   boolean       realtime = false;

/**
 * Builds a new event initialised from this template and leaves both fields at their defaults.
 */
public UpdateScreen start()
{
    UpdateScreen ev = new UpdateScreen();
    ev.init(this);
    return ev.copyBase();
}
private UpdateScreen copyBase()
{
    return this;
}
/**
 * Same as start(), except that the given rate and realtime flag are stored on the new instance
 * before it is returned.
 */
public UpdateScreen start(double _rate /* = 1.0 */, boolean _realtime /* = false */)
{
    UpdateScreen ev = new UpdateScreen();
    ev.init(this);
    return ev.setValues(_rate, _realtime);
}
private UpdateScreen setValues(double _rate /* = 1.0 */, boolean _realtime /* = false */)
{
    rate = _rate;
    realtime = _realtime;
    return this;
}
public String getDocumentation()
{
return	
"/**\n * \n */\n";
}

public String stateInfo()
{
    return "aos/jack/sim/visual/UpdateScreen.event [" + super.stateInfo() + "]";
}
private static final String[] variableNameList = {
    "rate",
	"realtime"};
private static final String[] variableTypeList = { 
   	"double",
    "boolean"    
	};
public String[] variableNames() { return variableNameList; }
public String[] variableTypes() { return variableTypeList; }
/**
 * Index 0 returns rate and index 1 returns realtime, both boxed, in variableNameList order; any
 * other index throws.
 */
public Object getVariable(int num) 
{
	switch (num) 
    {
	    case 0 : return ToObject.box(rate);        
        case 1 : return ToObject.box(realtime);        
        default: throw new IndexOutOfBoundsException("Event " + this + 
                    " does not have variable number " + num);
    }
}    
}
