/*
 * Names one-byte tag command codes for logs and looks up per-code command info. The static name
 * table is built once on first use and shared by every subclass. getCommandName ignores bit 0x80
 * for the lookup and uses that bit only to add a "RESP_" prefix. getCommand resolves codes against
 * the subclass's own getCommands() table instead. It hands back a placeholder TagCommandInfo when
 * a code has no entry.
 */
package com.mirodex.lib.tagble;

import android.util.Log;
import android.util.SparseArray;

public abstract class CommandTable
{
    /**
     * Looks the name up under the low seven bits. For example, (byte)0x99 becomes 0x19 = 25, which
     * finds "firmware-upgrade" and returns "RESP_firmware-upgrade". A code with no entry returns
     * "CMD_NOT_SUPPORT" with no prefix, whatever its high bit.
     */
    public static String getCommandName(byte code)
    {
        SparseArray names=getCommandNames();
        String name=(String)names.get(code & 0x7F);
        if(name==null)
        {
            name="CMD_NOT_SUPPORT";
        }
        else if( (code & 0x80) != 0)
            name ="RESP_" + name;

        return name;
    }


    /**
     * Left null until the first getCommandNames call fills it; the same SparseArray is returned on
     * every later call.
     */
    private static SparseArray commandNames = null;
    public static SparseArray getCommandNames()
    {
        if(commandNames == null)
        {
            // The (byte) casts widen back to int keys; every key here is below 0x80, so each key
            // equals the code's low seven bits.
            commandNames = new SparseArray();
            commandNames.put((byte)1,  "bag-tag-id"         );
            commandNames.put((byte)2,  "priority"                 );
            commandNames.put((byte)3,  "eu"                       );
            commandNames.put((byte)4,  "file-key"                 );
            commandNames.put((byte)5,  "passenger-name"           );
            commandNames.put((byte)6,  "flight-info"              );
            commandNames.put((byte)7,  "routingset"               );
            commandNames.put((byte)8,  "owner"                    );
            commandNames.put((byte)10,  "qr-code"                  );
            commandNames.put((byte)11,  "akku"                     );
            commandNames.put((byte)12,  "image"                    );
            commandNames.put((byte)13,  "get-serial-number"        );
            commandNames.put((byte)14,  "bt-mac-addr"              );
            commandNames.put((byte)16,  "set-unique-bag-id"        );
            commandNames.put((byte)17,  "get-unique-bag-id"        );
            commandNames.put((byte)18,  "priority-type"            );
            commandNames.put((byte)19,  "remove-unique-bag-id"     );
            commandNames.put((byte)20,  "demo-mode"                );
            commandNames.put((byte)21,  "air-line-logo-id"         );
            commandNames.put((byte)22,  "air-line-logo-image"      );
            commandNames.put((byte)23,  "set-language"            );

            commandNames.put((byte)25,  "firmware-upgrade"         );
            commandNames.put((byte)26,  "get-activation-code"      );
            commandNames.put((byte)27,  "get-PCBA-code"            );
            commandNames.put((byte)28,  "set-serial-number"      );
            commandNames.put((byte)29,  "set-activation-code"      );
            commandNames.put((byte)30,  "reset-power-off-image"        );
            commandNames.put((byte)33,  "user-power-off"            );
            commandNames.put((byte)48,  "query-tag_status"          );
            commandNames.put((byte)49,  "utility"                   );
            commandNames.put((byte)58,  "firmware-version"   );
            commandNames.put((byte)59,  "Y-modem-request"   );
            commandNames.put((byte)60,  "Y-modem-data"   );
            commandNames.put((byte)61,  "Y-modem-result"   );

            commandNames.put((byte)62,  "tag-status"   );
            commandNames.put((byte)63,  "epd-update"   );




        }

        return commandNames;
    }


    /**
     * Per-table command info, keyed by the full unsigned code value (0 to 255).
     */
    abstract SparseArray getCommands() ;

    TagCommandInfo getCommand( byte code) {
        // Unlike getCommandName, this masks with 0xFF, so a code with its high bit set is looked
        // up under its own key rather than the key of its low seven bits.
        TagCommandInfo cmd = (TagCommandInfo) getCommands().get(code & 0xff);
        if(cmd == null) {
            Log.e(ProtocolProvider.TAG,"CMD_NOT_SUPPORT !! [0x" + Integer.toHexString(code & 0xFF) + "]");
            // The fallback has all three flags false and is created fresh on each miss. It is not
            // added to the table.
            cmd = new TagCommandInfo(code, false, false, false);
        }
        return cmd;
    }
}
