/*
 * Exposes the conflict entries as a raw list with no declared element type.
 */
package com.ibm;

import java.util.List;

public interface ConflictSetsType
{
    List getConflict();
}
