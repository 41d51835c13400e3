/*
 * Extends a plan graph controller with four lookup tables: variables keyed by name, plan sets and
 * active plan sets keyed by plan, and graph entities keyed by model id. Variables and plan sets
 * are upserted: an existing entry is changed in place, otherwise a new one is stored. Fetching or
 * creating an active plan set marks the plain plan set for the same plan inactive, and
 * PlanSet.find then gives a component the inactive text colour. rebuild refreshes the id table
 * after the superclass rebuild, so entityById answers from the most recent rebuild.
 */
package aos.other;

import aos.gw.GEntity;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.jak.trace.PlanIntrospection;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Graph editor with support for variable types and plan sets.
 */
public class GraphEditor extends PlanGraphController {
    /**
     * Plain holder; setVariable and updateVariableType change existing instances in place rather
     * than replacing them.
     */
    public static class Variable {
        public String name;
        public String value;
        public String type;

        public Variable(String name, String value, String type) {
            this.name = name;
            this.value = value;
            this.type = type;
        }

    }

    
    public static class PlanSet implements ComponentLocator {
        public PlanIntrospection plan;
        public String planName; // for printing
        public String label;
        public boolean active; // false once an active set exists for this plan

        public PlanSet(PlanIntrospection plan,
            String label) {
            this.plan = plan;
            this.planName = plan.getPlanName();
            this.label = label;
            // New sets start active; only activePlanSetFor clears the flag, and only on the entry
            // stored in planSets.
            this.active = true;
        }

        /**
         * Looks nothing up: it colours the given component by the active flag and returns that
         * same component.
         */
        public Component find(
            Component c) {

            if (active) {
                c.setForeground(SystemColor.textText);
            }
            else {
                c.setForeground(SystemColor.textInactiveText);
            }

            return c;
        }

        public String toString() {
            return planName;
        }

    }

    public Hashtable variables = new Hashtable();
    /**
     * Filled only by rebuild and never cleared in this class, so ids seen in earlier rebuilds stay
     * mapped.
     */
    public Hashtable entitiesById = new Hashtable();
    public Hashtable planSets = new Hashtable();
    public Hashtable activePlanSets = new Hashtable();

    public boolean dirty = true;
    public boolean locked = true;
    public PlanIntrospection currentPlan = null;

    public GraphEditor(Component parent_comp,
                              PlanGraphHost parent_master,
                              BAPI_PlanGraph parent_entity) {

        super(parent_comp, parent_master, parent_entity);
    }

    /**
     * Insert or replace variable value and type.
     */
    public void setVariable(String varName,
                            String varValue,
                            String varType) {
        Variable existing = (Variable) variables.get(varName);

        if (existing != null) {
            existing.value = varValue;
            existing.type = varType;
        }
        else {
            variables.put(varName,
                          new Variable(varName,
                                       varValue,
                                       varType));
        }
    }

    public PlanSet planSetFor(
        PlanIntrospection  aPlan,
        String label
    ) {
        // Hashtable rejects null keys, so a null plan throws NullPointerException here.
        PlanSet ps = (PlanSet) planSets.get(aPlan);
        aPlan.getPlanName();
        // An existing set keeps its active flag; only its label is replaced.
        if (ps != null) {
            ps.label = label;
        }
        else {
            ps =
                new PlanSet(aPlan, label);
            planSets.put(aPlan, ps);
        }
        return ps;
    }

    public PlanSet activePlanSetFor(
        PlanIntrospection  aPlan,
        String label
    ) {
        PlanSet aps = (PlanSet) activePlanSets.get(aPlan);
        aPlan.getPlanName();
        if (aps != null) {
            aps.label = label;
        }
        else {
            aps =
                new PlanSet(aPlan, label);
            activePlanSets.put(aPlan, aps);
        }
        // Only a plain set that already exists is marked inactive. A set that planSetFor creates
        // after this call still starts active, while one it returns from the table keeps active
        // false.
        PlanSet ps = (PlanSet) planSets.get(aPlan);
        if (ps != null) {
            ps.active = false;
        }
        return aps;
    }

    /**
     * Update variable type (if exists).
     */
    public boolean updateVariableType(String varName,
                                      String varType) {
        Variable existing = (Variable) variables.get(varName);

        if (existing != null) {
            existing.type = varType;
            // Reports whether the variable existed; unknown names are not added.
            return true;
        }

        return false;
    }

    public void rebuild() {
        // The superclass rebuild runs first, and the id scan then reads the workspace children as
        // they stand after it.
        super.rebuild();

        Enumeration  ents = 
                view.workSpace.children.elements();
        
        while (ents.hasMoreElements()) {
            GEntity ent = (GEntity) ents.nextElement();
            Object entEnt = ent.getModel(null);
            if (entEnt != null) {
                String entId = null;
                // Only link and object models supply an id; other models and null ids are skipped.
                // A later child with an id already present replaces the earlier one.
                if (entEnt instanceof BAPI_PlanGraphLink) {
                    entId = ((BAPI_PlanGraphLink) entEnt).id;
                }
                else if (entEnt instanceof BAPI_PlanGraphObject) {
                    entId = ((BAPI_PlanGraphObject) entEnt).id;
                }

                if (entId != null) {
                    entitiesById.put(entId, ent);
                }
            }
        }
    }

    public GEntity entityById(
        String id
    ) {
        // Returns null for an unknown id; a null id throws, since Hashtable rejects null keys.
        return (GEntity) entitiesById.get(id);
    }

}
