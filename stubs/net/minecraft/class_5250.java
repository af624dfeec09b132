// Stand-in for Minecraft's MutableText (intermediary class_5250): resolves translations through Language; formatting is kept, not printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    /**
     * Only %s and %n$s are matched, so unlike the game a %% stays as typed instead of becoming %.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");
    private final String content;
    private final Object[] args; // null for a literal
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String content, Object[] args) {
        this.content = content;
        this.args = args;
    }

    /** append(Text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted(Formatting) */
    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    /** formatted(Formatting...) */
    public class_5250 method_27695(class_124... formats) {
        formatting.addAll(List.of(formats));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (args == null) {
            out.append(content);
        } else {
            Matcher m = ARG.matcher(class_2477.method_10517().method_48307(content));
            int next = 0;
            while (m.find()) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives empty text here; the game instead falls back
                // to showing the untranslated key.
                Object arg = index < args.length ? args[index] : "";
                m.appendReplacement(out, Matcher.quoteReplacement(
                    arg instanceof class_2561 t ? t.getString() : String.valueOf(arg)));
            }
            m.appendTail(out);
        }
        for (class_2561 sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }
}
