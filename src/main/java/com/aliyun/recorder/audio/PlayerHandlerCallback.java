/*
 * Hands Handler messages to the owning AudioPlayer, starting or stopping it by message code; any
 * other code does nothing.
 */
package com.aliyun.recorder.audio;

import android.os.Handler;
import android.os.Message;

class PlayerHandlerCallback implements Handler.Callback{
    final AudioPlayer owner;

    PlayerHandlerCallback(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: start the player, 2: stop the player
        if (msg.what == 1) {
            owner.startPlayer();
        } else if (msg.what == 2) {
            owner.stopPlayer();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
