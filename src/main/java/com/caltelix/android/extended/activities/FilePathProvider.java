/*
 * Resolves each FileArea to a File fixed at construction: MAIN, RESOURCE and CUSTOMIZED get the
 * three given files, and any other area, or null, gets null.
 */
package com.caltelix.android.extended.activities;

import com.mirodex.lib.tagble.FileArea;
import com.mirodex.lib.tagble.FileResolver;

import java.io.File;

class FilePathProvider
        implements FileResolver {

    final File mainPath, resourcePath, customizedPath;

    FilePathProvider(File mainPath, File resourcePath, File customizedPath) {
        this.mainPath = mainPath;
        this.resourcePath = resourcePath;
        this.customizedPath = customizedPath;
    }


    @Override
    public File resolveFile(FileArea area) {
        return (FileArea.MAIN == area) ? mainPath : ((FileArea.RESOURCE == area) ? resourcePath
                : ((FileArea.CUSTOMIZED == area) ? customizedPath : null));
    }
}
