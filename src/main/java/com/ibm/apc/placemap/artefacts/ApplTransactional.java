package com.ibm.apc.placemap.artefacts;

/**
 * A transactional application (one that serves requests).
 */
public interface ApplTransactional extends Appl
{
}
