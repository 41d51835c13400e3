/*
 * Defines a plan-graph node type that shows a free-text note and accepts children but cannot be
 * linked, have ports or be a child. Its label is the node's doc text, shortened and wrapped by
 * formatDescription. When generating code, it writes its single argument's value as a line, marks
 * the node as succeeded, writes the outgoing links, and ends with an error print and a false
 * return.
 */
package aos.other;

import aos.gui.FontUtils;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;
import aos.util.Properties;
import aos.util.StringUtils;

import java.awt.Font;
import java.util.Hashtable;

public class NoteNodeType extends PlanGraphNode {


    public NoteNodeType() {
        super("aos/ext/icons/DesignDocument.gif", "note", "aos.jack.ed.plan.NoteNode");
    }

    public PlanGraphNode newNode() {

        PlanGraphNode newNode = new NoteNodeType();
        newNode.prepareNewNode();
        return newNode;
    }

    public boolean isHidden(PlanGraphHost context) {
        return false;
    }


    public String getLabel(PlanGraphHost context, String[] args, String fontStr) {

        if (doc == null) return null;

        return formatDescription(doc, fontStr);
    }

    public boolean acceptsChild(PlanGraphNode type) {
        return true;
    }

    public boolean canBeChildOf(PlanGraphNode type) {
        return false;
    }

    public boolean isLinkable() {
        return false;
    }


    public boolean hasPorts() {
        return false;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean showInPalette() {
        return true;
    }

    public boolean writeCase(BAPI_PlanGraph graph, Hashtable allNodes, int startPadding, JALFile file, UserDialogs dialogs) {
        // Exactly one argument is expected. With any other count the error is reported, but
        // generation still goes on without that argument's line.
        switch (arguments.getSize()) {
            case 1:
                writeTraceEnter(file);
                file.println(((BAPI_PlanGraphObjectArgument) arguments.elementAt(0)).val);
            break;
            default:
                dialogs.error("Wrong number of arguments for node",
                    new String[]{"'" + getTypeName() + " node" + " in graph '" + graph.name +
                        "' has the wrong number of arguments.",
                        "It should have 1."});
        }
        file.println("boolean __nodeSucceeded = true;");
        writeTraceLeave(file, "__nodeSucceeded");
        // Both choice expressions are passed as null to writeLinks.
        String choiceContextExpr = null;
        String choiceParamsExpr = null;
        writeLinks(graph, allNodes, choiceContextExpr, choiceParamsExpr, file, dialogs);
        // The generated code reaches these lines only if control falls through the written links:
        // it prints an error and returns false.
        file.println("System.out.println(\"ERROR: Noodle-spilt\");");
        file.println("return false;");

        return true;
    }

    public static String formatDescription(String str, String fontStr) {

        // Both settings come from properties: the length limit defaults to 9999 and fitting
        // defaults to on.
        int limitTextForDesc = Properties.getIntProperty("jde.planEditor.limitTextForDesc", 9999);
        String result = StringUtils.limitTextSize(str, limitTextForDesc);

        boolean fitTextForDesc = Properties.getBooleanProperty("jde.planEditor.fitTextForDesc", true);
        if (fitTextForDesc && fontStr != null) {
            // The JDE.PlanEditor.ObjectTypeFont system property overrides the caller's font
            // string, which is used only when the property is unset.
            Font font = FontUtils.decode(System.getProperty("JDE.PlanEditor.ObjectTypeFont", fontStr));

            result = FontUtils.splitTextToMakeBlock(result, font, WorkSpace.canvas.getFontRenderContext(), 50);
        }
        return result;
    }


}
