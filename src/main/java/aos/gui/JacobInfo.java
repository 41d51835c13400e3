package aos.gui;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.StreamerSupport;

import java.util.Hashtable;

/**
 * Holds the field editors for a class, ordered from the root base class's fields to the most
 * derived class's fields.
 */
public
class JacobInfo {
	public JacobFieldEditor[] fieldEditors;

	public JacobInfo() { fieldEditors = null; }

	static Object getFieldValue(Base obj, StreamerSupport str, int fieldnum) {
		return GetStream.instance.get(str, obj, fieldnum);
	}

	static Object getFieldValue(Base obj, JacobFieldEditor  fe) {
		return GetStream.instance.get(fe.getStreamer(), obj, fe.getFieldNumber());
	}

	private static Hashtable cache = new Hashtable();
	public static synchronized JacobInfo find(Base obj) {
		// The lookup uses the class name, but entries are stored under the streamer, so a lookup
		// never finds them and a new JacobInfo is built on every call: the editors follow the object,
		// not its class (a TopFileRef's follow its type, a FileRef's its attributes).
		Object val = cache.get(obj.getClass().getName());
		if(val != null) return (JacobInfo)val;
		JacobInfo ret = new JacobInfo();
		ret.initFieldEditors(obj, obj.getStreamer());
		return ret;
	}

	private void initFieldEditors(Base obj, StreamerSupport str) {
		int num = 0;
		String spfx = "";

		cache.put(str, this);

		// An object that supplies its own editors replaces the generated ones entirely.
		if(obj instanceof JacobObject)
			fieldEditors = ((JacobObject)obj).getFieldEditors();
		if(fieldEditors != null)
			return;

		// First pass counts fields along the chain of first base classes to size the array.
		for(StreamerSupport tmpstr = str; tmpstr != null; tmpstr = tmpstr.baseclasses[0]) {
			num += tmpstr.__field_names.length;
			if(tmpstr.baseclasses == null || tmpstr.baseclasses.length < 1) break;
		}

		fieldEditors = new JacobFieldEditor[num];
		while (str != null) {
			// Fills from the end backward, so base-class fields land before derived ones; base
			// field names get a "Type." prefix per level.
			num -= str.__field_names.length;
			for(int i=0; i < str.__field_names.length; ++i)
				fieldEditors[num+i] = new BasicFieldEditor(spfx+str.__field_names[i], str, i);
			if(str.baseclasses == null || str.baseclasses.length < 1) break;
			str = str.baseclasses[0];
			if(str == null) break;
			spfx = str.__type+"."+spfx;
		}
	}
}
