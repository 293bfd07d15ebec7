package com.ibm.vespa.vmpublisher.impl;

import com.ibm.venture.vm.DatastoreFileSupport;
import com.ibm.venture.vm.EndpointSupport;
import com.ibm.venture.vm.VirtualizationShim;
import com.ibm.venture.vm.VirtualizationShimFactories;
import com.ibm.venture.vm.VmImageSupport;
import com.ibm.venture.vm.VmRuntimeControl;
import com.ibm.venture.vm.VmSnapshotSupport;
import com.ibm.venture.vm.appliance.VirtualApplianceSupport;
import com.ibm.venture.vm.ilmt.ILMTSupport;
import com.ibm.vespa.util.factory.VSPInstanceFactory;
import com.ibm.vespa.util.properties.VSPConfigurableWithProperties;
import com.ibm.vespa.vmpublisher.CreationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Get factories to support a VirtualizationShim for the current datacenter.
 */
public class VirtualizationShimFactory {
  
  private static final Logger fsLog = Logger.getLogger(VirtualizationShimFactory.class.getName(), null);
  
  /* Cache the VSPInstanceFactories generically 
   * This will let the adapter manager cache things
   * for the same vm driver instance
   */
  VirtualizationShimFactories fFactory = VirtualizationShimFactories.getInstance();
  
  /* 
   * Now that a VirtualizationShim can expose more than one interface
   * via the adapter manager, we need a way to store the relationship
   * between VirtualizationShim type and factory.
   * TODO: what happens if a type maps to more than one factory?
   */
  private Map<String, String> fTypeToFactoryType = new HashMap<String, String>();
  
  /* 
   * Get a factory to construct VirtualizationShims
   */
  public void addFactory(String classname) throws ClassNotFoundException, IllegalAccessException, InstantiationException, SecurityException, IllegalArgumentException, InvocationTargetException {
    /* 
     * Use context loader to make sure the class has access
     * to appropriate libraries.
     */
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // Loads through the thread's context loader, so the class must be visible to the loader the
    // calling thread carries, not only to this class's own loader.
    Class<?> cls = loader.loadClass(classname);
    // Is this a VSPInstanceFactory?
    if (VSPInstanceFactory.class.isAssignableFrom(cls)) {
      // Cast to proper instance type
      VSPInstanceFactory<?> factory = cls.asSubclass(VSPInstanceFactory.class).newInstance();
      // Get the type of object created by the factory
      Class<?> instanceType = factory.getInstanceType();
      // A factory whose instance type is not a VirtualizationShim subtype has already been
      // instantiated but is never registered; the IllegalArgumentException below is thrown
      // instead.
      if (VirtualizationShim.class.isAssignableFrom(instanceType)) {
        // The unchecked cast is backed by the instance type check just above.
        fFactory.addInstanceFactory(cast(factory));
        if (fsLog.isLoggable(Level.FINE))
          fsLog.log(Level.FINE, "Added factory " + classname);
        return;
      }
      throw new IllegalArgumentException("Class does not extend VSPInstanceFactory<VirtualizationShim>");
    } else {
      /* 
       * Compatibility code to load classes that act like 
       * old-style factories.
       */
      // See if we have a registerAllContributions static method
      try {
        // Compatibility path. getMethod finds only public methods, inherited ones included, and
        // the method must take no arguments.
        Method allContributions = cls.getMethod("registerAllContributions");
        if (Modifier.isStatic(allContributions.getModifiers())) {
          // Static, so there is no receiver, and the null array means no arguments. Anything it
          // registers goes elsewhere: this object's state is not touched. An exception from the
          // method arrives wrapped in InvocationTargetException.
          allContributions.invoke(null,(Object [])null);
          if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE, "Added factory by invoking " + classname + ".registerAllContributions()");
          return;
        } else {
          if (fsLog.isLoggable(Level.FINE))
            fsLog.log(Level.FINE, "Unable to find the registerAllContributions static method.");
        }
      } catch (NoSuchMethodException e) {
        if (fsLog.isLoggable(Level.FINE))
          fsLog.log(Level.FINE,"Unable to find the registerAllContributions method.");
      }
    }
      
    
    // Reached when the class is neither a VSPInstanceFactory nor has a static
    // registerAllContributions method.
    throw new IllegalArgumentException("Classname not valid");
  }
  
  /* 
   * Weird noop cast method that allows adding a factory
   * we know returns VirtualizationShims, but been erased
   * during a runtime lookup.
   */
  @SuppressWarnings("unchecked")
  private final VSPInstanceFactory<VirtualizationShim> cast(VSPInstanceFactory<?> f)
  {
      // Generics are erased, so nothing is checked at runtime here. A wrongly typed factory would
      // only fail later, where its result is used as a VirtualizationShim.
      return ((VSPInstanceFactory<VirtualizationShim>)f);
  }
  
  /* 
   * Register a VirtualizationShim type with a given factory.
   */
  public void addType(String factoryType, Collection<String> types) {
    // A type that is already mapped is remapped to the new factory, so the last registration wins.
    // An empty collection changes nothing.
    for (String type : types)
      fTypeToFactoryType.put(type, factoryType);
  }
  
  /* 
   * Handy utility function to register a single type.
   */
  public void addType(String factoryType, String type) {
    fTypeToFactoryType.put(type, factoryType);
  }
  
  /* 
   * Create a VirtualizationShim of a given type
   */
  public VirtualizationShim createShim(String type) throws CreationException {
    // Lookup happens in two steps: shim type to factory type here, then factory type to an
    // instance in fFactory.
    String factoryType = fTypeToFactoryType.get(type);
    if (factoryType == null)
      throw new CreationException("Type "+type+" not found");
    try {
      // IllegalArgumentException from creation is rewrapped so callers only need to handle
      // CreationException.
      return fFactory.createInstance(factoryType);
    } catch (IllegalArgumentException e) {
      /* 
       * Couldn't find the specified type?  
       */
      throw new CreationException("Unable to create shim of type "+type, e);
    }
  }
  
  /* 
   * Get an endpoint support from a shim.
   */
  public EndpointSupport getEndpointSupport(VirtualizationShim shim) throws IllegalArgumentException {
    // This and the other throwing getters turn a null adapter into IllegalArgumentException. The
    // appliance and ILMT getters pass null back instead.
    EndpointSupport es = fFactory.getAdapter(shim, EndpointSupport.class);
    if (es != null)
      return es;
    throw new IllegalArgumentException("Unable to find getEndpointSupport object for shim "+shim.getClass().getName());
  }

  /* 
   * Get a VM Runtime Control from a shim
   */
  public VmRuntimeControl getVmRuntimeControl(VirtualizationShim shim) throws IllegalArgumentException {
    VmRuntimeControl rc = fFactory.getAdapter(shim, VmRuntimeControl.class);
    if (rc != null)
      return rc;
    throw new IllegalArgumentException("Unable to find VmRuntimeControl object for shim "+shim.getClass().getName());
  }

  /* 
   * Get a VM Image Support from a shim
   */
  public VmImageSupport getVmImageSupport(VirtualizationShim shim) throws IllegalArgumentException {
    VmImageSupport ec = fFactory.getAdapter(shim, VmImageSupport.class);
    if (ec != null)
      return ec;
    throw new IllegalArgumentException("Unable to find VmImageSupport object for shim "+shim.getClass().getName());
  }

  /* 
   * Get a VM Snapshot Support from a shim
   */
  public VmSnapshotSupport getVmSnapshotSupport(VirtualizationShim shim) throws IllegalArgumentException {
    VmSnapshotSupport ec = fFactory.getAdapter(shim, VmSnapshotSupport.class);
    if (ec != null)
      return ec;
    throw new IllegalArgumentException("Unable to find VmSnapshotSupport object for shim "+shim.getClass().getName());
  }
  
  /* 
   * Get a Datastore File Support from a shim.
   */
  public DatastoreFileSupport getDatastoreFileSupport(VirtualizationShim shim) throws IllegalArgumentException {
    DatastoreFileSupport ec = fFactory.getAdapter(shim, DatastoreFileSupport.class);
    if (ec != null)
      return ec;
    throw new IllegalArgumentException("Unable to find DatastoreFileSupport object for shim "+shim.getClass().getName());
  }
  
  /* 
   * Get a Virtual Appliance Support from a shim.
   */
  public VirtualApplianceSupport getVirtualApplianceSupport(VirtualizationShim shim){
    // May return null; callers must treat this capability as optional.
    return fFactory.getAdapter(shim, VirtualApplianceSupport.class);
  }

  /* 
   * Get a ILMT Support from a shim.
   */
  public ILMTSupport getILMTSupport(VirtualizationShim shim){
    // May return null, as for appliance support.
    return fFactory.getAdapter(shim, ILMTSupport.class);
  }

  /*
   * Get an configuration support from a shim
   */
  public VSPConfigurableWithProperties getConfigurationAdapter(VirtualizationShim shim) throws IllegalArgumentException{
    VSPConfigurableWithProperties config = fFactory.getAdapter(shim, VSPConfigurableWithProperties.class);
    if (config != null)
      return config;
    throw new IllegalArgumentException("Unable to find VSPConfigurableWithProperties object for shim "+shim.getClass().getName());
  }

}
