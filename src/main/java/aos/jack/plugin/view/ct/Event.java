package aos.jack.plugin.view.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;

/**
 * Handles "#posts event <type> <name>": adds a field for the event and looks it up when a
 * recipient attaches.
 */
public class Event extends HashPluginNode
{

  View view;
  String eventClass;
  String typeField;

  public static String verbs[] = { "posts" };

  public Event() {
    hasParameters = false;
    verbTable     = verbs;
  }

  // required initial functions to make sure we are in business

  protected void verifySyntax()
  {
    if ( verbIndex == -1 ) 
      return;
    if ( qualifier == null || qualifier.length != 2 )
      error("#posts event <type> <name>; expected");
  }

  // public methods that define service points expected to provide
  // the full set of general Jack coding tools. The identifiers must
  // line up with the verb-table.


  // record the #posts declaration in the view's generated Java code

  public void gcodeGen() {
    view = (View)parent;

    BAPI_Text info = new BAPI_Text();
    info.lab = "posts event";
    info.val = "#posts event " + qualifier[0] + " " + qualifier[1] + ";" ;
    view.bapiView.java.code.addLast( info );
  }

  // add the event posting support to the view - add
  //
  //   field: _event_recipient
  //   method: postEvent
  //   interface: EventSource
  //   method: attach
  //   method: _findEvent

  public static String RECIPIENT_FIELD = "_event_recipient";

  public void addRecipient()
  {
    // The recipient field and its methods are added once per view, however many #posts
    // declarations it has.
    if ( view.findMember( RECIPIENT_FIELD ) >= 0 )
      return;
    view.addMember( "public aos.jack.jak.event.EventRecipient " + RECIPIENT_FIELD + ";" );
    view.addMethod( "public void postEvent(Event e) { " + RECIPIENT_FIELD + ".postEvent( e );}");
    view.appendIface( newTypeRef("aos.jack.jak.event.EventSource", false ) );
    view.addMethod(
      "public boolean attach(aos.jack.jak.event.EventRecipient er)\n" +
      "{ " + RECIPIENT_FIELD + " = er; return true; }");
    // In the generated _findEvent, a missing event logs a warning through the recipient's agent
    // and returns null. Every recipient must be a NameSpace for that cast.
    view.addMethod( 
      "public Event _findEvent(aos.jack.jak.event.EventRecipient er,String en)\n" +
      "{ Event ev = er.findEvent( en );\n" +
      "if ( ev != null ) return ev;\n" +
      "((aos.jack.jak.agent.NameSpace)er).getAgent().warning(\"View type " + view.name + " failed attaching event type \" + en );\n" +
      "return null;\n" + 
      "}");
  }

  MethodNode findAttachMethod()
  {
    for (int i=0; i<(view.methods == null ? 0 : view.methods.length); i++) 
      if ("attach".equals(view.methods[i].name))
        return view.methods[i];
    return null;
  }

  public void declareEvent ()
  {
    view.addMember( "public " + eventClass + " " + name + ";" );
    // Each event prepends a lookup to attach. attach therefore returns false if any event is
    // missing, before the recipient field is assigned. attach must already exist, or
    // findAttachMethod returns null.
    findAttachMethod().prependBody
      (
       mkStatement( "if ( ( " + name + " = (" + eventClass + ")" +
                    " _findEvent( er, " + eventClass + ".class.getName() ) " +
                    ") == null ) return false;\n" )
      );
  }

  protected void compile( int pass ) {
    switch (pass) {
      case 1: 
            {
              view = (View)parent;

              String thisEvtType = qualifier[0];
              String thisEvt = qualifier[1];

              eventClass  = thisEvtType;
              // The node's own name becomes the field name used by declareEvent.
              name = thisEvt;

              // addRecipient must run first because declareEvent needs the attach method.
              addRecipient();
              declareEvent();
              return;
            }

       default: return;
    }
  }
}
