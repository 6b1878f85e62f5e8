package print;

/**
 * The printer a job is laid out for: its line width in characters and the command text it
 * understands (ESC/POS). The device itself is {@link printer.PrinterDevice}.
 */
public class Printer {
    public String lineEnd = "\n";
    public String largeFontCommand = "\u001D!\u0011";
    public String wideFontCommand = "\u001D!\u0010";
    public String normalFontCommand = "\u001D!\u0000";
    /** Switches to the title format; the separator switches back. */
    public String titleFormat = largeFontCommand;
    public String separator;
    /** Fed before a kitchen ticket when the setting asks for it. */
    public String extraHeader = lineEnd;

    private final int lineWidth;

    public Printer(int lineWidth) {
        this.lineWidth = lineWidth;
        StringBuilder sb = new StringBuilder(normalFontCommand);
        for (int i = 0; i < lineWidth; i++) {
            sb.append('-');
        }
        separator = sb.toString();
    }

    /** Characters per line: 32 on 58 mm paper, 48 on 80 mm. */
    public int getLineWidth() {
        return lineWidth;
    }
}
