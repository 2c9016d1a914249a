/*
 * Expands #{name} placeholders in text by looking each name up in JVM system properties, then
 * environment variables, then the shared GlobalContext. A placeholder is left untouched when no
 * lookup gives a value, and null content gives an empty string.
 */
package org.um.atica.fundeweb.util;

import java.util.StringTokenizer;

public class ParametersUtils {

    /**
     * Sustituye las expresiones #{propiedad} del contenido por su valor.
     */
    public static String parameterExpressionParser(final String content) {
        String result = "";
        if (content != null) {
            // Returning the delimiters splits "a#{x}b" into a, #, {x, }, b; a # followed by a
            // token starting with { and then any further token becomes one placeholder named x,
            // while an unclosed "#{x" at the end is copied verbatim.
            final StringTokenizer tokens = new StringTokenizer(content, "#}", true);
            final StringBuilder resultBuilder = new StringBuilder(content.length());
            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                if ("#".equals(token) && tokens.hasMoreTokens()) {
                    final String expressionToken = tokens.nextToken();
                    if (expressionToken.startsWith("{") && tokens.hasMoreTokens()) {
                        final String expression = token + expressionToken + tokens.nextToken();
                        token = getPropertyValue(expressionToken.substring(1));
                        resultBuilder.append(token != null ? token : expression);
                    } else {
                        resultBuilder.append(token)
                                .append(expressionToken);
                    }
                } else {
                    resultBuilder.append(token);
                }
            }
            result = resultBuilder.toString();
        }
        return result;
    }

    private static String getPropertyValue(final String property) {
        String value = System.getProperty(property);
        if (StringUtil.esCadenaVacia(value)) {
            value = System.getenv(property);
        }
        // For "username", in any letter case, the value always comes from
        // GlobalContextHelper.getUsername(), replacing any system property or environment value
        // found above.
        if ("username".equalsIgnoreCase(property)) {
            value = GlobalContextHelper.getUsername();
        }
        if (StringUtil.esCadenaVacia(value)) {
            value = (String) GlobalContextHelper.get(property);
        }
        return value;
    }

}
