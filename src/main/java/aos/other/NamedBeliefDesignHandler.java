/*
 * Builds and maintains the design-object record for a named-data entity placed on a design view.
 * createDesignObject makes a record holding a file reference, stores it on the entity under the
 * key designObject and has syncDesignObject copy the entity's bounds into it. syncDesignObject can
 * also swap in a new file reference. updateEntity rewrites the label from buildDisplayName and can
 * centre the entity on the recorded area.
 */
package aos.other;

import aos.gw.GEntity;
import aos.gw.TextArea;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.FileRef;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.NamedData;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;

/**
 *  Designer for named beliefs
 */
public class NamedBeliefDesignHandler extends DesignFactory {

    // Constructors

    public NamedBeliefDesignHandler() {
        super("DesignNamedBelief", 16, "NamedData");
    }

    // create methods

    public BAPI_DesignObject createDesignObject(ProjectInfo data,
                                                BAPI_Filename file, GEntity e) {
        // Point and dimension start empty and are filled from the entity bounds by
        // syncDesignObject below.
        BAPI_DesignObject dobj = new BAPI_DesignObject();
        dobj.position = new BAPI_Point();
        dobj.size = new BAPI_Dimension();
        // The named data behind the file fills a fresh FileRef bound to the project data, and that
        // reference becomes the record's content.
        NamedData source = EditorUtils.findNamedDataFor(file);
        FileRef fileRef = new FileRef();
        fileRef.setData(data);
        source.fillFileRef(fileRef);
        dobj.object = fileRef;
        // This must be set first, because syncDesignObject reads "designObject" from the entity
        // and does nothing if it is missing.
        e.setData("designObject", dobj);  // must be set before syncDesignObject
        // A null file means only the geometry is copied, because the file reference was set just
        // above.
        syncDesignObject(data, e, null);
        return dobj;
    }


    // helpers to update the label for these

    public void updateEntity(GEntity e,
                            BAPI_Filename file, boolean showDocumentation, boolean centreText) {
        file.type = "aos.jack.ed." + editorName;
        GEntity txt = e.findDescendant("text.label");
        String labelText;
        if (txt != null && txt instanceof TextArea) {
            // The label's font name is passed as the third argument, which buildDisplayName only
            // forwards to formatDescription when documentation is shown. The label then grows to
            // fit the new text.
            labelText = buildDisplayName(file, showDocumentation, ((TextArea)txt).fontName);
            ((TextArea)txt).text = labelText;
            ((TextArea)txt).expandToFit();
        }
        if (centreText) {
            // place label in centre of dataview
            BAPI_DesignObject show = (BAPI_DesignObject)e.getProperty("designObject");
            if (show != null) {
                // Centres the entity on the stored area: with the area at x 100 and width 200 and
                // the entity 50 wide, x becomes 100 + 100 - 25 = 175. y is worked out the same
                // way.
                e.bounds.x =
                    show.position.x + (show.size.width/2.0) - (e.bounds.width / 2.0);
                e.bounds.y =
                    show.position.y + (show.size.height/2.0) - (e.bounds.height / 2.0);
            }
        }
        e.setModel(file);
    }

    // update the position of the design object from the position and size of tte
    //  data view.  Optionally update the filename of the design object
    public BAPI_DesignObject syncDesignObject(ProjectInfo data,
                                                GEntity e, BAPI_Filename file) {
        BAPI_DesignObject desigObj = (BAPI_DesignObject)e.getProperty("designObject");
        // Without a stored record nothing changes and null is returned.
        if (desigObj != null) {
            desigObj.position.x = e.bounds.x;
            desigObj.position.y = e.bounds.y;
            desigObj.size.width = e.bounds.width;
            desigObj.size.height = e.bounds.height;
            if (file != null) {
                NamedData source = EditorUtils.findNamedDataFor(file);
                FileRef fileRef = new FileRef();
                fileRef.setData(data);
                source.fillFileRef(fileRef);
                desigObj.object = fileRef;
            }
        }
        return desigObj;
    }

    public String buildDisplayName(BAPI_Filename file,
                            boolean showDocumentation, String currentLabel) {
   	    // Starts as name, newline and an opening bracket; the package branch appends the package
   	    // and the closing bracket.
   	    String displayName = file.name+"\n"+"(";
        String doc = file.doc.val;
        if((showDocumentation && doc != null) && !doc.equals("")) {
            displayName = formatDescription(doc, file, currentLabel);
        }
        else if(file.java.pkg != null && file.java.pkg.val != null) {
            String packageName = file.java.pkg.val;
            if(packageName.equals("")){
                // An empty package is replaced by the fixed display value DesignViewBase.UNNAMED_PACKAGE_LABEL.
                packageName = DesignViewBase.UNNAMED_PACKAGE_LABEL;
            }
            if(JackEd.showPackages()){
                displayName += packageName;
            }
            else{
                // With packages hidden only the last segment is kept: a.b.c gives c, and a name
                // with no dot stays whole.
                int index = packageName.lastIndexOf(".");
                displayName += ((index < 0) ? packageName : packageName.substring(index+1));
            }
            displayName += ")";
        }
        // A missing or empty name makes the result the raw documentation value, whatever was built
        // above.
        if(file.name == null || file.name.equals("")) {
            displayName = doc;
        }
        return displayName;
    }

}
