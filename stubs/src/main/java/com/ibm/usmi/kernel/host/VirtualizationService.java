// Stand-in for the systems-management server's virtualization service, over the managed-object
// registry: settings and allocations of a virtual server are kept as its properties.
package com.ibm.usmi.kernel.host;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.ibm.director.vsm.common.capabilities.Parameter;
import com.ibm.director.vsm.common.capabilities.ParameterList;
import com.ibm.director.vsm.services.IVirtualizationService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceList;
import com.ibm.sysmgt.vsm.common.core.VSMException;
import com.ibm.usmi.services.task.IActivationContext;

/** Reads and changes the virtual settings of managed objects. */
public class VirtualizationService implements IVirtualizationService {
    private final ManagedObjectRegistry registry;

    public VirtualizationService(ManagedObjectRegistry registry) { this.registry = registry; }

    private ManagedObject object(long oid) throws VSMException {
        ManagedObject mo = registry.get(oid);
        if (mo == null) {
            throw new VSMException("No managed object " + oid);
        }
        return mo;
    }

    /** @return the object's properties, as one category per "CATEGORY.Name" property prefix */
    @Override
    public ParameterList getExtendedProperties(long objectId, ParameterList requested, Locale locale, int timeout)
            throws VSMException {
        ManagedObject mo = object(objectId);
        ParameterList all = new ParameterList(new Parameter[0]);
        java.util.Map<String, List<Parameter>> categories = new java.util.LinkedHashMap<String, List<Parameter>>();
        for (String name : mo.getPropertyIDList()) {
            int dot = name.indexOf('.');
            if (dot > 0) {
                Property p = mo.getProperty(name, locale);
                categories.computeIfAbsent(name.substring(0, dot), k -> new ArrayList<Parameter>())
                        .add(new Parameter(0, new Property(name.substring(dot + 1), p.getValueObject(), p.getType())));
            }
        }
        for (java.util.Map.Entry<String, List<Parameter>> e : categories.entrySet()) {
            all.addParameterList(e.getKey(), new ParameterList(e.getValue().toArray(new Parameter[0])));
        }
        return all;
    }

    /** Keeps each allocation's properties on the virtual server as "ALLOCATIONID.Name". */
    @Override
    public void modifyVS(long vsOid, ResourceInstance systemSettings, ResourceList allocations, IActivationContext context,
            Locale locale, int timeout) throws VSMException {
        ManagedObject vs = object(vsOid);
        for (ResourceInstance allocation : allocations.getResourceInstances()) {
            for (Property p : allocation.getProperties()) {
                vs.setProperty(new Property(allocation.getName().toUpperCase(Locale.ROOT) + "." + p.getName(),
                        p.getValueObject(), p.getType()));
            }
        }
        registry.notifyPropertiesChanged(vs, vs.getPropertyIDList().toArray(new String[0]));
    }

    /** Answers a platform command with the object's properties named in the input (all, where none are named). */
    @Override
    public List<Property> runCommand(int command, Long objectId, List<Property> input, IActivationContext context,
            Locale locale, int timeout) throws VSMException {
        ManagedObject mo = object(objectId);
        List<Property> result = new ArrayList<Property>();
        if (input == null || input.isEmpty()) {
            for (String name : mo.getPropertyIDList()) {
                result.add(mo.getProperty(name, locale));
            }
        } else {
            for (Property in : input) {
                Property p = mo.getProperty(in.getName(), locale);
                if (p != null) {
                    result.add(p);
                }
            }
        }
        return result;
    }
}
