package com.qiniu.qtermux;

/**
 * 一条命令的结果：命令本身、从提示符解析出的退出码、命令的输出
 */
public class TerminalCMDResult {
    public String cmd;
    public int code;
    public String outPut = "";
}
