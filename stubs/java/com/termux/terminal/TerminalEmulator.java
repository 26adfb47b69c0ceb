/*
 * Stand-in for Termux's TerminalEmulator (terminal-emulator), because that library is served by no
 * reachable registry. A plain-text screen: printable characters, \n, \r, \b and \t; no escape
 * sequences. mColumns is the column count, getScreen() the screen with its transcript.
 */
package com.termux.terminal;

import java.util.ArrayList;
import java.util.List;

public class TerminalEmulator {
    /**
     * Assigning mColumns rewraps nothing, while Termux resizes through resize(), which reflows the
     * screen.
     */
    public int mColumns;
    private final int rows;
    private final int transcriptRows;
    private final List<StringBuilder> lines = new ArrayList<>();
    private int column = 0;
    private final TerminalBuffer screen = new TerminalBuffer();

    public TerminalEmulator(int columns, int rows, int transcriptRows) {
        this.mColumns = columns;
        this.rows = rows;
        this.transcriptRows = transcriptRows;
        for (int i = 0; i < rows; i++) lines.add(new StringBuilder());
    }

    public TerminalBuffer getScreen() {
        return screen;
    }

    /**
     * This takes a String, while Termux's append takes a byte array and a length.
     */
    public synchronized void append(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                newLine();
            } else if (c == '\r') {
                column = 0;
            } else if (c == '\b') {
                column = Math.max(0, column - 1);
            } else if (c == '\t') {
                do put(' '); while (column % 8 != 0 && column < mColumns);
            } else if (c >= ' ') {
                put(c);
            }
        }
    }

    private void put(char c) {
        if (column >= mColumns) newLine();
        StringBuilder line = lines.get(lines.size() - 1);
        while (line.length() < column) line.append(' ');
        if (column < line.length()) line.setCharAt(column, c);
        else line.append(c);
        column++;
    }

    private void newLine() {
        lines.add(new StringBuilder());
        if (lines.size() > transcriptRows + rows) lines.remove(0);
        column = 0;
    }

    /** Termux's TerminalBuffer, here nested: rows -transcript..-1 are the transcript, 0..rows-1 the screen. */
    public class TerminalBuffer {
        /** Transcript rows plus screen rows. */
        public int getActiveRows() {
            synchronized (TerminalEmulator.this) {
                return lines.size();
            }
        }

        /** The text from (x1, y1) to (x2, y2), rows clamped to what exists, trailing blanks cut. */
        public String getSelectedText(int x1, int y1, int x2, int y2) {
            synchronized (TerminalEmulator.this) {
                int first = rows - lines.size();
                y1 = Math.max(y1, first);
                y2 = Math.min(y2, rows - 1);
                StringBuilder out = new StringBuilder();
                for (int row = y1; row <= y2; row++) {
                    String line = lines.get(row - first).toString();
                    int end = Math.min(line.length(), row == y2 ? x2 + 1 : mColumns);
                    int start = Math.min(row == y1 ? x1 : 0, end);
                    out.append(line.substring(start, end).replaceAll("\\s+$", ""));
                    if (row < y2) out.append('\n');
                }
                return out.toString();
            }
        }
    }
}
