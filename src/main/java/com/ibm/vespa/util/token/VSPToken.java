package com.ibm.vespa.util.token;

/**
 * An identity token that may have a parent, so that work started on behalf of a token can be
 * recognised as belonging to it or to one of its ancestors.
 */
public interface VSPToken {

	/**
	 * @return The parent, or null for a root token.
	 */
	VSPToken getParentToken();

	/**
	 * @return true if that is this token or one of its ancestors.
	 */
	boolean isThisYouOrAnAncestor(VSPToken that);
}
