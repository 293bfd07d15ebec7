package net.jcip.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies that the class field or method can be accessed only when holding
 * the specified lock.
 * 
 */
@Target( { ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.SOURCE)
public @interface GuardedBy {
    // Names the lock to hold; source retention means it is gone at runtime.
    String value();
}
