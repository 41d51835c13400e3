/*
 * Registers a streamer for each of a fixed list of BAPI types in a TypeDict, keyed by the type's
 * simple name. The same registration runs in two ways: through the Initializer method on a
 * dictionary passed in, and once at class load into the shared static dictionary. Each add pairs a
 * type-name string with that class's static streamer, so a name and its class must be kept in step
 * when entries are added or renamed.
 */
package aos.jack.dicts;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__jack_base implements Initializer
{
  /**
   * Lets a loader that holds an Initializer instance fill its own dictionary; it does the same
   * work as the static init.
   */
  public void initialize( TypeDict d ) { init( d ); }
  /**
   * Filled by the static block below when the class is first loaded, so any code reading this
   * field sees every entry already registered.
   */
  public static TypeDict dict = new TypeDict();
  static { init( dict ); }

  /**
   * Adds all entries to d in the listed order; calling it twice on the same dictionary repeats
   * every add.
   */
  public static void init( TypeDict d ) {
    d.add( "BAPI_Agent", BAPI_Agent.streamer );
    d.add( "BAPI_Plan", BAPI_Plan.streamer );
    d.add( "BAPI_Database", BAPI_Database.streamer );
    d.add( "BAPI_View", BAPI_View.streamer );
    d.add( "BAPI_Event", BAPI_Event.streamer );
    d.add( "BAPI_Capability", BAPI_Capability.streamer );
    d.add( "BAPI_Team", BAPI_Team.streamer );
    d.add( "BAPI_Role", BAPI_Role.streamer );
    d.add( "BAPI_TeamPlan", BAPI_TeamPlan.streamer );
    d.add( "BAPI_TeamData", BAPI_TeamData.streamer );
    d.add( "BAPI_Filename", BAPI_Filename.streamer );
    d.add( "BAPI_ProjectInfo", BAPI_ProjectInfo.streamer );
    d.add( "BAPI_OtherFile", BAPI_OtherFile.streamer );
    d.add( "BAPI_ExtClass", BAPI_ExtClass.streamer );
    d.add( "BAPI_TypeInfoMap", BAPI_TypeInfoMap.streamer );
    d.add( "BAPI_TypeInfo", BAPI_TypeInfo.streamer );
    d.add( "BAPI_Java", BAPI_Java.streamer );
    d.add( "BAPI_TextLine", BAPI_TextLine.streamer );
    d.add( "BAPI_FileLine", BAPI_FileLine.streamer );
    d.add( "BAPI_Text", BAPI_Text.streamer );
    d.add( "BAPI_NamedType", BAPI_NamedType.streamer );
    d.add( "BAPI_NamedData", BAPI_NamedData.streamer );
    d.add( "BAPI_NamedRole", BAPI_NamedRole.streamer );
    d.add( "BAPI_InternalRef", BAPI_InternalRef.streamer );
    d.add( "BAPI_FileObj", BAPI_FileObj.streamer );
    d.add( "BAPI_FileRef", BAPI_FileRef.streamer );
    d.add( "BAPI_DBField", BAPI_DBField.streamer );
    d.add( "BAPI_DBQuery", BAPI_DBQuery.streamer );
    d.add( "BAPI_ViewQuery", BAPI_ViewQuery.streamer );
    d.add( "BAPI_EventField", BAPI_EventField.streamer );
    d.add( "BAPI_EventConstructor", BAPI_EventConstructor.streamer );
    d.add( "BAPI_RoleMember", BAPI_RoleMember.streamer );
    d.add( "BAPI_SourceInfo", BAPI_SourceInfo.streamer );
    d.add( "BAPI_DesignView", BAPI_DesignView.streamer );
    d.add( "BAPI_DesignObject", BAPI_DesignObject.streamer );
    d.add( "BAPI_DesignLink", BAPI_DesignLink.streamer );
    d.add( "BAPI_Point", BAPI_Point.streamer );
    d.add( "BAPI_Dimension", BAPI_Dimension.streamer );
    d.add( "BAPI_Variable", BAPI_Variable.streamer );
    d.add( "BAPI_PlanGraph", BAPI_PlanGraph.streamer );
    d.add( "BAPI_PlanGraphObject", BAPI_PlanGraphObject.streamer );
    d.add( "BAPI_PlanGraphLink", BAPI_PlanGraphLink.streamer );
    d.add( "BAPI_PlanGraphObjectArgument", BAPI_PlanGraphObjectArgument.streamer );
    d.add( "BAPI_List", BAPI_List.streamer );
    d.add( "BAPI_PlanToTrace", BAPI_PlanToTrace.streamer );
  }
}
