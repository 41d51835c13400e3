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
		Object val = cache.get(obj.getClass().getName());
		if(val != null) return (JacobInfo)val;
		JacobInfo ret = new JacobInfo();
		ret.initFieldEditors(obj, obj.getStreamer());
		return ret;
	}

	private void initFieldEditors(Base obj, StreamerSupport str) {
		int num = 0;
		String spfx = "";

		cache.put(obj.getClass().getName(), this);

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
