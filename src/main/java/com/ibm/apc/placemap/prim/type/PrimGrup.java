package com.ibm.apc.placemap.prim.type;

/**
 * <p>
 * The unique type for Group built into the decoder ring.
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
 * System.out.println("GRUP is " + PrimGrup.getInstance());
 * <br>
 * }
 *
 * </tt>
 *
 * <p>
 *
 * will print "GRUP is PrimGrup". QED.
 *
 * </p>
 */
public class PrimGrup
implements PrimType
{

  /**
   * Static, so never written to the stream; readResolve below is what keeps a single PrimGrup
   * after deserialization.
   */
  private static final long serialVersionUID = -6521768154975133030L;

  private static final transient String fullClassName = PrimGrup.class.getName();
  /**
   * Text after the last dot, here "PrimGrup"; with no dot lastIndexOf gives -1 and the whole name
   * is kept.
   */
  private static final transient String shortClassName =
    fullClassName.substring(fullClassName.lastIndexOf('.') + 1);

  /** The single instance of the class. */
  private static final PrimGrup THING = new PrimGrup();

  /**
   * Constructs a <code>PrimGrup</code>.  Don't let anyone else.
   */
  private PrimGrup()
  {
    super();
  }

  /**
   * Gets the single instance of the class.
   *
   * @return The single instance of the class.
   */
  public static PrimGrup getInstance()
  {
    return THING;
  }

  /**
   * {@inheritDoc}
   */
  public int getIndex()
  {
    // Appl is 0, Cntr 1, Grup 2, Offr 3; keep these distinct if another type is added.
    return 2;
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
   * Get <code>PrimGrup</code> in <code>String</code> format.
   *
   * @return The name of the Prim.
   */
  @Override
  public String toString()
  {
    return shortClassName;
  }
  
}
