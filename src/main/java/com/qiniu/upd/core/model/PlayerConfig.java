/*
 * Serializable pair of int strategy codes; both default to 0, the same code as
 * PlayerStrategy.NUll.
 */
package com.qiniu.upd.core.model;

import java.io.Serializable;

public class PlayerConfig implements Serializable {
    // TVBox 播放策略配置
    public int tvBoxPlayerStrategy = 0;
    // 移动端播放策略配置
    public int mobilePlayerStrategy = 0;
}
