/*
 * Lists the playback strategies, each with an int code; code 0 belongs to NUll.
 */
package com.qiniu.upd.core.manager.player;

// 播放策略
public enum  PlayerStrategy {
    NUll(0),// TVBox播放策略默认为Null
    MediaPlayer(1),
    AudioTrack(2);

    public final int strategy;

    PlayerStrategy(int strategy) {
        this.strategy=strategy;
    }
}
