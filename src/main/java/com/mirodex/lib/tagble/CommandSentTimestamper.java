/*
 * Records the wall-clock time at which a command request was first sent.
 */
package com.mirodex.lib.tagble;

class CommandSentTimestamper implements CommandSentListener {
    final FlightInfoCmdSet controller;

    CommandSentTimestamper(FlightInfoCmdSet controller) {
        this.controller = controller;
    }

    @Override
    public void onCommandSent(CommandRequest request, CommandContext context) {
        // Zero means the request has not been stamped yet, so a resent request keeps the time of
        // its first send.
        if (request.getStartTime() == 0) {
            request.setStartTime(System.currentTimeMillis());
        }
    }
}
