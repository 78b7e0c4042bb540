/*
 * Immutable record of one parsed config entry: its key, type name, value and two flags. XmlUtils
 * builds these from element attributes, and PayTypeConfig reads the key and value to set each
 * channel switch.
 */
package com.privivex.xml;

/**
 * 配置文件中的一项：<point key="" type="" value="" finaled="" privated=""/>
 */
public class ConfigPoint {
    private final String key;
    private final String type;
    /**
     * Typed as Object; XmlUtils stores the attribute string here, or null when the attribute is
     * missing.
     */
    private final Object value;
    private final boolean finaled;
    private final boolean privated;

    public ConfigPoint(String key, String type, Object value, boolean finaled, boolean privated) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.finaled = finaled;
        this.privated = privated;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public boolean isFinaled() {
        return finaled;
    }

    public boolean isPrivated() {
        return privated;
    }
}
