/*
 * Command table with entries for codes 60, 61 and 62 only. CommandTable names these
 * "Y-modem-data", "Y-modem-result" and "tag-status". Any other code falls through to getCommand's
 * placeholder.
 */
package com.mirodex.lib.tagble;

import android.util.SparseArray;

public class DefaultCommandTable extends CommandTable {
    SparseArray commands = new SparseArray();

    protected DefaultCommandTable() {
        commands.put(60    , new TagCommandInfo((byte) 60    , false, true));
        commands.put(61    , new TagCommandInfo((byte) 61    , false, true));
        commands.put(62    , new TagCommandInfo((byte) 62    , true, true));
    }

    @Override
    SparseArray getCommands() {
        return commands;
    }
}
