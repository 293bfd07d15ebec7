package com.ibm.apc.placemap.prim.type;

/**
 * <p>
 *
 * The unique type for Offering built into the decoder ring.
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
 * System.out.println("OFFR is " + PrimOffr.getInstance());
 * <br>
 * }
 *
 * </tt>
 *
 * <p>
 *
 * will print "OFFR is PrimOffr". QED.
 *
 * </p>
 */
public class PrimOffr
implements PrimType
{

  /**
   * Static, so never written to the stream; readResolve below is what keeps a single PrimOffr
   * after deserialization.
   */
  private static final long serialVersionUID = 7020096908777245130L;

  private static final transient String fullClassName = PrimOffr.class.getName();
  /**
   * Text after the last dot, here "PrimOffr"; with no dot lastIndexOf gives -1 and the whole name
   * is kept.
   */
  private static final transient String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /** The single instance of the class. */
  private static final PrimOffr THING = new PrimOffr();

  /**
   * Constructs a <code>PrimOffr</code>.  Don't let anyone else.
   */
  private PrimOffr()
  {
    super();
  }

  /**
   * Gets the single instance of the class.
   *
   * @return The single instance of the class.
   */
  public static PrimOffr getInstance()
  {
    return THING;
  }

  /**
   * {@inheritDoc}
   */
  public int getIndex()
  {
    // Appl is 0, Cntr 1, Grup 2, Offr 3; keep these distinct if another type is added.
    return 3;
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
   * Get <code>PrimOffr</code> in <code>String</code> format.
   *
   * @return The name of the Prim.
   */
  @Override
  public String toString()
  {
    return shortClassName;
  }
  
}
