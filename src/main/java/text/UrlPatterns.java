package text;

import java.util.regex.Pattern;

/**
 * Patrones de nombres de recursos.
 */
public final class UrlPatterns {
    /**
     * Content-addressed names, whose content never changes: a hash of 8 or more hex digits before
     * the extension, such as mapa.3f9a2c1b.png or mapa-3f9a2c1b.png.
     */
    public final Pattern IMMUTABLE = Pattern.compile("[.-][0-9a-fA-F]{8,}\\.[A-Za-z0-9]+$");
}
