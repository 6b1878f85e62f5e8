/*
 * Produces printable strings rather than printing. Each method returns lines ended with the
 * printer's line end, for the caller to send on. Widths come from StringUtil.getPrintWidth for
 * this printer, so every layout here counts print columns, not characters. lineWidth is read once
 * from the printer at construction.
 */
package print;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.util.StringUtil;

/**
 * Lays text out on a printer's lines: dividers, centred titles, two and three columns, wrapping.
 * Widths are print widths (a Chinese character takes two columns).
 */
public class PrintHelper {
    private final Printer printer;
    public final int lineWidth;
    private boolean advancedMode;

    public PrintHelper(Printer printer) {
        this.printer = printer;
        this.lineWidth = printer.getLineWidth();
    }

    public void setAdvancedMode(boolean advancedMode) {
        this.advancedMode = advancedMode;
    }

    private int width(String s) {
        return StringUtil.getPrintWidth(s, printer);
    }

    private static String spaces(int n) {
        StringBuilder sb = new StringBuilder();
        // A zero or negative n skips the loop and gives an empty string, which the column methods
        // rely on when text overflows.
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String stripLineEnd(String s) {
        return s.endsWith("\n") ? s.substring(0, s.length() - 1) : s;
    }

    /** A line of dashes across the paper. */
    public String dividerLine() {
        // Builds lineWidth spaces and turns each into a dash, so a width of 32 gives 32 dashes.
        return spaces(lineWidth).replace(' ', '-') + printer.lineEnd;
    }

    /** The text centred, wrapped when wider than a line. */
    public List<String> titleLines(String text) {
        List<String> lines = new ArrayList<>();
        // A trailing line end is removed first, so it does not add an empty line at the end.
        for (String line : wrapLines(stripLineEnd(text), lineWidth)) {
            // Left padding is half the free width rounded down; width 32 and a 10-column line give
            // 11 spaces.
            lines.add(spaces((lineWidth - width(line)) / 2) + line + printer.lineEnd);
        }
        return lines;
    }

    /** The text wrapped to the line width, each line ended. */
    public List<String> printWrapped(String text) {
        List<String> lines = new ArrayList<>();
        for (String line : wrapLines(stripLineEnd(text), lineWidth)) {
            lines.add(line + printer.lineEnd);
        }
        return lines;
    }

    /** Left text and right-aligned right text on one line; on two when they do not fit. */
    public List<String> printPair(String left, String right) {
        List<String> lines = new ArrayList<>();
        // The free columns between the two texts; for example, 32 minus 20 minus 8 leaves 4
        // spaces.
        int pad = lineWidth - width(left) - width(right);
        if (pad < 1) {
            // When the texts would touch or overlap, left is wrapped and right goes right-aligned
            // on its own line.
            lines.addAll(printWrapped(left));
            lines.addAll(rightAlign(right));
        } else {
            lines.add(left + spaces(pad) + right + printer.lineEnd);
        }
        return lines;
    }

    public List<String> rightAlign(String text) {
        List<String> lines = new ArrayList<>();
        // Clamped at 0, so text wider than the line prints unpadded rather than cut.
        lines.add(spaces(Math.max(0, lineWidth - width(text))) + text + printer.lineEnd);
        return lines;
    }

    /**
     * Three columns: a left and b right-aligned within the first width, c right-aligned within
     * the second. When a and b do not fit, b goes on the next line.
     */
    public String formatRow(String a, String b, String c, int width1, int width2) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        // With width1 20, a 12 columns wide and b 5 wide, 3 spaces remain; if a were 18 columns
        // wide, b would move to the next line.
        int pad1 = width1 - width(a) - width(b);
        if (pad1 < 1) {
            sb.append(printer.lineEnd);
            // After the break, b is right-aligned alone within the first column.
            pad1 = width1 - width(b);
        }
        sb.append(spaces(pad1)).append(b);
        // When c is wider than width2, no padding is added and c sits directly after b.
        sb.append(spaces(width2 - width(c))).append(c);
        sb.append(printer.lineEnd);
        return sb.toString();
    }

    /** Splits the text at its line breaks and wherever a line would pass the width. */
    public List<String> wrapLines(String text, int width) {
        List<String> lines = new ArrayList<>();
        // The -1 limit keeps trailing empty parts, so "a\n" gives "a" and an empty line.
        for (String part : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            int used = 0;
            for (int i = 0; i < part.length(); i++) {
                String c = part.substring(i, i + 1);
                int w = width(c);
                // A break happens only when the line already holds something, so a character wider
                // than the width still gets a line to itself. For example, at width 4 with "ab"
                // then two 2-column characters, the fourth character breaks onto a new line.
                if (used + w > width && line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                    used = 0;
                }
                line.append(c);
                used += w;
            }
            // Every part adds its last line even when empty, so an empty text yields one empty
            // line.
            lines.add(line.toString());
        }
        return lines;
    }

    public String wrapText(String text, int width) {
        // Joins with a plain "\n", not with the printer's line end.
        return String.join("\n", wrapLines(text, width));
    }
}
