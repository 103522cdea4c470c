/*
 * Holds the shared log tag, which is the class's simple name, LogTags.
 */
package com.mirodex.lib.tagble;

public class LogTags {
	static final String TAG = LogTags.class.getSimpleName();
}
