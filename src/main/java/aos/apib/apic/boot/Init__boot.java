/*
 * Puts eight type streamers into a TypeDict by name; a static block fills the shared dict when the
 * class loads, and initialize fills any dict it is given.
 */
package aos.apib.apic.boot;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__boot
  implements Initializer
{
public void initialize(TypeDict dict)
    { init(dict); }

public static TypeDict dict = new TypeDict();

	static { init(dict); }

public static void
	init(TypeDict dict)
{
	dict.add("Class", ClassDef.streamer);
	dict.add("Directive", Directive.streamer);
	dict.add("Code", Code.streamer);
	dict.add("Include", Include.streamer);
	dict.add("APIString", APIString.streamer);
	dict.add("Enum", EnumDef.streamer);
	// Reading this field loads FieldDef, whose streamer constructor also registers itself under
	// "Field".
	dict.add("Field", FieldDef.streamer);
	dict.add("Member", MemberDef.streamer);
}
}
