/*
 * Stand-in for the outside i18n library: implements a @Localizable interface with a proxy whose
 * every method returns its @DefaultString text, each placeholder {N} replaced by the toString of
 * argument N.
 */
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalizableFactory {

    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

    private LocalizableFactory() {
    }

    public static <T> T create(Class<T> messagesInterface) {
        Object messages = Proxy.newProxyInstance(messagesInterface.getClassLoader(), new Class<?>[] {messagesInterface},
                (proxy, method, args) -> PLACEHOLDER.matcher(method.getAnnotation(DefaultString.class).value())
                        .replaceAll(placeholder -> Matcher.quoteReplacement(
                                String.valueOf(args[Integer.parseInt(placeholder.group(1))]))));
        return messagesInterface.cast(messages);
    }
}
