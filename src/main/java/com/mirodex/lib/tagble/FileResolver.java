/*
 * Maps a FileArea to a File; implementations choose where it lives.
 */
package com.mirodex.lib.tagble;

import java.io.File;

public interface FileResolver {
	File resolveFile(FileArea area);
}
