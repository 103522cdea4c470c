/*
 * A package-private subtype of TagListener that adds no methods of its own.
 */
package com.mirodex.lib.tagble;

interface TagEventListener extends TagListener {
	

}
