package com.ibm.apc.placemap.prim.type;

/**
 * <p>
 *
 * The unique type for Application built into the decoder ring.
 *
 * </p>
 *
 * <p>
 *
 * This is a concrete multithread-safe singleton class.
 *
 * </p>
 *
 * This code,
 *
 * <p>
 * <tt>
 *
 * public static void main(String[] args) {
 * <br>
 * System.out.println("APPL is " + PrimAppl.getInstance());
 * <br>
 * }
 *
 * </tt>
 *
 * <p>
 *
 * will print "APPL is PrimAppl". QED.
 *
 * </p>
 */
public class PrimAppl
implements PrimType
{

  /**
   * Static, so never written to the stream; readResolve below is what keeps a single PrimAppl
   * after deserialization.
   */
  private static final long serialVersionUID = 418918893793558019L;

  private static final transient String fullClassName = PrimAppl.class.getName();
  /**
   * Text after the last dot, here "PrimAppl"; with no dot lastIndexOf gives -1 and the whole name
   * is kept.
   */
  private static final transient String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /** The single instance of the class. */
  private static final PrimAppl THING = new PrimAppl();

  /**
   * Constructs a <code>PrimAppl</code>.  Don't let anyone else.
   */
  private PrimAppl()
  {
    super();
  }

  /**
   * Gets the single instance of the class.
   *
   * @return The single instance of the class.
   */
  public static PrimAppl getInstance()
  {
    return THING;
  }

  /**
   * {@inheritDoc}
   */
  public int getIndex()
  {
    // Appl is 0, Cntr 1, Grup 2, Offr 3; keep these distinct if another type is added.
    return 0;
  }

  /**
   * Logician's slew of the class with the singleton. Makes serialization work
   * nicely with the singleton. Take care when overriding so as to maintain the
   * maxim that serialization is a logician's slew.
   */
  private Object readResolve()
  {
    // Deserialization would otherwise build a second object; handing back THING keeps identity
    // checks against getInstance() true.
    return THING;
  }

  // TODO Make interface or abstract class to keep toString() for Prim*.
  /**
   * Get <code>PrimAppl</code> in <code>String</code> format.
   *
   * @return The name of the Prim.
   */
  @Override
  public String toString()
  {
    return shortClassName;
  }
  
}
