package com.ibm.apc.placemap.prim.type;

/**
 * <p>
 *
 * The unique type for Container built into the decoder ring.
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
 * System.out.println("CNTR is " + PrimCntr.getInstance());
 * <br>
 * }
 *
 * </tt>
 *
 * <p>
 *
 * will print "CNTR is PrimCntr". QED.
 *
 * </p>
 */
public class PrimCntr
implements PrimType
{

  /**
   * Static, so never written to the stream; readResolve below is what keeps a single PrimCntr
   * after deserialization.
   */
  private static final long serialVersionUID = 657430778317428755L;

  private static final transient String fullClassName = PrimCntr.class.getName();
  /**
   * Text after the last dot, here "PrimCntr"; with no dot lastIndexOf gives -1 and the whole name
   * is kept.
   */
  private static final transient String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /** The single instance of the class. */
  private static final PrimCntr THING = new PrimCntr();

  /**
   * Constructs a <code>PrimCntr</code>.  Don't let anyone else.
   */
  private PrimCntr()
  {
    super();
  }

  /**
   * Gets the single instance of the class.
   *
   * @return The single instance of the class.
   */
  public static PrimCntr getInstance()
  {
    return THING;
  }

  /**
   * {@inheritDoc}
   */
  public int getIndex()
  {
    // Appl is 0, Cntr 1, Grup 2, Offr 3; keep these distinct if another type is added.
    return 1;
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
   * Get <code>PrimCntr</code> in <code>String</code> format.
   *
   * @return The name of the Prim.
   */
  @Override
  public String toString()
  {
    return shortClassName;
  }
  
}
