package com.mirodex.lib.tagble;

/**
 * The areas a FileResolver can be asked to resolve.
 */
public enum FileArea {
	MAIN,			//!< main file
	RESOURCE,	//!< resource file
	CUSTOMIZED	//!< customized file
}
