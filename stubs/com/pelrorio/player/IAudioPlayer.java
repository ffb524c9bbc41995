// Stand-in for the third-party ad SDK (com.pelrorio): the ad player's states.
package com.pelrorio.player;

public interface IAudioPlayer {
    enum State { STOPPED, PLAYING, PAUSED }
}
