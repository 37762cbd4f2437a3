// Stand-in for the junk SDK's lorlebex_cloudscan.MessageBuilder (not served): builds a string by
// appending parts, like StringBuilder.
package lorlebex_cloudscan;

public class MessageBuilder {

    private final StringBuilder builder;

    private MessageBuilder(String start) {
        builder = new StringBuilder(String.valueOf(start));
    }

    public static MessageBuilder of(String start) {
        return new MessageBuilder(start);
    }

    public MessageBuilder append(String part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
