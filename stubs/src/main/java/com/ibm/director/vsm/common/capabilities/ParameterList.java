// Stand-in for the systems-management server's parameter list (parameters, and named lists of parameters by category).
package com.ibm.director.vsm.common.capabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parameters, with named sub-lists by category. */
public class ParameterList {
    private final List<Parameter> parameters;
    private final Map<String, ParameterList> categories = new LinkedHashMap<String, ParameterList>();

    public ParameterList(Parameter[] parameters) { this.parameters = new ArrayList<Parameter>(Arrays.asList(parameters)); }

    public List<Parameter> getParameters() { return parameters; }

    public int getSize() { return parameters.size(); }

    public void addParameterList(String category, ParameterList list) { categories.put(category, list); }

    /** @return the sub-list of that category, or null */
    public ParameterList getParameterList(String category) { return categories.get(category); }
}
