/*
 * Builds one schema type system when this class initializes and keeps it in typeSystem.
 * loadTypeSystem creates SchemaTypeSystemImpl by reflection, handing it this holder's Class, and
 * class$ looks up and caches the Class objects that call needs.
 */
package schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451;

import org.apache.xmlbeans.SchemaTypeSystem;

public class TypeSystemHolder
{
  public static final SchemaTypeSystem typeSystem = loadTypeSystem();

  // Lazily resolved class objects used while loading the type system
  static Class typeSystemHolderClass;
  static Class classClass;

  private TypeSystemHolder() { }

  private static final SchemaTypeSystem loadTypeSystem()
  {
    try {
      // Loads the implementation through this holder's class loader and calls its constructor that
      // takes one Class, passing this holder's class; each Class object is stored in its static
      // field on first use.
      return (SchemaTypeSystem) Class.forName("org.apache.xmlbeans.impl.schema.SchemaTypeSystemImpl", true, (typeSystemHolderClass == null ? (typeSystemHolderClass = class$("schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451.TypeSystemHolder")) : typeSystemHolderClass).getClassLoader()).getConstructor(new Class[] { classClass == null ? (classClass = class$("java.lang.Class")) : classClass }).newInstance(new Object[] { typeSystemHolderClass == null ? (typeSystemHolderClass = class$("schemaorg_apache_xmlbeans.system.sD0C1995B5D5055E99690CD8D15828451.TypeSystemHolder")) : typeSystemHolderClass });
    }
    catch (ClassNotFoundException cnf) {
      throw new RuntimeException("Cannot load org.apache.xmlbeans.impl.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", cnf);
    }
    catch (Exception e) {
      // Any other reflective failure, such as a missing constructor or one that throws, is wrapped
      // with its description.
      throw new RuntimeException(new StringBuffer().append("Could not instantiate SchemaTypeSystemImpl (").append(e.toString()).append("): is the version of xbean.jar correct?").toString(), e);
    }
  }

  static Class class$(String className) { try { return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      // Turns the checked lookup failure into an unchecked error so class$ can be called inside
      // expressions.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }
}
