/*
 * Internal events, each tied to a fixed int code so they can be passed as plain numbers and mapped
 * back with fromValue.
 */
package com.mirodex.lib.tagble;

enum GattEvent {
        i_GATT_CLOSE(1),
        i_GATT_DISCONNECT(2),
        i_RUN(3),
        ;

        ////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * Internal enum value.
         */
        int value;

        /**
         * Parameterized constructor.
         */
        GattEvent(int value) {
            this.value = value;
        }

        /**
         * Compares against each constant's code in turn; 3 gives i_RUN, while any value outside 1
         * to 3, such as 0, gives null, so callers must check the result.
         */
        public static GattEvent fromValue(int value) {
            GattEvent result = null;
            if (value == i_GATT_CLOSE.value)
                result = i_GATT_CLOSE;
            else if (value == i_GATT_DISCONNECT.value)
                result = i_GATT_DISCONNECT;
            else if (value == i_RUN.value)
                result = i_RUN;

            return result;
        }

        /**
         * Getter for the internal enum value.
         * @return internal enum value.
         */
        int getValue() {
            return this.value;
        }
        ////////////////////////////////////////////////////////////////////////////////////////////
    }
