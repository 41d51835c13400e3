package aos.other;

import aos.gw.GEntity;
import aos.gw.TextArea;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.FileRef;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.NamedRole;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;

public class NamedRoleDesign extends DesignFactory {

	public NamedRoleDesign() {
		super("DesignNamedRole", 1024, "NamedRole");
	}

	/**
	 * Parses the file into a FileRef and stores the design object on the entity. The following
	 * update has no filename, so it only copies the entity's position and size.
	 */
	public BAPI_DesignObject createDesignObject(ProjectInfo data, BAPI_Filename filename, GEntity e)
	{
		BAPI_DesignObject dob = new BAPI_DesignObject();
		dob.position = new BAPI_Point();
		dob.size = new BAPI_Dimension();

		NamedRole parser = EditorUtils.findNamedRoleFor(filename);
		FileRef fr = new FileRef();

		fr.setData(data);
		parser.fillFileRef(fr);
		dob.object = fr;

		// Store design data within the GEntity object:
		e.setData("designObject", dob);

		// Store correct position and size:
		this.syncDesignObject(data, e, null);

		return dob;
	}

	public void updateEntity(GEntity e, BAPI_Filename filename, boolean showDocs, boolean centre) {
		// The filename type is derived from this design's editorName value, prefixed with
		// "aos.jack.ed.".
		filename.type  = "aos.jack.ed." + this.editorName;
		// Set up label, if there is one:
		GEntity labelE = e.findDescendant("text.label");
		if (labelE != null && labelE instanceof TextArea) {
			String label = this.buildDisplayName(filename, showDocs, ((TextArea) labelE).fontName);
			((TextArea) labelE).text = label;
			((TextArea) labelE).expandToFit();
		}
		// Centre entity on the stored design object if requested:
		if (centre) {
			BAPI_DesignObject dob = (BAPI_DesignObject) e.getProperty("designObject");
			if (dob != null) {
				// Places the entity's centre on the stored object's centre. For example, x 10 and
				// width 100 with an entity 40 wide gives 10 + 50 - 20 = 40.
				e.bounds.x = dob.position.x + dob.size.width / 2.0 - e.bounds.width / 2.0;
				e.bounds.y = dob.position.y + dob.size.height / 2.0 - e.bounds.height / 2.0;
			}
		}
		// Store filename object:
		e.setModel(filename);
	}

	/**
	 * Returns null when the entity holds no design object. The file is parsed again only when a
	 * filename is given.
	 */
	public BAPI_DesignObject syncDesignObject(ProjectInfo data, GEntity e, BAPI_Filename filename)
	{
		BAPI_DesignObject dob = (BAPI_DesignObject) e.getProperty("designObject");
		if (dob != null) {
			dob.position.x = e.bounds.x;
			dob.position.y = e.bounds.y;
			dob.size.width = e.bounds.width;
			dob.size.height = e.bounds.height;
			if (filename != null) {
				NamedRole parser = EditorUtils.findNamedRoleFor(filename);
				FileRef fr = new FileRef();

				fr.setData(data);
				parser.fillFileRef(fr);
				dob.object = fr;
			}
		}
		return dob;
	}

	public String buildDisplayName(BAPI_Filename filename, boolean showDocs, String name) {
		String lab;

		// Create the label:

		lab = filename.name + "\n(";

		// Appropriate label components will be appended

		String docStr = filename.doc.val;

		// Documentation replaces the whole label. Otherwise the second row shows the package in
		// parentheses.
		if (showDocs && docStr != null && !docStr.equals("")) {	// Not interested in empty doc comments

			// Set second row to doc, not package, if required:
			lab = this.formatDescription(docStr, filename, name);
		} else if (filename.java.pkg != null && filename.java.pkg.val != null) {

			// Append package name - check if should abbreviate:
			String pkgName = filename.java.pkg.val;
			if (pkgName.equals("")) {						// Empty package name is used to represent unnamed Java package
				pkgName = DesignViewBase.UNNAMED_PACKAGE_LABEL;
			}
			if (JackEd.showPackages()) {
				// Show the full package name
				lab = lab + pkgName;
			} else {
				// The short form keeps the last segment, so "aos.jack.ed" shows as "ed". A name
				// with no dot is kept whole.
				int pos = pkgName.lastIndexOf(".");
				lab = lab + (pos < 0 ? pkgName : pkgName.substring(pos + 1));
			}
			lab = lab + ")";
		}

		// An empty or null design name makes the label just the documentation string, overriding
		// everything built above.
		if (filename.name == null || filename.name.equals("")) {
			lab = docStr;
		}

		return lab;
	}
}
