/*
 * A goal event that carries a robot name and a colour. request builds a new event initialised from
 * this template and fills in both fields, so the template itself keeps its values.
 */
package part;

import aos.jack.jak.event.BDIGoalEvent;
import aos.util.ToObject;

public class PaintRequest
	extends BDIGoalEvent

{

public String getDocumentation() {
    return "/**\n * \n */\n";
}

public String robot;
public String colour;

 private static final String __eventVariableNames[] = {"robot", "colour"};
 private static final String __eventVariableTypes[] = {"String", "String"};
	
public PaintRequest request(String argrobot, String argcolour) {
  PaintRequest ev = new PaintRequest();
	ev.init(this);
	return ev.request_body(argrobot, argcolour);
}

private PaintRequest request_body(String argrobot, String argcolour) {
	robot = argrobot;
	colour = argcolour;
	return (PaintRequest)this;
}

public String stateInfo()
{
  return "part/PaintRequest.event"+" ["+super.stateInfo()+"]"; 
}

 public String[] variableNames()
  {
  	return __eventVariableNames;
  }

 public String[] variableTypes()
  {
  	return __eventVariableTypes;
  }

 /**
  * Indexes follow __eventVariableNames; any other index throws IndexOutOfBoundsException.
  */
 public Object getVariable(int i)
  {
    switch(i)
    {
     case 0:  return ToObject.box(robot);
     case 1:  return ToObject.box(colour);
    }
    throw new IndexOutOfBoundsException("Event "+this+" does not have variable number "+i);
  }
}
